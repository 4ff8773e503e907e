import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.fail;

/**
 * Starts the game in MicroEmulator with no window, as shared/host-notes.md describes, drives it
 * with keys the way the phone's window does, and logs what it asks of the sound players and the
 * vibrator ("start 2", "stop 0", "level 4 66", "vibrate 1000").
 */
final class Host {
    /**
     * Negative codes are the navigation and soft keys; digit keys are sent as their character
     * codes, such as 56 for 8.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Sound players and the device proxy add to the log from the game's threads while a test reads
     * it, hence a copy-on-write list.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * The thread of the game's Timer, which draws a tick, then sleeps till the next.
     */
    private static volatile Thread gameTimer;

    /**
     * A new MIDlet, as a phone starts it, left in the main menu.
     */
    static GameScreen start() {
        // a phone fresh from the shop: no saved record stores
        try (Stream<Path> files = Files.walk(Path.of(System.getProperty("user.home"), ".microemulator"))) {
            // The file record stores are kept as .rs files under this folder, so deleting them
            // clears every saved setting.
            files.filter(f -> f.toString().endsWith(".rs")).forEach(f -> f.toFile().delete());
        } catch (IOException none) {
            // no store was ever saved
        }
        return restart();
    }

    /**
     * The MIDlet started again, as a phone does after it was closed: the host ends the running one
     * (unless it has ended itself) and starts a new one over the saved record stores.
     */
    static GameScreen restart() {
        // The MIDlet that was running is kept so the wait below only ends once a different one has
        // started.
        Object before = MIDletBridge.getCurrentMIDlet();
        // Cleared so inMenu waits until the new MIDlet's Timer thread is seen.
        gameTimer = null;
        // Static fields outlive a MIDlet under the system class loader, so each start resets the
        // language to table 2.
        GameScreen.languageIndex = 2;
        // The 240 by 320 device matches the frame that pixel paints into.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320", "KangarooJump320"});
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getMIDletAccess() != null
                && display() != null && display().getCurrent() instanceof GameScreen);
        Device device = DeviceFactory.getDevice();
        // The device is wrapped only once, since a restart would otherwise wrap the proxy again
        // and log each vibration twice.
        if (!Proxy.isProxyClass(device.getClass())) DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("vibrate")) log.add("vibrate " + args[0]);
            // Any device call made on a thread named Timer marks that thread as the game's timer.
            if (Thread.currentThread().getName().startsWith("Timer")) gameTimer = Thread.currentThread();
            return method.invoke(device, args);
        }));
        // sounds is static and survives a restart, so a player that is already wrapped is kept as
        // it is.
        for (int i = 0; i < GameScreen.sounds.length; i++) {
            if (!(GameScreen.sounds[i] instanceof LoggedPlayer)) GameScreen.sounds[i] = new LoggedPlayer(i, GameScreen.sounds[i]);
        }
        return inMenu((GameScreen) display().getCurrent());
    }

    /**
     * A new MIDlet started over a saved settings byte with this level progress, sound 33 and
     * vibration on.
     */
    static GameScreen startAt(int progress) throws Exception {
        start();
        RecordStore store = RecordStore.openRecordStore("JJDB", true);
        // Bits: volume step 1 (33), vibration on in bit 2, progress from bit 3; progress 5 gives 5
        // << 3 | 4 | 1 = 45.
        store.addRecord(new byte[] {(byte) (progress << 3 | 4 | 1)}, 0, 1);
        store.closeRecordStore();
        return restart();
    }

    private static GameScreen inMenu(GameScreen screen) {
        // Screen state 4 is a menu; the live timer thread is what afterTick and press wait on.
        waitFor("the main menu", () -> GameScreen.getScreenState(screen) == 4 && gameTimer != null && gameTimer.isAlive());
        // Cleared so a test sees only what happens after the main menu is reached.
        log.clear();
        return screen;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Presses and releases a key, then waits for the tick that takes it to end.
     */
    static void key(GameScreen screen, int code) {
        press(screen, code);
        afterTick();
    }

    /**
     * Presses and releases a key, and returns once the game has taken it, while the tick that took
     * it may still run.
     */
    static void press(GameScreen screen, int code) {
        // The game clears the key at the end of a menu's tick, so a key is pressed just after a
        // tick, well before the next.
        afterTick();
        display().keyPressed(code);
        display().keyReleased(code);
        // the host queues key events: a call queued behind them tells when they are delivered
        CountDownLatch delivered = new CountDownLatch(1);
        display().getDisplay().callSerially(delivered::countDown);
        waitFor("key " + code + " to be delivered", () -> delivered.getCount() == 0);
        // A pending input of 0 means the game has read and cleared the key.
        waitFor("key " + code + " to be taken", () -> GameScreen.getPendingInput(screen) == 0);
    }

    static void keys(GameScreen screen, int... codes) {
        for (int code : codes) key(screen, code);
    }

    /**
     * In play: a key, then the move it starts played out.
     */
    static void move(GameScreen screen, int code) {
        key(screen, code);
        // A move state of 0 means the move has ended and the kangaroo stands still.
        waitFor("the move to end", () -> GameScreen.getMoveState(screen) == 0);
    }

    /**
     * From the map: plays the chosen level up to the first move.
     */
    static void play(GameScreen screen) {
        key(screen, SELECT);
        // Screen state 10 is play, reached once the board has been shown.
        waitFor("play", () -> GameScreen.getScreenState(screen) == 10);
    }

    /**
     * In play: empties every cell but these, so that a level can be finished in a move or two.
     */
    static void leaveBricks(GameScreen screen, int... colRows) {
        // The board is 8 by 8, and colRows holds col, row pairs; an odd count reads past the end
        // and throws.
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                boolean keep = false;
                for (int i = 0; i < colRows.length; i += 2) keep |= colRows[i] == col && colRows[i + 1] == row;
                if (!keep) GameScreen.getTileLayer(screen).setCell(col, row, 0);
            }
        }
    }

    /**
     * In play: leaves only these bricks (col, row pairs), then makes the moves that finish the
     * level on them.
     */
    static void finish(GameScreen screen, int[] bricks, int... moves) {
        leaveBricks(screen, bricks);
        for (int move : moves) move(screen, move);
    }

    static byte savedSettings() throws Exception {
        RecordStore store = RecordStore.openRecordStore("JJDB", false);
        // The settings are the first byte of record 1.
        byte saved = store.getRecord(1)[0];
        store.closeRecordStore();
        return saved;
    }

    /**
     * Returns as a tick has ended, or at once when the game's timer has stopped.
     */
    static void afterTick() {
        // The first loop waits out a sleep that is under way, the second waits for the tick that
        // follows to end. A timer that is not alive ends the second loop at once. Both loops give
        // up after 5 seconds. gameTimer must already be set, so this is only called after inMenu.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (gameTimer.getState() == Thread.State.TIMED_WAITING && System.nanoTime() < deadline) Thread.onSpinWait();
        while (gameTimer.isAlive() && gameTimer.getState() != Thread.State.TIMED_WAITING && System.nanoTime() < deadline) Thread.onSpinWait();
        if (System.nanoTime() > deadline) fail("timed out waiting for a tick");
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The wait polls every 5 ms for up to 30 seconds, then fails the test.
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
        // The mask drops the alpha byte, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    private static final class LoggedPlayer implements Player, VolumeControl {
        private final int index;
        private final Player player;

        LoggedPlayer(int index, Player player) {
            this.index = index;
            this.player = player;
        }

        public void realize() throws MediaException {
            player.realize();
        }

        public void start() throws MediaException {
            log.add("start " + index);
            player.start();
        }

        public void stop() throws MediaException {
            log.add("stop " + index);
            player.stop();
        }

        public void setLoopCount(int count) {
            player.setLoopCount(count);
        }

        public int getState() {
            return player.getState();
        }

        public Control getControl(String controlType) {
            // The wrapper hands itself out as the VolumeControl so every setLevel is logged, then
            // passes the level on to the player's own control.
            return controlType.equals("VolumeControl") ? this : player.getControl(controlType);
        }

        public int setLevel(int level) {
            log.add("level " + index + " " + level);
            return ((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
        }
    }
}
