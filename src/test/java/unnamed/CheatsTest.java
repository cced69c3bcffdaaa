/*
 * Checks the cheat options: the title's # key arms them, UNLOCK ALL lets the Kempy Bass into level
 * 4's lake, and RESET HISCORES locks it again so level 5 stocks none; without the armed flag the
 * options do nothing.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;
import static unnamed.Arcade.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CheatsTest {
    // OPTIONS, then the item, then OK on its message
    static void chooseOption(int downs) throws Exception {
        press(action(Canvas.DOWN));
        press(FIRE);
        waitForScreen(MainMenuScreen.optionsMenu);
        // downs counts from the first item: 0 is UNLOCK ALL, 1 is RESET HISCORES.
        for (int i = 0; i < downs; i++) {
            press(action(Canvas.DOWN));
        }
        press(FIRE);
        waitForScreen(GameScreen.messageBox);
        press(SOFT_LEFT);
        waitForScreen(MainMenuScreen.optionsMenu);
        press(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.mainMenu);
    }

    /**
     * Counts the fish of type 5, the Kempy Bass, in the engine's current lake.
     */
    static int kempyBass() {
        int count = 0;
        for (int i = 0; i < engine().fishCount; i++) {
            count += engine().fishType[i] == 5 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theCheatKeyOpensTheOptionsThatUnlockAndRelockTheKempyBass() throws Exception {
        toMainMenu(Canvas.KEY_POUND);
        assertTrue(Utils.cheatActivated);
        chooseOption(0); // UNLOCK ALL
        assertTrue(MainMenuScreen.cheatsUnlocked);
        startNewGame();
        // Three forced wins carry the game from level 1 to level 4; after the last one the level
        // screen (state 11) is left open, and the lake is counted there.
        for (int level = 0; level < 3; level++) {
            forceWin();
            press(FIRE);
            waitForState(11);
            if (level < 2) {
                press(FIRE);
                waitForState(1);
            }
        }
        // fishCounts[5][3] is the number of type 5 fish that level 4 stocks.
        assertEquals("level 4's Kempy Bass", FishingGame.fishCounts[5][3], kempyBass());
        press(FIRE);
        waitForState(1);
        leaveForTheMainMenu();
        chooseOption(1); // RESET HISCORES
        assertFalse(MainMenuScreen.cheatsUnlocked);
        // With a round under way START asks to continue, and SOFT_LEFT (YES) resumes on level 4.
        askToContinue();
        press(SOFT_LEFT);
        waitForState(1);
        forceWin();
        press(FIRE);
        waitForState(11);
        // levelIndex 4 is the fifth level, reached by one more forced win.
        assertEquals(4, FishingGame.levelIndex);
        assertEquals("Largemouth Bass in their place", 0, kempyBass());
    }

    @Test
    public void withoutTheCheatKeyTheOptionsStayDisabled() throws Exception {
        toMainMenu(Canvas.KEY_POUND);
        // Clears the flag the # key set, so the options menu must ignore FIRE.
        Utils.cheatActivated = false;
        press(action(Canvas.DOWN));
        press(FIRE);
        waitForScreen(MainMenuScreen.optionsMenu);
        press(FIRE);
        Thread.sleep(300);
        assertSame(MainMenuScreen.optionsMenu, GameScreen.currentScreen);
        assertFalse(MainMenuScreen.cheatsUnlocked);
        press(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.mainMenu);
        Utils.cheatActivated = true; // as the title left it
    }
}
