/*
 * Stand-in (stubs/): an MMAPI player for MIDI sounds on a Java Sound Sequencer and Synthesizer.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

final class SequencePlayer extends SoundPlayer {
    private Sequencer sequencer;
    private Synthesizer synthesizer;

    SequencePlayer(java.io.InputStream source) {
        super(source);
    }

    void open(byte[] data) throws Exception {
        sequencer = MidiSystem.getSequencer(false);
        synthesizer = MidiSystem.getSynthesizer();
        synthesizer.open();
        sequencer.open();
        sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
        sequencer.setSequence(new ByteArrayInputStream(data));
    }

    void play(int repeats) {
        sequencer.setLoopCount(repeats);
        sequencer.start();
    }

    void halt() {
        sequencer.stop();
    }

    boolean atEnd() {
        return !sequencer.isRunning() && sequencer.getTickPosition() >= sequencer.getTickLength();
    }

    void rewind() {
        sequencer.setTickPosition(0);
    }

    /**
     * The level becomes the volume (controller 7) of every MIDI channel: 100 is 127.
     */
    public int setLevel(int level) {
        for (MidiChannel channel : synthesizer.getChannels()) {
            channel.controlChange(7, level * 127 / 100);
        }
        return level;
    }
}
