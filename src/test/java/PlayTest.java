/*
 * Plays levels through Host and checks what follows. It covers the map cursor, the board's
 * opening, the kangaroo's turns, steps and jumps, falling, winning, stage progress and the pause
 * menu. Results are read from GameScreen's getters, the log of players and vibrator, and pixels on
 * the map. Most tests use Host.finish to cut the board down to a brick or two, so a level ends in
 * one or two moves. Screen state 2 is the map, 10 play, 4 a menu and 1 the picture after a stage.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    /**
     * Colours read with Host.pixel: a flag drawn on the map beside a finished level, and the
     * picture shown once a stage is cleared.
     */
    static final int FLAG = 0xFF64C8, ISLAND_CLEARED = 0xE6B41E;

    /**
     * Starts level 0 from a new game: the kangaroo stands on (6, 1), facing down.
     */
    static GameScreen playFirstLevel() {
        GameScreen screen = Host.start();
        Host.key(screen, Host.SELECT);
        Host.play(screen);
        return screen;
    }

    static void assertStandsOn(GameScreen screen, int col, int row) {
        // Cells are 30 px square and the board starts 60 px down. The sprite's top sits 35 px
        // above its cell's top, so cell (6, 1) means x = 180 and y = 55.
        assertEquals(col * 30, GameScreen.getPlayer(screen).getX());
        assertEquals(60 + row * 30 - 35, GameScreen.getPlayer(screen).getY());
    }

    @Test
    public void mapMovesWithinTheOpenStagesAndStartsOrLeaves() throws Exception {
        // Progress 1 puts the cursor on level 3, which opens levels 0 to 5 on the map.
        GameScreen screen = Host.startAt(1);
        Host.key(screen, Host.SELECT);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        Host.waitFor("the music", () -> Host.log.contains("start 0"));
        assertEquals(3, GameScreen.getLevel(screen));
        // RIGHT stops at 5, the last open level. UP and DOWN move by 3 and stop at the ends
        // instead of wrapping, so UP from 2 gives 0 and DOWN from 3 gives 5.
        int[][] keysAndLevels = {{Host.RIGHT, 4}, {Host.RIGHT, 5}, {Host.RIGHT, 5}, {Host.UP, 2}, {Host.UP, 0},
            {Host.LEFT, 0}, {Host.DOWN, 3}, {Host.DOWN, 5}};
        for (int[] keyAndLevel : keysAndLevels) {
            Host.key(screen, keyAndLevel[0]);
            assertEquals("after key " + keyAndLevel[0], keyAndLevel[1], GameScreen.getLevel(screen));
        }
        // The left soft key goes back to the main menu.
        Host.key(screen, Host.LEFT_SOFT);
        assertEquals(4, GameScreen.getScreenState(screen));
        assertEquals(0, GameScreen.getMenuId(screen));
        // From the reopened map, the right soft key leads to screen state 8, still on level 5.
        Host.keys(screen, Host.SELECT, Host.RIGHT_SOFT);
        assertEquals(8, GameScreen.getScreenState(screen));
        assertEquals(5, GameScreen.getLevel(screen));
    }

    @Test
    public void boardIntroCrumblesTheEmptyCellsAndStopsTheMusic() {
        GameScreen screen = playFirstLevel();
        // Player 0, the map's music, was stopped as play began.
        assertTrue(Host.log.contains("stop 0"));
        TiledLayer board = GameScreen.getTileLayer(screen);
        Sprite[][] bricks = GameScreen.getBrickSprites(screen);
        int left = 0;
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // A brick sprite is visible exactly where the tile layer holds a brick. This shows
                // the intro has hidden every empty cell's sprite.
                assertEquals("cell " + col + "," + row, board.getCell(col, row) != 0, bricks[col][row].isVisible());
                if (board.getCell(col, row) != 0) left++;
            }
        }
        assertEquals(25, left);
        assertStandsOn(screen, 6, 1);
        // The kangaroo starts facing down, so a single DOWN already starts a move rather than a
        // turn.
        Host.key(screen, Host.DOWN);
        assertNotEquals("facing down, down moves at once", 0, GameScreen.getMoveState(screen));
    }

    @Test
    public void firstPressTurnsSecondStepsSelectJumps() {
        GameScreen screen = playFirstLevel();
        TiledLayer board = GameScreen.getTileLayer(screen);
        // The first LEFT only turns the kangaroo; its cell keeps its brick.
        Host.move(screen, Host.LEFT);
        assertStandsOn(screen, 6, 1);
        assertEquals(1, board.getCell(6, 1));
        // The second LEFT steps to (5, 1), and the cell left behind empties in both the tile and
        // the sprite.
        Host.move(screen, Host.LEFT);
        assertStandsOn(screen, 5, 1);
        assertEquals(0, board.getCell(6, 1));
        assertFalse(GameScreen.getBrickSprites(screen)[6][1].isVisible());
        // SELECT jumps two cells, from (5, 1) to (3, 1). The cell it left empties, but (4, 1),
        // which it passed over, keeps its brick.
        Host.move(screen, Host.SELECT);
        assertStandsOn(screen, 3, 1);
        assertEquals(0, board.getCell(5, 1));
        assertEquals("jumped over", 1, board.getCell(4, 1));
    }

    @Test
    public void fallingReturnsToTheMapUncounted() {
        GameScreen screen = playFirstLevel();
        // The first UP turns the kangaroo; the second steps it off the bricks. The fall plays
        // player 4, buzzes for 1000 ms and returns to the map with the cursor still on 0.
        Host.move(screen, Host.UP);
        Host.key(screen, Host.UP);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        assertTrue(Host.log.contains("start 4"));
        assertTrue(Host.log.contains("vibrate 1000"));
        assertEquals(0, GameScreen.getLevel(screen));
        // (67, 42) is where level 0's flag shows, as the next test proves.
        assertNotEquals("no flag on level 0", FLAG, Host.pixel(67, 42));
    }

    @Test
    public void winningFlagsTheLevelAndMovesTheCursorOn() {
        GameScreen screen = playFirstLevel();
        // Only (6, 1) and (5, 1) are left. The two LEFTs turn, then step, which empties (6, 1) and
        // leaves the kangaroo on the last brick. That wins the level.
        Host.finish(screen, new int[] {6, 1, 5, 1}, Host.LEFT, Host.LEFT);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        // After a win the cursor moves on to the next level.
        assertEquals(1, GameScreen.getLevel(screen));
        Host.waitFor("the flag on level 0", () -> Host.pixel(67, 42) == FLAG);
    }

    @Test
    public void replayingAnEarlierStageCountsNothing() throws Exception {
        GameScreen screen = Host.startAt(1);
        // UP takes the cursor from 3 to 0, a level that was already finished.
        Host.keys(screen, Host.SELECT, Host.UP);
        Host.play(screen);
        Host.finish(screen, new int[] {6, 1, 5, 1}, Host.LEFT, Host.LEFT);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        // The cursor stays on 0 instead of moving on, and level 3 shows no flag.
        assertEquals(0, GameScreen.getLevel(screen));
        assertNotEquals("no flag on level 3", FLAG, Host.pixel(32, 132));
    }

    @Test
    public void solvingTheStageUnlocksTheNextAndTheDragonFlies() throws Exception {
        GameScreen screen = Host.start();
        Host.key(screen, Host.SELECT);
        // Bricks and moves for levels 0, 1 and 2. Each pair is a turn and a step onto the last
        // brick. Every win moves the cursor on, so play starts the next level.
        int[][] bricks = {{6, 1, 5, 1}, {5, 2, 4, 2}, {5, 2, 5, 1}};
        int[] ways = {Host.LEFT, Host.LEFT, Host.UP};
        for (int level = 0; level < 3; level++) {
            Host.play(screen);
            Host.finish(screen, bricks[level], ways[level], ways[level]);
            Host.waitFor("the level's end", () -> GameScreen.getScreenState(screen) != 10);
        }
        Host.afterTick();
        // One tick past the third win, the stage picture is up and progress 1 has already been
        // stored above bit 2.
        assertEquals(1, GameScreen.getScreenState(screen));
        assertEquals(1, GameScreen.getLevelProgress(screen));
        assertEquals("saved at once", 1, Host.savedSettings() >>> 3);
        assertNotNull(GameScreen.getOverlaySprite(screen));
        Host.waitFor("the island-cleared picture", () -> Host.pixel(5, 5) == ISLAND_CLEARED);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        // The map returns with the cursor on level 3, the first level of the next stage.
        assertEquals(3, GameScreen.getLevel(screen));
    }

    @Test
    public void pauseResumesAndItsMenuWorks() {
        GameScreen screen = playFirstLevel();
        Host.move(screen, Host.LEFT);
        Host.move(screen, Host.LEFT);
        // The right soft key pauses play and opens the pause menu, id 1.
        Host.key(screen, Host.RIGHT_SOFT);
        assertEquals(4, GameScreen.getScreenState(screen));
        assertEquals(1, GameScreen.getMenuId(screen));
        // Its first entry resumes play with the board and the kangaroo as they were left.
        Host.key(screen, Host.SELECT);
        assertEquals(10, GameScreen.getScreenState(screen));
        assertStandsOn(screen, 5, 1);
        assertEquals(0, GameScreen.getTileLayer(screen).getCell(6, 1));
        // a call comes in and hides the screen
        Host.display().setCurrent(new Form("call"));
        // Hiding the screen is enough to bring up the pause menu.
        Host.waitFor("the pause menu", () -> GameScreen.getScreenState(screen) == 4);
        Host.display().setCurrent(screen);
        // From the pause menu, the sound list picks volume 0 and then returns to the pause menu
        // rather than to options.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.UP, Host.SELECT);
        assertEquals(1, GameScreen.getMenuId(screen));
        assertEquals(0, GameScreen.getVolume(screen));
        // Opens the vibration list and keeps it on, which buzzes and returns to the pause menu
        // again.
        Host.keys(screen, Host.DOWN, Host.DOWN, Host.SELECT, Host.SELECT);
        assertEquals(1, GameScreen.getMenuId(screen));
        assertTrue(Host.log.contains("vibrate 1000"));
        // Opens the exit question. Answering No leads to the main menu, id 0, and the MIDlet runs
        // on.
        Host.keys(screen, Host.UP, Host.SELECT);
        assertEquals(7, GameScreen.getMenuId(screen));
        Host.keys(screen, Host.DOWN, Host.SELECT);
        assertEquals(0, GameScreen.getMenuId(screen));
        assertEquals(4, GameScreen.getScreenState(screen));
        assertNotNull("the MIDlet goes on", MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet()));
    }
}
