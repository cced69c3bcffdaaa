/*
 * Checks the QUIT confirmation: NO (right soft key) goes back with the MIDlet still running, while
 * YES (left soft key) ends it, which shows as MicroEmulator dropping the MIDlet's context.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DialogsTest {
    static final int FIRE = Canvas.KEY_NUM5;

    @Test
    public void quitAsksFirstNoReturnsToTheMenuAndYesEndsTheGame() throws Exception {
        toMainMenu(Canvas.KEY_NUM1);
        // From START, UP wraps round to QUIT.
        press(action(Canvas.UP)); // QUIT
        press(FIRE);
        waitForScreen(GameScreen.messageBox);
        press(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.mainMenu);
        assertNotNull(MIDletBridge.getMIDletContext(Application.midlet));
        press(action(Canvas.UP));
        press(FIRE);
        waitForScreen(GameScreen.messageBox);
        press(SOFT_LEFT);
        waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(Application.midlet) == null);
    }
}
