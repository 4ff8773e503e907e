/*
 * Checks edge cases of play: a jump with the sound off, the last stage and its four levels, and
 * the map after that stage. Host.startAt supplies saved progress so a test can begin past the
 * earlier stages.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SlipsTest {
    @Test
    public void jumpIsSilentWithSoundOff() {
        GameScreen screen = Host.start();
        // Options, then the sound list, where UP from 33 picks volume 0. Options' last entry leads
        // back to the main menu, and its first entry opens the map.
        Host.keys(screen, Host.DOWN, Host.SELECT, Host.SELECT, Host.UP, Host.SELECT, Host.UP, Host.SELECT, Host.SELECT);
        assertEquals(0, GameScreen.getVolume(screen));
        Host.play(screen);
        Host.move(screen, Host.LEFT);
        Host.move(screen, Host.SELECT);
        assertEquals(0, GameScreen.getTileLayer(screen).getCell(6, 1));
        // The test treats player 2 as the jump sound. It was never started, even though the jump
        // emptied (6, 1).
        assertFalse(Host.log.contains("start 2"));
    }

    @Test
    public void finalStageClearsOnlyWithAllFourLevels() throws Exception {
        // Progress 5 puts the cursor on level 15, just as progress 1 gave level 3.
        GameScreen screen = Host.startAt(5);
        Host.key(screen, Host.SELECT);
        assertEquals(15, GameScreen.getLevel(screen));
        int[][] bricks = {{6, 2, 5, 2}, {4, 2, 4, 4}, {4, 2, 5, 2}};
        int[][] moves = {{Host.LEFT, Host.LEFT}, {Host.SELECT}, {Host.RIGHT, Host.RIGHT}};
        // Wins levels 15, 16 and 17. The middle one is a single SELECT jump onto (4, 4).
        for (int i = 0; i < 3; i++) {
            Host.play(screen);
            Host.finish(screen, bricks[i], moves[i]);
            Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        }
        // Three wins are not enough to clear this stage: progress stays 5, and the cursor moves on
        // to 18.
        assertEquals(5, GameScreen.getLevelProgress(screen));
        assertEquals(18, GameScreen.getLevel(screen));
        Host.play(screen);
        Host.finish(screen, new int[] {6, 2, 6, 4}, Host.SELECT);
        Host.waitFor("the dragon", () -> GameScreen.getScreenState(screen) == 1);
        Host.afterTick();
        // Only the fourth win brings the stage picture and progress 6. Afterwards the cursor stays
        // on 18, since no level comes after it.
        assertEquals(6, GameScreen.getLevelProgress(screen));
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        assertEquals(18, GameScreen.getLevel(screen));
    }

    @Test
    public void gameGoesOnAfterTheFinalStage() throws Exception {
        GameScreen screen = Host.startAt(6);
        // With progress 6, RIGHT then DOWN takes the cursor to level 18.
        Host.keys(screen, Host.SELECT, Host.RIGHT, Host.DOWN);
        assertEquals(18, GameScreen.getLevel(screen));
        Host.play(screen);
        Host.finish(screen, new int[] {6, 2, 6, 4}, Host.SELECT);
        Host.waitFor("the map", () -> GameScreen.getScreenState(screen) == 2);
        Host.key(screen, Host.LEFT);
        // Once 18 is won again, the map still answers keys.
        assertEquals("the map still moves", 17, GameScreen.getLevel(screen));
    }
}
