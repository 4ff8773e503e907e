import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void introEndsInTheMainMenu() {
        GameScreen screen = Host.start();
        assertEquals(4, GameScreen.getScreenState(screen));
        assertEquals(0, GameScreen.getMenuId(screen));
        // Host sets language table 2, which gives these entries.
        assertArrayEquals(new String[] {"ИГРАТЬ", "ОПЦИИ", "СПРАВКА", "ВЫХОД"}, GameScreen.getMenuItems(screen));
        // splash.png, the menu's art, fills the screen between the menu band and the title
        Host.waitFor("the menu's art on the screen", () -> Host.pixel(5, 230) == 0x8CC878);
    }
}
