package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;

import com.slg.j2me.game.GameApp;
import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Canvas;

/**
 * Plays an arcade round: from the main menu into the game, casting, and a fish sure to take the lure.
 */
final class Arcade {
    /**
     * FIRE and CAST are keypad 5 and 8. counterKey() can return CAST but never FIRE.
     */
    static final int FIRE = Canvas.KEY_NUM5;
    static final int CAST = Canvas.KEY_NUM8;

    static FishingEngine engine() {
        return FishingGame.gameDirector;
    }

    /**
     * Waits for transitionMode 0 as well, so a state is not taken as reached while the game is
     * still changing into it.
     */
    static void waitForState(int state) throws Exception {
        waitFor("fishing state " + state, () -> engine().state == state && FishingEngine.transitionMode == 0);
    }

    // START, ARCADE: a new game, through its intro and level screens to the first cast
    static void startNewGame() throws Exception {
        press(FIRE);
        waitForScreen(MainMenuScreen.modeMenu);
        press(FIRE);
        waitFor("the game screen", () -> GameScreen.currentScreen == GameApp.gameScreen);
        waitForState(0);
        press(FIRE);
        waitForState(11);
        press(FIRE);
        waitForState(1);
    }

    static void castAndLand() throws Exception {
        // Holding CAST for 900 ms casts. State 5 is the lure in the water, the state readyToFish
        // expects.
        hold(CAST, 900);
        waitForState(5);
    }

    // the lake holds one fish of the type, swimming along x (+1 or -1) with its head offset from the lure
    static void placeFish(int type, int offset, int direction, int attraction) {
        FishingEngine e = engine();
        // Kept paused while the slot's fields change together, so no frame moves a half-placed
        // fish.
        Application.paused = true;
        e.fishCount = 1;
        e.fishType[0] = type;
        e.fishState[0] = 0;
        e.fishHidden[0] = false;
        e.fishCooldown[0] = 0;
        e.fishAngle[0] = direction > 0 ? 0 : 0x800000;
        // +1 gives 65536 and -1 gives -65536, with no speed along y.
        e.fishVel[0][0] = direction << 16;
        e.fishVel[0][1] = 0;
        // The centre sits fishRadius[0][1] plus half of fishRadius[0][0] behind the head, against
        // the direction of travel, so offset is measured from the head.
        e.fishPos[0][0] = FishingGame.linePosition[0] + offset - direction * (e.fishRadius[0][1] + (e.fishRadius[0][0] >> 1));
        e.fishPos[0][1] = FishingGame.linePosition[1];
        // This sets the current lure's attraction for the whole type, not just this fish, and it
        // stays set after the call. The tests use 100 for a sure bite and 0 for none.
        FishingEngine.lureAttract[FishingGame.getEquipLevel(3)][type] = (short) attraction;
        Application.paused = false;
    }

    // a fish just short of the lure, swimming at it, sure to bite
    static void fishSwimsAtLure(int type) {
        // The head starts 1.5 units behind the lure, swimming toward it.
        placeFish(type, -FixedMath.parse("1.5"), 1, 100);
    }

    // in the game with the lure in the water and time to spare
    static void readyToFish() throws Exception {
        start();
        if (GameScreen.currentScreen != GameApp.gameScreen) {
            toMainMenu(Canvas.KEY_NUM1);
            startNewGame();
        }
        // timeLeft counts thousandths of the timeLimits unit (RoundEndTest multiplies by 1000), so
        // this is 600 of them.
        FishingGame.timeLeft = 600000;
        // A fish already biting must let its window pass, which leaves state 13.
        if (engine().state == 5 && engine().hookedIndex != -1) {
            waitForState(13); // a biting fish: its strike window passes
        }
        // FIRE takes state 13 back to 5, as BiteAndFightRulesTest shows. States 1 and 5 need no
        // key.
        if (engine().state != 1 && engine().state != 5) {
            press(FIRE);
        }
        if (engine().state != 5) {
            waitForState(1);
            castAndLand();
        }
    }

    // a bite, then DOWN as soon as the strike window opens
    static void hookFish(int type) throws Exception {
        fishSwimsAtLure(type);
        // CAST before the window opens is too early and the fish flees.
        waitFor("the strike window", () -> engine().isStrikeWindow());
        press(CAST);
        waitForState(6);
    }

    // the key that counters the fish's pull
    static int counterKey() {
        int[] keys = {Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM4};
        // fightPattern must be 0, 1 or 2, or the lookup throws.
        return keys[engine().fightPattern];
    }

    // the pause menu's CHEAT: FORCE WIN
    static void forceWin() throws Exception {
        press(SOFT_RIGHT);
        // One DOWN from the first pause item reaches FORCE WIN.
        press(action(Canvas.DOWN));
        press(FIRE);
        waitForState(10);
    }

    // pause menu, MAIN MENU, YES
    static void leaveForTheMainMenu() throws Exception {
        press(SOFT_RIGHT);
        // One UP reaches MAIN MENU, and SOFT_LEFT answers YES.
        press(action(Canvas.UP));
        press(FIRE);
        press(SOFT_LEFT);
        waitForScreen(MainMenuScreen.mainMenu);
    }

    // START, ARCADE while a round is going: the continue question
    static void askToContinue() throws Exception {
        // The message box only appears while a round is going. SOFT_LEFT continues it and
        // SOFT_RIGHT starts anew.
        press(FIRE);
        waitForScreen(MainMenuScreen.modeMenu);
        press(FIRE);
        waitForScreen(GameScreen.messageBox);
    }
}
