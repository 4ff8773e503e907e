/*
 * Drives the main menu and its sub-menus through Host with arrow, digit and soft keys, then checks
 * menu ids, cursor positions, the saved settings byte, the log of players and vibrator, and a few
 * painted pixels. Each test starts a new MIDlet over empty record stores, so any saved byte it
 * reads comes only from its own presses. Screen state 4 is a menu, 2 the map and 3 help. Menu id 0
 * is the main menu, 3 options, 4 the sound list, 5 vibration, 7 the exit question and 8 the
 * language list.
 */
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    @Test
    public void mainMenuWrapsAndOpensEachEntry() {
        GameScreen screen = Host.start();
        // The cursor starts on entry 0, so UP wraps round to the last of the four entries.
        Host.key(screen, Host.UP);
        assertEquals(3, screen.menuIndex);
        // the arrows (0xFAE63C, 22 px tall) settle beside the last entry, drawn from y = 3 * 34 + 50
        for (int tick = 0; tick < 20; tick++) Host.afterTick();
        // The arrows start at y = 3 * 34 + 50 = 152 and are 22 px tall, so they cover rows 152 to
        // 173. Row 160 falls inside that band and row 180 below it, which places them beside entry
        // 3 and no lower.
        assertTrue(IntStream.range(0, 240).anyMatch(x -> Host.pixel(x, 160) == 0xFAE63C));
        assertFalse(IntStream.range(0, 240).anyMatch(x -> Host.pixel(x, 180) == 0xFAE63C));
        // DOWN from the last entry wraps back to entry 0.
        Host.key(screen, Host.DOWN);
        assertEquals(0, screen.menuIndex);
        Host.key(screen, Host.SELECT);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        // The left soft key leaves the map for the main menu.
        Host.key(screen, Host.LEFT_SOFT);
        Host.waitFor("the main menu", () -> GameScreen.getScreenState(screen) == 4);
        // the digit keys 8 and 5 move down and select
        Host.keys(screen, 56, 53);
        assertEquals(3, GameScreen.getMenuId(screen));
        // In options, UP from the first entry wraps to its last entry, which these assertions show
        // leads back to the main menu.
        Host.keys(screen, Host.UP, Host.SELECT);
        assertEquals(0, GameScreen.getMenuId(screen));
        // Two DOWNs from entry 0 reach entry 2, help.
        Host.keys(screen, Host.DOWN, Host.DOWN, Host.SELECT);
        Host.waitFor("help", () -> GameScreen.getScreenState(screen) == 3);
        Host.key(screen, Host.LEFT_SOFT);
        Host.waitFor("the main menu", () -> GameScreen.getScreenState(screen) == 4);
        // Key 50, the digit 2, followed by SELECT lands on Exit, whose confirmation is menu id 7.
        Host.keys(screen, 50, Host.SELECT);
        assertEquals(7, GameScreen.getMenuId(screen));
    }

    @Test
    public void helpPagesStopAtTheFirstAndTheLast() {
        GameScreen screen = Host.start();
        // Opens the third main entry, help, on its first page.
        Host.keys(screen, Host.DOWN, Host.DOWN, Host.SELECT);
        Host.waitFor("help", () -> GameScreen.getScreenState(screen) == 3);
        // the pages scroll with the player sprite's x: 120 on page 1, -120 on page 2, -360 on page 3
        Host.keys(screen, Host.LEFT, Host.RIGHT);
        Host.waitFor("page 2", () -> GameScreen.getPlayer(screen).getX() == -120);
        // Digit 6 reaches page 3, and the two RIGHTs after it stay there. Digit 4 then steps back
        // to page 2. Ending at -120 shows that the last page held against the extra presses.
        Host.keys(screen, 54, Host.RIGHT, Host.RIGHT, 52);
        Host.waitFor("page 2 again", () -> GameScreen.getPlayer(screen).getX() == -120);
        Host.key(screen, Host.LEFT_SOFT);
        Host.waitFor("the main menu", () -> GameScreen.getScreenState(screen) == 4 && GameScreen.getMenuId(screen) == 0);
    }

    @Test
    public void soundChoiceSetsSavesAndReappliesTheVolume() throws Exception {
        GameScreen screen = Host.start();
        // Options, then its first entry, opens the sound list.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.SELECT);
        assertEquals(4, GameScreen.getMenuId(screen));
        assertEquals("the list opens on the default 33", 1, screen.menuIndex);
        // UP from 33 picks the first step, volume 0. It is saved as 0 in the low two bits, all
        // five players are stopped, and the menu returns to options.
        Host.keys(screen, Host.UP, Host.SELECT);
        assertEquals(0, GameScreen.getVolume(screen));
        assertEquals(0, Host.savedSettings() & 3);
        assertTrue(Host.log.containsAll(List.of("stop 0", "stop 1", "stop 2", "stop 3", "stop 4")));
        assertEquals(3, GameScreen.getMenuId(screen));
        Host.log.clear();
        // SELECT reopens the list. Three DOWNs then reach the loudest step, which is saved as 3
        // and set to 100 on each of the five players, in order.
        Host.keys(screen, Host.SELECT, Host.DOWN, Host.DOWN, Host.DOWN, Host.SELECT);
        assertEquals(100, GameScreen.getVolume(screen));
        assertEquals(3, Host.savedSettings() & 3);
        assertEquals(List.of("level 0 100", "level 1 100", "level 2 100", "level 3 100", "level 4 100"), Host.log);
        Host.log.clear();
        // The reopened list sits on step 3, the choice in force. The DOWN after it reaches entry
        // 4, Back, which sets no level at all.
        Host.key(screen, Host.SELECT);
        assertEquals(3, screen.menuIndex);
        Host.keys(screen, Host.DOWN, Host.SELECT);
        assertEquals("Back changes nothing", 100, GameScreen.getVolume(screen));
        assertTrue(Host.log.isEmpty());
        assertEquals(3, GameScreen.getMenuId(screen));
    }

    @Test
    public void vibrationOnBuzzesAndIsSaved() throws Exception {
        GameScreen screen = Host.start();
        // The second options entry opens the vibration list.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.DOWN, Host.SELECT);
        assertEquals(5, GameScreen.getMenuId(screen));
        assertEquals("the list opens on the default, on", 0, screen.menuIndex);
        // Picking the second entry, off, clears bit 2 of the saved byte.
        Host.keys(screen, Host.DOWN, Host.SELECT);
        assertEquals(0, Host.savedSettings() & 4);
        // The list reopens on the saved choice, off. UP then SELECT turns vibration on, which sets
        // bit 2 again and buzzes once for 1000 ms; the log holds nothing else.
        Host.keys(screen, Host.DOWN, Host.SELECT);
        assertEquals(1, screen.menuIndex);
        Host.keys(screen, Host.UP, Host.SELECT);
        assertEquals(4, Host.savedSettings() & 4);
        assertEquals(List.of("vibrate 1000"), Host.log);
    }

    @Test
    public void languageSwitchesEveryMenuTable() {
        GameScreen screen = Host.start();
        // The three main tables, read before any switch, are what each language must bring back.
        String[][] mainTables = {GameScreen.getMainMenuItems(screen), GameScreen.getMainMenuItemsZh(screen), GameScreen.getMainMenuItemsRu(screen)};
        // Two of these entries are the same word, so only the main-table check below tells those
        // languages apart.
        String[] settingsFirst = {"Звук", "Звук", "ЗВУК"};
        // Opens options. Each round picks a language, checks the options list it returns to, then
        // the main menu, and goes back to options.
        Host.keys(screen, Host.DOWN, Host.SELECT);
        for (int language : new int[] {0, 1, 2}) {
            // The third options entry opens the language list.
            Host.keys(screen, Host.DOWN, Host.DOWN, Host.SELECT);
            assertEquals(8, GameScreen.getMenuId(screen));
            while (screen.menuIndex != language) Host.key(screen, screen.menuIndex < language ? Host.DOWN : Host.UP);
            Host.key(screen, Host.SELECT);
            assertEquals(settingsFirst[language], GameScreen.getMenuItems(screen)[0]);
            // UP wraps to options' last entry, which leads to the main menu, now in the new
            // language.
            Host.keys(screen, Host.UP, Host.SELECT);
            assertArrayEquals(mainTables[language], GameScreen.getMenuItems(screen));
            Host.keys(screen, Host.DOWN, Host.SELECT);
        }
        // Reopens the language list and takes the entry below the cursor. The assertions show this
        // is Back, which keeps language 2 and returns to options.
        Host.keys(screen, Host.DOWN, Host.DOWN, Host.SELECT, Host.DOWN, Host.SELECT);
        assertEquals("Back keeps the language", 2, GameScreen.languageIndex);
        assertEquals(3, GameScreen.getMenuId(screen));
    }

    @Test
    public void savedSettingsAreReadBackByANewScreen() throws Exception {
        GameScreen screen = Host.start();
        // Options, then the sound list, which opens on 33 at index 1. Two DOWNs reach step 3, and
        // SELECT picks it.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.SELECT, Host.DOWN, Host.DOWN, Host.SELECT);
        // Turns vibration off, as in the vibration test.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.DOWN, Host.SELECT);
        // volume step 3 in bits 0-1, vibration off in bit 2, level progress 0 from bit 3
        assertEquals(3, Host.savedSettings());
        // A new MIDlet reads the same stored byte. Step 3 comes back as volume 99, that is 3 * 33,
        // and not as the 100 the list set.
        GameScreen again = Host.restart();
        assertEquals(99, GameScreen.getVolume(again));
        assertEquals(0, GameScreen.getLevelProgress(again));
        Host.keys(again, Host.DOWN, Host.SELECT, Host.DOWN, Host.SELECT);
        assertEquals("vibration is read back off", 1, again.menuIndex);
    }

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() {
        GameScreen screen = Host.start();
        // UP wraps to Exit.
        Host.keys(screen, Host.UP, Host.SELECT);
        assertEquals(7, GameScreen.getMenuId(screen));
        assertEquals("the confirmation starts on No", 0, screen.menuIndex);
        // SELECT on No returns to the main menu and ends nothing.
        Host.key(screen, Host.SELECT);
        assertEquals(0, GameScreen.getMenuId(screen));
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Reopens the question and moves down to Yes.
        Host.keys(screen, Host.UP, Host.SELECT, Host.DOWN);
        Host.press(screen, Host.SELECT);
        // Once the host has ended this MIDlet, the context lookup for it gives null.
        Host.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext((KangarooJump320) midlet) == null);
        assertFalse(MIDletBridge.getMIDletContext() != null && MIDletBridge.getMIDletContext().getMIDlet() == midlet);
    }
}
