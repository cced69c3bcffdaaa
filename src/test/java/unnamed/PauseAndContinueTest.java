/*
 * Checks that pausing freezes the clock and the fish and RESUME restarts the clock, and that after
 * leaving for the main menu START, ARCADE either continues the round (YES) or starts a new one
 * (NO).
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;
import static unnamed.Arcade.*;

import com.slg.j2me.game.GameApp;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseAndContinueTest {
    @Test
    public void theGameStandsStillWhilePausedAndCanBeContinuedOrStartedAgain() throws Exception {
        toMainMenu(Canvas.KEY_NUM1);
        startNewGame();
        castAndLand();
        // SOFT_RIGHT opens the pause menu, and the clock and first fish are read after it opens.
        press(SOFT_RIGHT);
        int time = FishingGame.timeLeft;
        int fishX = engine().fishPos[0][0];
        Thread.sleep(500);
        assertEquals(time, FishingGame.timeLeft);
        assertEquals(fishX, engine().fishPos[0][0]);
        press(FIRE); // RESUME
        waitFor("the clock", () -> FishingGame.timeLeft < time);

        leaveForTheMainMenu();
        int left = FishingGame.timeLeft;
        askToContinue();
        press(SOFT_LEFT); // YES
        waitForScreen(GameApp.gameScreen);
        assertEquals(5, engine().state);
        // Within one second of the time left when the game was left.
        assertEquals(left, FishingGame.timeLeft, 1000);

        // A non-zero score shows that NO resets it.
        FishingGame.score = 50;
        leaveForTheMainMenu();
        askToContinue();
        press(SOFT_RIGHT); // NO: a new game
        waitForScreen(GameApp.gameScreen);
        waitForState(0);
        assertEquals(0, FishingGame.levelIndex);
        assertEquals(0, FishingGame.score);
    }
}
