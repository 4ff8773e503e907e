/*
 * Stand-in (stubs/) for a phone's MMAPI Player (JSR 135), with the members the game calls. The
 * host's own MMAPI gives no VolumeControl; these play on Java Sound.
 */
package javax.microedition.media;

public interface Player {
    int REALIZED = 200;
    int STARTED = 400;

    void realize() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    /**
     * count is how many times the sound plays; -1 plays it until it is stopped.
     */
    void setLoopCount(int count);

    int getState();

    Control getControl(String controlType);
}
