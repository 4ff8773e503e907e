import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet owns one GameScreen for its whole life and passes itself to it, so the screen can
 * reach vibra.
 */
public final class KangarooJump320 extends MIDlet {
    private GameScreen screen;

    /**
     * A phone calls startApp again after a pause, so the one screen is created on the first call
     * only.
     */
    protected void startApp() {
        if (screen == null) {
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * GameScreen's hideNotify already pauses play when the screen is hidden.
     */
    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        screen.stopTimer();
    }

    /**
     * millis goes straight to the phone's vibrator, so 1000 is one buzz of a second.
     */
    public void vibra(int millis) {
        Display.getDisplay(this).vibrate(millis);
    }
}
