/*
 * Stand-in (stubs/): an MMAPI player for WAV sounds on a Java Sound Clip.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class ClipPlayer extends SoundPlayer {
    private Clip clip;

    ClipPlayer(java.io.InputStream source) {
        super(source);
    }

    void open(byte[] data) throws Exception {
        clip = AudioSystem.getClip();
        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
    }

    void play(int repeats) {
        clip.loop(repeats);
    }

    void halt() {
        clip.stop();
    }

    boolean atEnd() {
        return !clip.isRunning() && clip.getFramePosition() >= clip.getFrameLength();
    }

    void rewind() {
        clip.setFramePosition(0);
    }

    /**
     * The level becomes the clip's gain: 100 is 0 dB, 50 about -6 dB, 0 the lowest gain.
     */
    public int setLevel(int level) {
        FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        gain.setValue((float) Math.max(gain.getMinimum(), 20 * Math.log10(level / 100.0)));
        return level;
    }
}
