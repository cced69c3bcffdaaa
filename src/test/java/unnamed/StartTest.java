/*
 * Checks the title and main menu: no screen is current on the title, any key (1 here) opens the
 * six-item menu, UP and DOWN move the selection and wrap, and without # no cheat is armed.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void anyKeyLeadsFromTheTitleToTheMainMenuAndUpDownMoveOverIt() throws Exception {
        start();
        // Holds only if no earlier test in this JVM left the title, since start boots the game
        // just once.
        assertNull(GameScreen.currentScreen);
        toMainMenu(Canvas.KEY_NUM1);
        Menu menu = MainMenuScreen.mainMenu;
        String[] labels = {"START", "OPTIONS", "RECORDS", "HELP", "ABOUT", "QUIT"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((MenuItem) menu.items.elementAt(i)).label.text);
        }
        assertEquals(0, menu.selectedIndex);
        press(action(Canvas.DOWN));
        press(action(Canvas.DOWN));
        assertEquals(2, menu.selectedIndex);
        press(action(Canvas.UP));
        assertEquals(1, menu.selectedIndex);
        // Two UPs from index 1 pass START and wrap to the last item.
        press(action(Canvas.UP));
        press(action(Canvas.UP));
        assertEquals("wraps to QUIT", 5, menu.selectedIndex);
        assertFalse("no cheat without #", Utils.cheatActivated);
    }
}
