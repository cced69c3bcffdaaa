/*
 * Starts from gamelink.jad, which has no operator keys, and checks that the main menu gains a
 * GAMES item in mode 2 whose URL is the English variant's.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OperatorFallbackTest {
    @Test
    public void withoutOperatorKeysTheGameLinkKeysServeAndAnEnglishVariantComesFirst() throws Exception {
        start("gamelink.jad");
        toMainMenu(Canvas.KEY_NUM1);
        assertEquals(2, MainMenuScreen.operatorMode);
        assertEquals("GAMES", MainMenuScreen.operatorItem.label.text);
        assertEquals("http://localhost/games-en", MainMenuScreen.operatorUrl);
        assertTrue(MainMenuScreen.mainMenu.items.contains(MainMenuScreen.operatorItem));
    }
}
