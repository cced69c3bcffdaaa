/*
 * With message.jad, a key on the title brings up the JAD's message; having no URL it offers only
 * OK (dialogMode -1), and OK goes on to the main menu.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import com.slg.j2me.game.GameApp;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OperatorMessageTest {
    @Test
    public void aMessageWithoutAUrlIsShownAfterTheTitleAndOkGoesOnToTheMainMenu() throws Exception {
        start("message.jad");
        press(Canvas.KEY_NUM1);
        waitForScreen(GameScreen.messageBox);
        assertEquals("OK only", -1, GameApp.mainScreen.dialogMode);
        press(SOFT_LEFT);
        waitForScreen(MainMenuScreen.mainMenu);
    }
}
