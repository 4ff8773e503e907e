import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game in MicroEmulator with no window, as shared/host-notes.md describes, and drives it
 * with keys the way the phone's window does.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameScreen start() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "KangarooJump320"});
        waitFor("the MIDlet to start", () -> {
            MIDletAccess access = MIDletBridge.getMIDletAccess();
            return access != null && access.getDisplayAccess() != null && access.getDisplayAccess().getCurrent() instanceof GameScreen;
        });
        return (GameScreen) display().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Presses and releases a key, then waits for the game to take it.
     */
    static void key(GameScreen screen, int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        waitFor("key " + code + " to be taken", () -> GameScreen.getPendingInput(screen) == 0);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static int pixel(int x, int y) {
        Image frame = Image.createImage(240, 320);
        display().paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
