/*
 * Opens HELP, fourth on the main menu, and checks that its text scrolls with UP and DOWN between
 * its top and bottom, and that the right soft key returns to the menu.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import com.slg.j2me.game.GameApp;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TextScreensTest {
    @Test
    public void helpScrollsItsControlsTextWithUpAndDownAndBackReturns() throws Exception {
        toMainMenu(Canvas.KEY_NUM1);
        for (int i = 0; i < 3; i++) {
            press(action(Canvas.DOWN));
        }
        press(Canvas.KEY_NUM5);
        waitFor("HELP", () -> GameScreen.currentScreen instanceof TextScreen && GameApp.mainScreen.inputMode == 0);
        TextScreen help = (TextScreen) GameScreen.currentScreen;
        TextBlock text = help.textBlock;
        assertTrue("taller than its screen", text.textBounds.height > help.bounds.height);
        hold(action(Canvas.DOWN), 3000);
        int bottom = text.scrollOffset;
        // scrollOffset carries 16 fractional bits; at the end it is the screen height minus the
        // text height, a negative number of pixels.
        assertEquals("scrolled to the end", help.bounds.height - text.textBounds.height, bottom >> 16);
        hold(action(Canvas.UP), 200);
        assertTrue(text.scrollOffset > bottom);
        hold(action(Canvas.UP), 3000);
        // Scrolling up stops at 0, the top of the text.
        assertEquals(0, text.scrollOffset);
        press(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.mainMenu);
    }
}
