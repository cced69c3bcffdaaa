/*
 * Checks the bite and fight rules by placing one fish beside the landed lure: which fish bite,
 * when a strike counts, how countering drains the fish's energy, and how a too-strong fish or a
 * taut line ends the fight.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;
import static unnamed.Arcade.*;

import org.junit.Test;

public class BiteAndFightRulesTest {
    @Test
    public void onlyAFishSwimmingAtTheLureBitesAndByItsKindsAttractionToTheLure() throws Exception {
        readyToFish();
        // An offset of +0.5 puts the head past the lure while it swims along +x, so no bite
        // follows within 700 ms.
        placeFish(1, FixedMath.parse("0.5"), 1, 100); // its head past the lure, swimming away
        Thread.sleep(700);
        assertEquals(-1, engine().hookedIndex);
        // Attraction 0 in the lure table for this kind keeps even a well-placed fish from biting.
        placeFish(1, -FixedMath.parse("1.5"), 1, 0); // at the lure, but this lure does not attract its kind
        Thread.sleep(700);
        assertEquals(-1, engine().hookedIndex);
        fishSwimsAtLure(1);
        waitFor("a bite", () -> engine().hookedIndex == 0 && engine().fishState[0] == 1);
    }

    @Test
    public void strikingBeforeTheSplashIsTooEarlyAndAfterTheWindowTooLate() throws Exception {
        readyToFish();
        fishSwimsAtLure(0);
        waitFor("a bite", () -> engine().hookedIndex == 0);
        // Striking on the bite, before the strike window, makes the fish flee (state 5) and the
        // round go to state 13.
        press(CAST);
        waitForState(13);
        assertEquals("the fish flees", 5, engine().fishState[0]);
        press(FIRE);
        waitForState(5);
        fishSwimsAtLure(0);
        waitFor("the strike window", () -> engine().isStrikeWindow());
        // Letting the strike window pass without pressing loses the fish as well.
        waitForState(13);
        assertEquals(-1, engine().hookedIndex);
    }

    @Test
    public void theCounterKeyWearsTheFishDownWhileAStrongFishOrATautLineEndsTheFight() throws Exception {
        readyToFish();
        hookFish(3);
        // Pushing the next pull far off keeps the pattern, and so the counter key, fixed while the
        // two presses are compared.
        engine().nextPatternTime = 100 << 16;
        int strength = engine().fishEnergy;
        // Presses FIRE when the counter key is CAST and CAST otherwise, so the key pressed never
        // counters.
        press(counterKey() == FIRE ? CAST : (counterKey() == CAST ? FIRE : CAST)); // a key that does not counter
        assertEquals(strength, engine().fishEnergy);
        press(counterKey());
        assertTrue(engine().fishEnergy < strength);
        engine().fishEnergy = 65535;
        engine().nextPatternTime = 0; // the fish gains strength at its next pull
        waitForState(13);
        assertEquals(-1, engine().hookedIndex);

        press(FIRE);
        waitForState(5);
        // 7 pounds in ounces; placeFish leaves the weight as it is, so the fish hooked next keeps
        // it.
        engine().fishWeight[0] = 7 * 16;
        hookFish(4);
        int taut = engine().lineTension;
        hold(FIRE, 1000); // reeling raises the line's tension
        assertTrue(engine().lineTension > taut);
        // FIRE is held, not released, until the round reaches state 12.
        down(FIRE);
        waitForState(12);
        up(FIRE);
    }
}
