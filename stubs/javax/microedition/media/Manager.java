/*
 * Stand-in (stubs/) for a phone's MMAPI Manager (JSR 135): WAV plays on a Java Sound Clip and MIDI
 * on a Java Sound Sequencer. Content types are compared ignoring case, as phones do.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager {
    /**
     * A null type throws NullPointerException here, while MMAPI would try to work out the type.
     */
    public static Player createPlayer(InputStream stream, String type) throws MediaException {
        if (type.equalsIgnoreCase("audio/x-wav")) {
            return new ClipPlayer(stream);
        }
        if (type.equalsIgnoreCase("audio/midi")) {
            return new SequencePlayer(stream);
        }
        throw new MediaException("no player for " + type);
    }
}
