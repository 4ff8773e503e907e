/*
 * Stand-in (stubs/): what the MMAPI players on Java Sound share. A player is its own VolumeControl.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

abstract class SoundPlayer implements Player, VolumeControl {
    private final InputStream source;
    private int loopCount = 1;
    private boolean started;

    SoundPlayer(InputStream source) {
        this.source = source;
    }

    public void realize() throws MediaException {
        try {
            open(source.readAllBytes());
        } catch (Exception e) {
            throw new MediaException("cannot realize: " + e);
        }
    }

    /**
     * A sound that has reached its end plays again from its start.
     */
    public void start() {
        if (atEnd()) {
            rewind();
        }
        // Clip and Sequencer both count the repeats after the first play, and both take -1 as
        // "for ever".
        play(loopCount < 0 ? -1 : loopCount - 1);
        started = true;
    }

    public void stop() {
        halt();
        started = false;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public int getState() {
        return started && !atEnd() ? STARTED : REALIZED;
    }

    public Control getControl(String controlType) {
        // Unlike MMAPI, the fully qualified control name gives null here.
        return controlType.equals("VolumeControl") ? this : null;
    }

    abstract void open(byte[] data) throws Exception;

    abstract void play(int repeats);

    abstract void halt();

    /**
     * True once the sound has played to its end and stopped.
     */
    abstract boolean atEnd();

    abstract void rewind();
}
