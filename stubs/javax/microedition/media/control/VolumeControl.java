/*
 * Stand-in (stubs/) for a phone's MMAPI VolumeControl (JSR 135).
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * MMAPI also declares getLevel, setMute and isMuted; this stub has only setLevel.
 */
public interface VolumeControl extends Control {
    /**
     * level runs from 0 (silent) to 100 (full); the level set is returned.
     */
    int setLevel(int level);
}
