/*
 * Plays whole arcade games with forced wins: five won levels put the best catch in table 1 and the
 * score in table 2, while running out of time on level 1 fails with no place in the table.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;
import static unnamed.Arcade.*;

import com.slg.j2me.game.GameApp;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RoundEndTest {
    @Test
    public void fiveWonLevelsEndTheGameWithTheScoreInTheArcadeTable() throws Exception {
        toMainMenu(Canvas.KEY_POUND);
        startNewGame();
        FishingGame.score = 30000;
        // 15 pounds in ounces, the catch that table 1 must show.
        GameApp.gameScreen.bestCatch = 15 * 16;
        for (int level = 0; level < 4; level++) {
            forceWin();
            press(FIRE);
            waitForState(11);
            assertEquals(level + 1, FishingGame.levelIndex);
            assertEquals("the level's scenery", FishingGame.arcadeLocations[level + 1], GameApp.gameScreen.backgroundIndex);
            // timeLimits are in seconds, timeLeft in milliseconds.
            assertEquals(FishingGame.timeLimits[level + 1] * 1000, FishingGame.timeLeft);
            // The lure's equipment level (slot 3) follows the new level's column of
            // equipmentLevels.
            assertEquals(FishingGame.equipmentLevels[3][level + 1], FishingGame.getEquipLevel(3));
            press(FIRE);
            waitForState(1);
        }
        forceWin();
        assertEquals("the game's biggest fish", "PLAYER", GameApp.hiscores.getName(1, 0));
        assertEquals(15 * 16, GameApp.hiscores.getScore(1, 0));
        press(FIRE); // GAME OVER
        press(FIRE); // the table
        assertEquals("PLAYER", GameApp.hiscores.getName(2, 0));
        // 30000 points over five levels are stored with the level, 5, as the last digit: 30005.
        assertEquals("the score, its last digit the level", 30005, GameApp.hiscores.getScore(2, 0));
        press(FIRE);
        waitForScreen(MainMenuScreen.mainMenu);
    }

    @Test
    public void aMissedTargetFailsAndEndsTheGameAfterTheTable() throws Exception {
        toMainMenu(Canvas.KEY_POUND);
        startNewGame();
        int last = GameApp.hiscores.getScore(2, 4);
        // One millisecond left runs the clock out almost at once, ending level 1 in state 10 short
        // of its target.
        FishingGame.timeLeft = 1;
        waitForState(10);
        assertFalse(GameApp.gameScreen.isTargetReached());
        // The first FIRE shows the table; the game stays in state 10 and the table's last score is
        // unchanged.
        press(FIRE);
        assertEquals(10, engine().state);
        assertEquals("no place in the table", last, GameApp.hiscores.getScore(2, 4));
        press(FIRE);
        waitForScreen(MainMenuScreen.mainMenu);
    }
}
