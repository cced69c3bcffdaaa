/*
 * Plays one arcade catch through the emulated keys: start a game, cast, hook a type 2 fish, fight
 * it with the counter key and reeling, then check the catch's weight, score and time bonus.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;
import static unnamed.Arcade.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ArcadeRoundTest {
    @Test
    public void aFishIsHookedFoughtAndLanded() throws Exception {
        toMainMenu(Canvas.KEY_NUM1);
        startNewGame();
        int start = FishingGame.timeLeft;
        castAndLand();
        assertTrue("the lure lands out in the lake", FishingGame.linePosition[1] > 0);
        assertTrue("the clock runs while fishing", FishingGame.timeLeft < start);
        hookFish(2);
        int weight = engine().getHookedWeight();
        // Each pass presses the key against the fish's pull, and reels in with FIRE while the
        // line's tension is below 0.6.
        while (engine().state == 6) {
            press(counterKey());
            if (engine().lineTension < FixedMath.parse("0.6")) {
                hold(FIRE, 250);
            }
        }
        waitFor("the landing", () -> engine().state == 7);
        // The clock is read at the landing, before state 8, so the bonus added on scoring can be
        // checked exactly.
        int time = FishingGame.timeLeft;
        waitForState(8);
        // Weight is in ounces, 16 to the pound, with the remainder dropped: 40 ounces gives 2
        // pounds, scored at pointsPerPound[0] each and paid as bonusPerPound[0] seconds each, in
        // milliseconds.
        int pounds = weight / 16;
        assertEquals(weight, FishingGame.caughtOunces);
        assertEquals(pounds * FishingGame.pointsPerPound[0], FishingGame.score);
        assertEquals(time + pounds * FishingGame.bonusPerPound[0] * 1000, FishingGame.timeLeft);
        press(FIRE);
        waitForState(1);
    }
}
