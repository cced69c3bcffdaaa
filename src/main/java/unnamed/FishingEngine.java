/*
 * Simulates up to ten fish in a fixed-point swim area and drives the fishing state machine around
 * them. Positions and speeds are 16.16 values, and a full turn of angle is 0x1000000. Each frame,
 * update moves the fish through updateFish and may award background catches through updateBites.
 * In state 5 it looks for a bite, and in state 6 it runs the fight against the hooked fish. A
 * biting fish makes timed runs at the lure until a strike window opens, and setState carries the
 * side effects of hooking (6), landing (8) and release (10). The static tables from /fishdata.bin
 * and the shared random generator are set up by the constructor and must exist before any fish is
 * spawned or fought.
 */
package unnamed;

import com.slg.j2me.game.GameApp;
import com.slg.j2me.lib.sys.Application;

import java.util.Vector;

/**
 * FishingEngine — fish simulation and fishing state machine: spawning, movement,
 * bites, fights and catches. All positions, speeds and angles are fixed-point.
 */
public final class FishingEngine {
    /**
     * Static, so every engine shares one generator; each construction replaces and reseeds it.
     */
    public static RandomGenerator random;

    // State machine
    public int state = 10; // current fishing state
    /**
     * Reset to 0 on every setState and advanced by frameDelta in update, so it measures time spent
     * in the current state.
     */
    public int timer; // state timer (fixed-point)

    // scales the per-fish start strength table
    public static final int strengthStep = FixedMath.parse("0.01");

    /**
     * Spawn x is drawn from -20 to 20 units.
     */
    private static final int spreadX = FixedMath.parse("20.0");

    // Y range for spawning in the normal fishing zone
    private static final int minOffsetY = FixedMath.parse("-8.0");
    private static final int maxOffsetY = FixedMath.parse("2.0");

    // Y range for spawning hidden fish
    private static final int hiddenMinY = FixedMath.parse("12.0");
    private static final int hiddenMaxY = FixedMath.parse("18.0");

    // Movement speed range
    private static final int minSwimSpeed = FixedMath.parse("0.5");
    private static final int maxSwimSpeed = FixedMath.parse("2.0");

    /**
     * Speed in units per second given to fish sent off by scareFish or releaseFish.
     */
    private static final int fleeSpeed = FixedMath.parse("5");
    private static final int minFleeTime = FixedMath.parse("3"); // flee time range
    private static final int maxFleeTime = FixedMath.parse("5");

    // Swim area bounds
    public static final int minSwimX = FixedMath.parse("-21.0");
    public static final int maxSwimX = FixedMath.parse("21.0");
    public static final int minSwimY = FixedMath.parse("-16.0");
    public static final int maxSwimY = FixedMath.parse("18.0");
    public static final int minHiddenY = FixedMath.parse("12"); // lower Y bound for hidden fish
    public static final int maxDepth = FixedMath.parse("4");

    /**
     * Spin rate of fishWiggle in states 2 and 5; multiplied by frameDelta it gives angle units per
     * frame that wrap at a full turn.
     */
    private static final int wiggleSpeed = FixedMath.parse("800");

    // Fish size ratios — {near, far} per fish type
    public static final int[][] sizeRatios = {
            {FixedMath.parse("0.42"), FixedMath.parse("0.6")},
            {FixedMath.parse("0.56"), FixedMath.parse("0.8")},
            {FixedMath.parse("0.7"), FixedMath.parse("1.0")},
            {FixedMath.parse("0.84"), FixedMath.parse("1.2")},
            {FixedMath.parse("1.05"), FixedMath.parse("1.5")},
            {FixedMath.parse("1.6"), FixedMath.parse("2.0")}};

    // size scale range
    public static final int minScale = FixedMath.parse("0.9");
    public static final int maxScale = FixedMath.parse("1.1");

    // Fish data arrays
    public int[][] fishPos = new int[10][3]; // fish positions [x, y, z]
    /**
     * Static, so head positions are shared by every engine instance; updateFish recomputes them
     * each frame and checkBite measures the lure from them.
     */
    public static int[][] fishHeadPos = new int[10][3]; // head position, ahead of fishPos along the heading
    public int[][] fishVel = new int[10][3];
    /**
     * Index 0 and 1 come from sizeRatios times one 0.9 to 1.1 scale; the head sits radius[1] plus
     * half of radius[0] ahead of the body.
     */
    public int[][] fishRadius = new int[10][2];
    /**
     * Heading in angle units; sin(angle) gives the y part and sin(angle plus a quarter turn) the x
     * part.
     */
    public int[] fishAngle = new int[10];
    public int[] fishWiggle = new int[10];
    public int[] fishPhase = new int[10]; // swim pulse scale
    public int[] fishPulseAngle = new int[10]; // swim pulse angle
    public int[] fishType = new int[10]; // index into fish type config
    public int[] fishState = new int[10]; // 0=swimming, 1=biting, 2=hooked, 3=caught, 5=fleeing
    public int[] fishWeight = new int[10]; // assigned weight in ounces
    /**
     * Counted in milliseconds: updateFish subtracts frameMillis, spawning sets 500 to 1500 and
     * each bite roll sets 500.
     */
    public int[] fishCooldown = new int[10]; // time before the fish may bite again
    public int[] fleeTimer = new int[10];
    public boolean[] fishHidden = new boolean[10];

    public int fishCount; // active fish count

    // Hook / Fight state
    public int hookedIndex; // index of currently hooked fish
    public int lureType;
    public int fightCenterX; // x the hooked fish is pulled back to
    public int fightPattern; // direction the fish pulls (0-2)
    public int fishEnergy; // fish strength; the fish gets away at full value
    /**
     * Line load from FishingGame.computeLineLoad; at 1.0 or more the line counts as strong in
     * updateFight.
     */
    public int lineStrength;
    public int lineTension; // the line breaks at full value
    public int fightPhase; // animation phase
    public int nextPatternTime; // time until the next pattern change
    public int fightSubState; // 0=backing off, 1=approaching lure, 2=backing off for another run, 3=strike window
    public int strikeTimer; // countdown timer for strike window (fixed-point seconds)
    public int runsLeft; // remaining runs at the lure before the strike window
    public int runDistance; // back-off distance of the current run

    public static final int minPatternTime = FixedMath.parse("1.0");
    public static final int maxPatternTime = FixedMath.parse("3.0");
    private static final int minJitter = FixedMath.parse("2"); // side jitter range
    private static final int maxJitter = FixedMath.parse("10");
    private static final int scareRadius = FixedMath.parse("6"); // around the hooked fish

    // depth thresholds for splash effects
    private static final int jumpDepth = FixedMath.parse("14");
    private static final int sprayDepth = FixedMath.parse("22");
    private static final int splashDepth = FixedMath.parse("25");

    // splash effect interval range
    private static final int splashIntervalMin = FixedMath.parse("0.4");
    private static final int splashIntervalMax = FixedMath.parse("1.2");

    // fight balance constants
    private static final int minStartTension = FixedMath.parse("0.2");
    private static final int maxStartTension = FixedMath.parse("0.8");
    private static final int tensionGainRate = FixedMath.parse("0.2");
    private static final int tensionLossRate = FixedMath.parse("0.02");
    private static final int backOffSpeed = FixedMath.parse("2");
    private static final int approachSpeed = FixedMath.parse("8");
    private static final int backOffDistance = FixedMath.parse("2");
    private static final int minRunDistance = FixedMath.parse("2");
    private static final int maxRunDistance = FixedMath.parse("5");
    private static final int reachDistance = FixedMath.parse("0.5");
    private static final int strikeWindowTime = FixedMath.parse("0.75"); // seconds
    private static final int strikeSpeed = FixedMath.parse("1");

    // Data tables loaded from /fishdata.bin
    public static short[] fishMinWeight = null;
    public static short[] fishMaxWeight = null;
    public static short[][] lureAttract = new short[5][];
    public static short[] startStrengthTable = null;
    public static short[] strengthIncTable = null;
    public static short[] strengthDecTable = null;
    /**
     * Read through tableEntry: columns 0 to 4 are percentage chances for fish types 0 to 4 in
     * background bites, column 5 feeds computeBiteDelay.
     */
    public static short[][] biteTable = new short[10][];

    private static short[] fishTypes = null;
    /**
     * Per entry of fishTypes, milliseconds until that entry's next background bite roll.
     */
    private static int[] biteTimers = null;
    public static int[][] fishCatchTable = null;
    /**
     * updateBites does nothing while FishingGame.timeLeft is below this value.
     */
    public static int biteThreshold = 30000;

    public int[] screenPos = new int[4];
    /**
     * Seconds until the next ambient event posted to the line controller.
     */
    private int ambientTimer = FixedMath.parse("3.0");

    // Transition state
    public static int pendingState = -1;
    public static int transitionMode = 1; // 0=idle, 1=fading in, 2=fading out
    public static int transitionTimer = 0; // progress timer (0..16384)
    /**
     * Fade factor in 16.16: rises from 0 to 1.0 while fading in, falls from 1.0 to 0 while fading
     * out, and is 1.0 when idle.
     */
    public static int transitionScale = 0;

    /**
     * Running totals filled by updateBites; static, so shared across engines.
     */
    private static int[] cumulativeChances = new int[5];
    /**
     * Seconds until the next splash during a fight; starting at 0 makes the first fight frame
     * spawn one.
     */
    private int splashEffectTimer = 0;

    // Temp array for distance calculations
    public int[] scratch = new int[3];

    /**
     * Column 0 to 4 hold bite chances and column 5 the value behind the bite delay.
     */
    public static final int tableEntry(int fishType, int column) {
        return biteTable[fishType][column];
    }

    public FishingEngine() {
        random = new RandomGenerator();
        // Millisecond clock truncated to int, so the seed differs per run.
        int seed = (int) System.currentTimeMillis();
        random.seed(seed);
        loadFishData();
    }

    /**
     * Each known header fills its table; an unknown header is ignored, and a listed header missing
     * from the file leaves its array or lureAttract slot null.
     */
    private void loadFishData() {
        Vector lines = new Vector();
        // Header names are matched by position i, and that same position is passed to readColumn
        // with the row data.
        String[] lineArray = DataLoader.readTable("/fishdata.bin", lines);
        for (int i = 0; i < lineArray.length; i++) {
            if (lineArray[i].compareTo("MinWeightLbs") == 0) {
                fishMinWeight = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("MaxWeightLbs") == 0) {
                fishMaxWeight = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("Lure1_Attract_Per") == 0) {
                lureAttract[0] = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("Lure2_Attract_Per") == 0) {
                lureAttract[1] = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("Lure3_Attract_Per") == 0) {
                lureAttract[2] = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("Lure4_Attract_Per") == 0) {
                lureAttract[3] = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("Lure5_Attract_Per") == 0) {
                lureAttract[4] = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("StartStrength") == 0) {
                startStrengthTable = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("StrengthIncRate") == 0) {
                strengthIncTable = DataLoader.readColumn(lines, i);
            } else if (lineArray[i].compareTo("StrengthDecRate") == 0) {
                strengthDecTable = DataLoader.readColumn(lines, i);
            }
        }
        // Drops the row data once the needed columns have been read.
        lines.removeAllElements();
    }

    public static final int randomRange(int min, int max) {
        // Inclusive at both ends, as the remainder spans max - min + 1 values; it works on raw
        // 16.16 values too, so randomRange(0.5, 2.0) can return any raw value from 32768 to
        // 131072.
        return (Math.abs(random.nextInt()) % ((max - min) + 1)) + min;
    }

    public static final boolean randomFlag() {
        // True when the low bit of the draw is set.
        return (random.nextInt() & 0x1) == 0x1;
    }

    // random angle (0..0xffffff)
    public static final int randomBits() {
        // Masking to 24 bits keeps the result within one full turn.
        return random.nextInt() & 0xffffff;
    }

    public final void startCasting() {
        // State 1 clears hookedIndex in setState.
        setState(1);
    }

    public final void reset() {
        // Only empties the fish list; state and transition fields are left as they are.
        clearFish();
    }

    /**
     * Every change zeroes the transition fields and restarts timer, so a state set directly shows
     * at full scale with no fade. State 6 needs hookedIndex to point at the biting fish, since
     * startHooked reads its arrays; state 10 lets any hooked fish flee first. The screen is told
     * last, after these side effects.
     */
    public final void setState(int newState) {
        Utils.reset();

        transitionTimer = 0;
        transitionMode = 0;
        transitionScale = 0;
        state = newState;
        timer = 0;

        switch (state) {
            case 1:
                hookedIndex = -1;
                break;

            case 6: {
                startHooked();
                break;
            }

            case 8: {
                landFish();
                break;
            }

            case 10: {
                if (hookedIndex != -1) {
                    releaseFish(hookedIndex);
                }
                break;
            }

            default:
                break;
        }

        GameApp.gameScreen.onStateChanged(newState);
    }

    /**
     * Main update loop — called each frame.
     */
    public final void update() {
        // paused while a transition runs
        if (transitionMode != 0) return;

        // Frame time in 16.16 seconds.
        int delta = Application.frameDelta;
        timer += delta;
        // Fish move every frame whatever the state, so they keep swimming during casting and
        // fights.
        updateFish();

        // Background bites only run in continueMode 1.
        if (MainMenuScreen.continueMode == 1) {
            updateBites();
        }

        switch (state) {
            case 5:
                if (hookedIndex == -1) {
                    // Only one fish bites at a time; once one bites, hookedIndex stays set until
                    // it is released or scared off.
                    tryHookFish();
                }
                break;
            case 6:
                updateFight();
                if (hookedIndex != -1) {
                    // Sends free fish within 6 units of the hooked fish away from it; scareFish
                    // only touches states 0 and 5, so the hooked fish in state 2 is untouched.
                    scareFish(fishPos[hookedIndex], scareRadius, false);
                    // Full tension, 1.0, ends the fight in state 12.
                    if (lineTension >= 65536) {
                        setState(12);
                    }
                }
                break;
            default:
                break;
        }

        ambientTimer -= Application.frameDelta;
        if (ambientTimer <= 0) {
            // Picks one of ten lanes and one of event codes 12 to 14 at random.
            int lane = randomRange(0, 9);
            FishingGame.lineController.postEvent(randomRange(12, 14), lane);
            // Next ambient event in 3 to 8 whole seconds, shifted into 16.16.
            ambientTimer = randomRange(3, 8) << 16;
        }
    }

    /**
     * Starts a fade-out that ends in setState(newState) through updateTransition; a call for
     * another target during a fade-out replaces pendingState without restarting the timer.
     */
    public final void queueState(int newState) {
        // fade-out already running for the same destination
        if (transitionMode == 2 && pendingState == newState) return;
        // already in that state, no transition in progress
        if (transitionMode != 2 && state == newState) return;
        pendingState = newState;
        transitionMode = 2;
    }

    // Timer advances by Application.frameDelta each frame
    public final void updateTransition() {
        if (transitionMode != 0) {
            // The timer stops at 16384, which is 0.25 in 16.16, and multiplying by 4.0 (262144)
            // maps it onto 0 to 1.0; at 8192 the scale is 0.5 in either direction.
            transitionTimer = FixedMath.clamp(transitionTimer + Application.frameDelta, 0, 16384);
            if (transitionMode == 1) {
                transitionScale = FixedMath.mul(transitionTimer, 262144);
            } else {
                transitionScale = 65536 - FixedMath.mul(transitionTimer, 262144);
            }
            // At the end of a fade-out setState switches to the pending state and itself sets
            // transitionMode to 0, so no fade-in follows from here; the end of a fade-in just goes
            // idle.
            if (transitionTimer >= 16384) {
                transitionTimer = 0;
                if (transitionMode == 2) {
                    setState(pendingState);
                    return;
                }
                transitionMode = 0;
                return;
            }
        } else {
            transitionScale = 65536;
        }
    }

    // delay in milliseconds until the next background bite of the given fish type
    public static final int computeBiteDelay(int fishType) {
        int chance = tableEntry(fishType, 5);
        // Base seconds are 30 plus 30 * (100 - chance) / 100 with integer division, minus 0 to
        // 5000 ms of jitter: chance 50 gives 45 s, so 40000 to 45000 ms; chance 100 gives 25000 to
        // 30000 ms.
        return (30 + 30 * (100 - chance) / 100) * 1000 + ((randomRange(0, 10000) - 10000) >> 1);
    }

    public final void updateBites() {
        if (FishingGame.timeLeft < biteThreshold) return;
        // Entry 0 of fishTypes is skipped; each later entry keeps its own timer.
        for (int i = 1; i < fishTypes.length; i++) {
            biteTimers[i] -= Application.frameMillis;

            if (biteTimers[i] <= 0) {
                biteTimers[i] = computeBiteDelay(fishTypes[i]);

                // Builds running totals of columns 0 to 4, so 10, 20, 30, 0, 0 becomes 10, 30, 60,
                // 60, 60.
                for (int j = 0; j < 5; j++) {
                    int entry = tableEntry(fishTypes[i], j);
                    cumulativeChances[j] = entry;
                    if (j != 0) {
                        cumulativeChances[j] += cumulativeChances[j - 1];
                    }
                }

                int roll = randomRange(1, 100);

                int chosen = -1;
                int j = 0;
                // Takes the first total above the roll: with those totals, roll 25 picks 1, roll
                // 59 picks 2, and any roll of 60 or more picks nothing, so totals under 100 leave
                // a chance of no catch.
                while (j < 5) {
                    if (roll >= cumulativeChances[j]) {
                        j++;
                        continue;
                    }
                    chosen = j;
                    break;
                }

                if (chosen != -1) {
                    // The chosen column index doubles as the fish type whose weight is rolled.
                    awardCatch(i, chosen, rollFishWeight(chosen));
                }
            }
        }
    }

    public final void awardCatch(int i, int chosen, int fishWeight) {
        int pounds;
        // Ounces become whole pounds by truncation, so 40 oz counts as 2 lb; the level's bonus per
        // pound is added to timeLeft scaled by 1000, and the full ounces go to caughtOunces.
        int bonus = (pounds = fishWeight / 16) * FishingGame.bonusPerPound[FishingGame.levelIndex];

        FishingGame.timeLeft += bonus * 1000;

        int points = pounds * FishingGame.pointsPerPound[FishingGame.levelIndex];

        FishingGame.score += points;

        FishingGame.caughtOunces += fishWeight;
    }

    // weight in ounces between the type's min and max pounds
    public static final int rollFishWeight(int fishType) {
        // Tables hold whole pounds, times 16 for ounces: a 1 to 3 lb type yields 16 to 48 oz
        // inclusive.
        return randomRange(fishMinWeight[fishType] * 16, fishMaxWeight[fishType] * 16);
    }

    public final void spawnFish(int type) {
        // Takes the next free slot; the arrays hold ten fish, so callers must keep fishCount at 10
        // or less.
        int i = fishCount++;

        fishType[i] = type;

        boolean hidden = false;
        // In continueMode 1, fish of the lure's type spawn hidden in the 12 to 18 band, and
        // bounceFish turns them back once y drops under 12.
        if (MainMenuScreen.continueMode == 1 && type == lureType) {
            hidden = true;
        }
        fishHidden[i] = hidden;
        fishPos[i][0] = randomRange(-spreadX, spreadX);
        if (hidden) {
            fishPos[i][1] = randomRange(hiddenMinY, hiddenMaxY);
        } else {
            fishPos[i][1] = randomRange(minOffsetY, maxOffsetY);
        }
        // z stays 0, since velocity z is also set to 0.
        fishPos[i][2] = 0;
        initFishMotion(i);

        // size multiplier scales both radii
        int ratio = randomRange(minScale, maxScale);
        fishRadius[i][0] = FixedMath.mul(sizeRatios[type][0], ratio);
        fishRadius[i][1] = FixedMath.mul(sizeRatios[type][1], ratio);

        // The starting heading matches the velocity, so turnFish has nothing to turn at first.
        fishAngle[i] = computeAngle(fishVel[i]);
        fishWiggle[i] = 0;
        fleeTimer[i] = 0;
        fishPhase[i] = 0;
        // A random pulse start keeps fish from pulsing in step.
        fishPulseAngle[i] = randomBits();
        fishState[i] = 0;
        fishWeight[i] = rollFishWeight(type);
        // 500 to 1500 ms before the fish may first bite.
        fishCooldown[i] = randomRange(500, 1500);
    }

    /**
     * Spawn multiple fish of a given type.
     */
    public final void spawnFishes(int type, int count) {
        for (int i = 0; i < count; i++) {
            spawnFish(type);
        }
    }

    /**
     * Assign a random velocity to a fish.
     *
     * @param index fish array index
     */
    public final void initFishMotion(int index) {
        // 0.5 to 2.0 units per second, any raw value between.
        int speed = randomRange(minSwimSpeed, maxSwimSpeed);
        int angle;
        if (fishHidden[index]) {
            // hidden fish swim nearly straight along one axis, either way
            int base = randomFlag() ? 8388608 : 0;
            // Base is 0 or half a turn (8388608); adding up to 16 raw units either way and masking
            // keeps the angle within the turn, so 0 minus 5 wraps to 0xfffffb.
            angle = (base + randomRange(-16, 16)) & 0xffffff;
        } else {
            angle = randomBits();
        }
        // Sin of the angle plus a quarter turn is the cosine, giving the x part: angle 0 gives
        // (speed, 0), half a turn gives (-speed, 0).
        fishVel[index][0] = FixedMath.mul(speed, FixedMath.sin(angle + 4194304));
        fishVel[index][1] = FixedMath.mul(speed, FixedMath.sin(angle));
        fishVel[index][2] = 0;
    }

    /**
     * Direction angle of a vector.
     *
     * @param vec vector [x, y, ...]
     * @return angle in fixed-point range [0, 0x1000000)
     */
    public final int computeAngle(int[] vec) {
        int vx = vec[0];
        int vy = vec[1];

        int len = FixedMath.sqrt(
                FixedMath.mul(vx, vx) + FixedMath.mul(vy, vy));

        // A zero vector returns angle 0.
        if (len == 0) {
            return 0;
        }

        int cosRatio = FixedMath.div(vx, len);
        int angle = 4194304 - FixedMath.toAngle(cosRatio);

        // A negative y mirrors the angle into the other half turn by negating it modulo a full
        // turn.
        if (vy < 0) {
            angle = (-angle) & 0xffffff;
        }
        return angle;
    }

    public final void clearFish() {
        // Old slot contents stay until spawnFish overwrites them from slot 0.
        fishCount = 0;
        hookedIndex = -1;
    }

    // keeps a fish inside the swim area
    private void bounceFish(int i) {
        // x is clamped and reflected at both walls.
        if (fishPos[i][0] < minSwimX) {
            fishPos[i][0] = minSwimX;
            fishVel[i][0] = -fishVel[i][0];
        }
        if (fishPos[i][0] > maxSwimX) {
            fishPos[i][0] = maxSwimX;
            fishVel[i][0] = -fishVel[i][0];
        }
        int minY = fishHidden[i] ? minHiddenY : minSwimY;
        // y is only reflected, not clamped, and only while still moving outward, so a fish past a
        // bound turns back without flipping again on the next frame.
        if (fishPos[i][1] < minY && fishVel[i][1] < 0) {
            fishVel[i][1] = -fishVel[i][1];
        }
        if (fishPos[i][1] > maxSwimY && fishVel[i][1] > 0) {
            fishVel[i][1] = -fishVel[i][1];
        }
    }

    // a fish bites if the lure is close and in front of it, rolled against the lure's attraction rate
    private boolean checkBite(int i) {
        if (fishState[i] != 0) {
            return false;
        }
        if (fishCooldown[i] > 0) {
            return false;
        }
        int distance;
        // The lure must lie within 2.0 units (131072) of the head.
        if ((distance = VectorMath.distance(FishingGame.linePosition, fishHeadPos[i])) < 131072) {
            int dx = FishingGame.linePosition[0] - fishHeadPos[i][0];
            int dy = FishingGame.linePosition[1] - fishHeadPos[i][1];
            int dot;
            // A positive dot product of the head-to-lure vector and the velocity means the lure is
            // ahead, so fish swimming away never bite.
            if ((dot = FixedMath.mul(dx, fishVel[i][0]) + FixedMath.mul(dy, fishVel[i][1])) > 0) {
                // The equipped lure level picks a row in lureAttract, which gives a percentage per
                // fish type.
                int lure = FishingGame.getEquipLevel(3);
                short chance = lureAttract[lure][fishType[i]];
                int roll = randomRange(0, 99);
                // Any roll, won or lost, sets 500 ms of cooldown, so a fish near the lure rolls at
                // most every half second; chance 30 means rolls 0 to 29 bite.
                fishCooldown[i] = 500;
                if (roll < chance) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startHooked() {
        fishState[hookedIndex] = 2;
        fightPattern = randomRange(0, 2);
        // The table value is scaled by 0.01, so 50 gives about 0.5 strength.
        fishEnergy = getStartStrength();
        lineStrength = FishingGame.computeLineLoad();
        // Starting tension is FixedMath.lerp of the line load with 0.2 and 0.8 as bounds.
        lineTension = FixedMath.lerp(lineStrength, minStartTension, maxStartTension);
        fightPhase = 0;
        nextPatternTime = randomRange(minPatternTime, maxPatternTime);
        // The fish's x at the hook becomes the center its jitter is drawn around.
        fightCenterX = fishPos[hookedIndex][0];
    }

    private void landFish() {
        fishState[hookedIndex] = 3;
        // Landing awards the hooked fish's own rolled weight, while background catches roll a new
        // one.
        awardCatch(0, fishType[hookedIndex], fishWeight[hookedIndex]);
    }

    public final boolean isFighting() {
        // States 6, 7 and 8 count as fighting.
        if (state != 6 && state != 7 && state != 8) {
            return false;
        }
        return true;
    }

    public final boolean isLanded() {
        // States 9 and 12 count as landed.
        if (state != 9 && state != 12) {
            return false;
        }
        return true;
    }

    public final boolean isNearSurface() {
        int depth;
        // Depth is the fish's y minus the rod's y; 4 units or less counts as near the surface.
        // Needs hookedIndex set.
        if ((depth = fishPos[hookedIndex][1] - FishingGame.rodPosition[1]) <= maxDepth) {
            return true;
        }
        return false;
    }

    public final void pullFish(int amount) {
        // Lowering y reduces the depth used by isNearSurface and the splash thresholds.
        fishPos[hookedIndex][1] -= amount;
    }

    public final int getHookedWeight() {
        return fishWeight[hookedIndex];
    }

    private boolean tryHookFish() {
        // Fish are checked in slot order and the first bite wins, so lower slots get the first
        // chance each frame.
        for (int i = 0; i < fishCount; i++) {
            if (checkBite(i)) {
                fishState[i] = 1;
                fightSubState = 0;
                strikeTimer = 0;
                // Type 5 makes 6 to 8 runs at the lure before the strike window; other types make
                // 0 to 3.
                if (fishType[i] == 5) {
                    runsLeft = randomRange(6, 8);
                } else {
                    runsLeft = randomRange(0, 3);
                }
                hookedIndex = i;
                FishingGame.computeScreenPoint(screenPos, fishHeadPos[i]);
                int screenX = screenPos[0];
                int screenY = screenPos[1];
                // Effect 1 at the head marks the first touch; updateBitingFish spawns the same
                // effect for each later run.
                FishingGame.lineController.spawnEffect(1, screenX, screenY);
                return true;
            }
        }
        return false;
    }

    private void updateFight() {
        int delta = Application.frameDelta;
        // 1048576 is 16.0, so the phase advances 16 animation frames per second.
        fightPhase += FixedMath.mul(1048576, delta);
        // The mask wraps the phase within frameCount frames, as frameCount << 16 minus 1 is an
        // all-ones mask when frameCount is a power of two.
        fightPhase &= (FishingGame.downArrowSprite.frameCount << 16) - 1;
        boolean strongLine = lineStrength >= 65536;
        nextPatternTime -= delta;
        // Every 1 to 3 seconds the pull direction changes and the fish regains strength; reaching
        // 1.0 lets it escape, ending in state 13 with a tip.
        if (nextPatternTime <= 0) {
            nextPatternTime = randomRange(minPatternTime, maxPatternTime);
            fightPattern = randomRange(0, 2);
            fishEnergy += getStrengthIncrease();
            if (fishEnergy >= 65536) {
                fishEnergy = 65536;
                releaseFish(hookedIndex);
                setState(13);
                FishingGame.messagePanel.clear();
                FishingGame.messagePanel.append(FishingGame.gameFont, "FISH GOT AWAY!\n");
                FishingGame.messagePanel.append(FishingGame.textFont, "Tip: Fight against the fish to reduce its strength!");
                FishingGame.messagePanel.layout();
                return;
            }
        }
        // the player counters by pressing the key matching the fish's pull
        boolean countered = false;
        // Key 16 held means reeling; keys 8, 4 and 2 must be fresh presses matching patterns 0, 1
        // and 2.
        boolean reeling = Screen.isKeyDown(16);
        switch (fightPattern) {
            case 0:
                if (Screen.isKeyPressed(8)) {
                    countered = true;
                }
                break;
            case 1:
                if (Screen.isKeyPressed(4)) {
                    countered = true;
                }
                break;
            case 2:
                if (Screen.isKeyPressed(2)) {
                    countered = true;
                }
                break;
            default:
                break;
        }
        // A counter drains strength at once; without reeling and on a weak line it also eases
        // tension by 0.02 times (2.0 - energy) / 2 per press, so energy 0 gives 0.02 and energy
        // 1.0 gives 0.01.
        if (countered) {
            fishEnergy -= getStrengthDecrease();
            if (fishEnergy <= 0) {
                fishEnergy = 0;
            }
            if (!reeling) {
                int loss = FixedMath.mul(tensionLossRate, 131072 - fishEnergy >> 1);
                if (!strongLine) {
                    lineTension -= loss;
                }
                if (lineTension <= 0) {
                    lineTension = 0;
                }
            }
        }
        // Reeling raises tension by 0.2 times energy per second, and a strong line adds a quarter
        // of that even without reeling; energy 0.5 while reeling adds 0.1 per second, so tension
        // goes from 0.5 to the 1.0 cap in 5 s.
        if (reeling || strongLine) {
            int gain = FixedMath.mul(tensionGainRate, fishEnergy);
            if (!reeling) {
                gain >>= 2;
            }
            lineTension += FixedMath.mul(gain, delta);
            if (lineTension > 65536) {
                lineTension = 65536;
            }
        }
        // x is reset to the center before jitter is added, so jitter never builds up; its width
        // grows from 2 to 10 with tension and is scaled by delta.
        fishPos[hookedIndex][0] = fightCenterX;
        int jitter = FixedMath.lerp(lineTension, minJitter, maxJitter);
        fishPos[hookedIndex][0] += FixedMath.mul(randomRange(-jitter, jitter), delta);
        // center x drifts back to 0
        int drift = FixedMath.parse("5");
        if (fightCenterX > 0) {
            fightCenterX -= FixedMath.mul(drift, delta);
            fightCenterX = FixedMath.max(fightCenterX, 0);
        } else if (fightCenterX < 0) {
            fightCenterX += FixedMath.mul(drift, delta);
            fightCenterX = FixedMath.min(fightCenterX, 0);
        }
        // The drawn heading is redrawn each frame between one eighth and three eighths of a turn.
        fishAngle[hookedIndex] = randomRange(2097152, 6291456);
        splashEffectTimer -= delta;
        if (splashEffectTimer <= 0) {
            FishingGame.computeScreenPoint(screenPos, fishPos[hookedIndex]);
            int screenX = screenPos[0];
            int screenY = screenPos[1];
            int depth;
            // Shallower fish splash more: up to 14 units deep the fish sprite jumps with effects 3
            // and 4 (types 0 and 1 show only one of them half the time), up to 22 one of 3 or 4,
            // up to 25 effect 2, deeper effect 0.
            if ((depth = fishPos[hookedIndex][1] - FishingGame.rodPosition[1]) <= jumpDepth) {
                FishingGame.lineController.spawnFish(fishType[hookedIndex], screenX, screenY);
                boolean both;
                if (fishType[hookedIndex] < 2) {
                    both = randomFlag();
                } else {
                    both = true;
                }
                if (both) {
                    FishingGame.lineController.spawnEffect(3, screenX, screenY);
                    FishingGame.lineController.spawnEffect(4, screenX, screenY);
                } else {
                    FishingGame.lineController.spawnEffect(randomFlag() ? 3 : 4, screenX, screenY);
                }
            } else if (depth <= sprayDepth) {
                FishingGame.lineController.spawnEffect(randomFlag() ? 3 : 4, screenX, screenY);
            } else if (depth <= splashDepth) {
                FishingGame.lineController.spawnEffect(2, screenX, screenY);
            } else {
                FishingGame.lineController.spawnEffect(0, screenX, screenY);
            }
            // Next splash in 0.4 to 1.2 seconds.
            splashEffectTimer = randomRange(splashIntervalMin, splashIntervalMax);
        }
    }

    private void updateFish() {
        int delta = Application.frameDelta;
        for (int i = 0; i < fishCount; i++) {
            // Cooldown counts down in milliseconds and stops at 0.
            fishCooldown[i] = FixedMath.max(0, fishCooldown[i] - Application.frameMillis);
            // Only swimming (0) and fleeing (5) fish move by velocity here; biting fish move in
            // updateBitingFish and the hooked fish in updateFight.
            switch (fishState[i]) {
                case 0:
                case 5:
                    fishPos[i][0] += FixedMath.mul(fishVel[i][0], delta);
                    fishPos[i][1] += FixedMath.mul(fishVel[i][1], delta);
                    bounceFish(i);
                    turnFish(i);
                    break;
                default:
                    break;
            }
            if (fishState[i] == 1) {
                updateBitingFish(i);
            }
            // When the flee timer runs out the fish swims calmly again with a fresh random
            // velocity.
            if (fishState[i] == 5) {
                fleeTimer[i] -= delta;
                if (fleeTimer[i] <= 0) {
                    fleeTimer[i] = 0;
                    fishState[i] = 0;
                    initFishMotion(i);
                }
            }
            if (fishState[i] != 2 && fishState[i] != 1) {
                // The pulse scale runs from 0.5 to 1.0: sin plus 1.0, quartered, plus 0.5, with
                // the angle turning 3/8 of a turn per second; biting and hooked fish hold a flat
                // 1.0.
                fishPhase[i] = (FixedMath.sin(fishPulseAngle[i]) + 65536 >> 2) + 32768;
                fishPulseAngle[i] += FixedMath.mul(6291456, Application.frameDelta);
                fishPulseAngle[i] &= 0xffffff;
            } else {
                fishPhase[i] = 65536;
            }
            updateWiggle(i);
            // Head offset along the heading; checkBite and updateBitingFish measure the lure from
            // this point.
            int offset = fishRadius[i][1] + (fishRadius[i][0] >> 1);
            fishHeadPos[i][0] = fishPos[i][0] + FixedMath.mul(offset, FixedMath.sin(fishAngle[i] + 4194304));
            fishHeadPos[i][1] = fishPos[i][1] + FixedMath.mul(offset, FixedMath.sin(fishAngle[i]));
        }
    }

    // turns the fish's drawn angle toward its velocity direction
    private void turnFish(int i) {
        int target = computeAngle(fishVel[i]);
        int current = fishAngle[i];
        // A fleeing fish may turn a full turn per second, others an eighth of a turn per second.
        int turnSpeed = fishState[i] == 5 ? 16777216 : 2097152;
        int step = FixedMath.mul(turnSpeed, Application.frameDelta);
        boolean turnPositive = false;
        int diff;
        // Wraps the difference into plus or minus half a turn so the fish takes the shorter way
        // round.
        if ((diff = target - current) < -8388608) {
            diff += 16777216;
        } else if (diff > 8388608) {
            diff -= 16777216;
        }
        if (diff > 0) {
            turnPositive = true;
        }
        boolean wasAbove = current > target;
        int next;
        if (turnPositive) {
            next = current + step;
        } else {
            next = current - step;
        }
        // If the step crosses the target the angle snaps onto it: current 100, target 150 and step
        // 80 give 180, past the target, so 150 is used.
        if ((next > target) != wasAbove) {
            next = target;
        }
        fishAngle[i] = next & 0xffffff;
    }

    private void updateWiggle(int i) {
        int delta = Application.frameDelta;
        boolean spinning = false;
        switch (fishState[i]) {
            case 2:
            case 5:
                spinning = true;
                break;
            default:
                break;
        }
        // Hooked and fleeing fish spin the wiggle continuously, wrapping at a full turn.
        if (spinning) {
            int step = FixedMath.mul(wiggleSpeed, delta);
            fishWiggle[i] += step;
            fishWiggle[i] &= 0xffffff;
            return;
        }
        // Other fish finish a started wiggle at one turn per second and stop at 0 once past a full
        // turn; a wiggle at 0 stays still.
        if (fishWiggle[i] != 0) {
            int step = FixedMath.mul(16777216, delta);
            fishWiggle[i] += step;
            if (fishWiggle[i] > 16777216) {
                fishWiggle[i] = 0;
            }
        }
    }

    // makes swimming fish within radius (or all, if force) flee away from pos
    public final void scareFish(int[] pos, int radius, boolean force) {
        int x = pos[0];
        int y = pos[1];
        // Comparing squared distances skips a square root for fish outside the radius.
        int radiusSq = FixedMath.mul(radius, radius);
        for (int i = 0; i < fishCount; i++) {
            switch (fishState[i]) {
                case 0:
                case 5:
                    {
                        int dx = fishPos[i][0] - x;
                        int dy = fishPos[i][1] - y;
                        int distSq = FixedMath.mul(dx, dx) + FixedMath.mul(dy, dy);
                        if (!force && distSq > radiusSq) {
                            break;
                        }
                        int dist;
                        int dirX;
                        int dirY;
                        // A fish exactly on the point flees along +x.
                        if ((dist = FixedMath.sqrt(distSq)) > 0) {
                            dirX = FixedMath.div(dx, dist);
                            dirY = FixedMath.div(dy, dist);
                        } else {
                            dirX = 65536;
                            dirY = 0;
                        }
                        fishVel[i][0] = FixedMath.mul(dirX, fleeSpeed);
                        fishVel[i][1] = FixedMath.mul(dirY, fleeSpeed);
                        fishState[i] = 5;
                        // max keeps a longer flee already under way.
                        fleeTimer[i] = FixedMath.max(fleeTimer[i], randomRange(minFleeTime, maxFleeTime));
                        if (i == hookedIndex) {
                            hookedIndex = -1;
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    public final void releaseFish(int i) {
        if (i == -1) {
            return;
        }
        // A caught fish keeps its state; any other flees along +y at flee speed for at least 3 to
        // 5 seconds.
        if (fishState[i] != 3) {
            fishVel[i][0] = 0;
            fishVel[i][1] = fleeSpeed;
            fishState[i] = 5;
            fleeTimer[i] = FixedMath.max(fleeTimer[i], randomRange(minFleeTime, maxFleeTime));
        }
        // Line effects are cleared only when the released fish was the hooked one.
        if (hookedIndex == i) {
            hookedIndex = -1;
            FishingGame.lineController.clearEffects();
        }
    }

    // a biting fish backs off and runs at the lure until the strike window opens
    private void updateBitingFish(int i) {
        // The run fields fightSubState, runsLeft, runDistance and strikeTimer are single fields,
        // so they describe one biting fish at a time.
        int delta = Application.frameDelta;
        // Unit direction from body to lure; a zero length leaves the zero vector as it is.
        VectorMath.subtract(scratch, FishingGame.linePosition, fishPos[i]);
        int dirX = scratch[0];
        int dirY = scratch[1];
        int length;
        if ((length = FixedMath.sqrt(FixedMath.mul(dirX, dirX) + FixedMath.mul(dirY, dirY))) > 0) {
            dirX = FixedMath.div(dirX, length);
            dirY = FixedMath.div(dirY, length);
        }
        int angle = computeAngle(scratch);
        // The fish faces the lure except in the strike window, where it keeps its last heading.
        if (fightSubState != 3) {
            fishAngle[i] = angle;
        }
        // Distance from the head, not the body, drives the sub-state changes below.
        VectorMath.subtract(scratch, FishingGame.linePosition, fishHeadPos[i]);
        int headX = scratch[0];
        int headY = scratch[1];
        int headDist = FixedMath.sqrt(FixedMath.mul(headX, headX) + FixedMath.mul(headY, headY));
        switch (fightSubState) {
            // Sub-state 0 backs off at 2 units per second until the head is 2 units from the lure.
            case 0:
                {
                    int speed = backOffSpeed;
                    fishVel[i][0] = -FixedMath.mul(dirX, speed);
                    fishVel[i][1] = -FixedMath.mul(dirY, speed);
                    fishPos[i][0] += FixedMath.mul(fishVel[i][0], delta);
                    fishPos[i][1] += FixedMath.mul(fishVel[i][1], delta);
                    if (headDist >= backOffDistance) {
                        fightSubState = 1;
                        return;
                    }
                    break;
                }
            case 1:
                {
                    // Within 0.5 units, either another run starts (effect 1, back-off of 2 to 5
                    // units) or, with no runs left, the strike window opens (effect 2) with the
                    // fish drifting at 1 unit per second for 0.75 s.
                    if (headDist < reachDistance) {
                        FishingGame.computeScreenPoint(screenPos, fishHeadPos[hookedIndex]);
                        int screenX = screenPos[0];
                        int screenY = screenPos[1];
                        if (runsLeft > 0) {
                            FishingGame.lineController.spawnEffect(1, screenX, screenY);
                            runDistance = randomRange(minRunDistance, maxRunDistance);
                            fightSubState = 2;
                            runsLeft--;
                        } else {
                            FishingGame.lineController.spawnEffect(2, screenX, screenY);
                            strikeTimer = strikeWindowTime;
                            int speed = strikeSpeed;
                            fishVel[i][0] = FixedMath.mul(dirX, speed);
                            fishVel[i][1] = FixedMath.mul(dirY, speed);
                            fightSubState = 3;
                        }
                        return;
                    }
                    // Charges at 8 units per second and recomputes the head from the new body
                    // position.
                    int speed = approachSpeed;
                    fishVel[i][0] = FixedMath.mul(dirX, speed);
                    fishVel[i][1] = FixedMath.mul(dirY, speed);
                    fishPos[i][0] += FixedMath.mul(fishVel[i][0], delta);
                    fishPos[i][1] += FixedMath.mul(fishVel[i][1], delta);
                    int offset = fishRadius[i][1] + (fishRadius[i][0] >> 1);
                    int offsetX = FixedMath.mul(offset, FixedMath.sin(fishAngle[i] + 4194304));
                    int offsetY = FixedMath.mul(offset, FixedMath.sin(fishAngle[i]));
                    fishHeadPos[i][0] = fishPos[i][0] + offsetX;
                    fishHeadPos[i][1] = fishPos[i][1] + offsetY;
                    VectorMath.subtract(scratch, FishingGame.linePosition, fishHeadPos[i]);
                    int toLureX = scratch[0];
                    int toLureY = scratch[1];
                    // snap the head onto the lure once it has passed it
                    int dot = FixedMath.mul(toLureX, fishVel[i][0]) + FixedMath.mul(toLureY, fishVel[i][1]);
                    // The head passed the lure this frame, so the body is moved back to put the
                    // head exactly on it and the next frame sees a distance under 0.5.
                    if (dot <= 0) {
                        fishHeadPos[i][0] = FishingGame.linePosition[0];
                        fishHeadPos[i][1] = FishingGame.linePosition[1];
                        fishPos[i][0] = fishHeadPos[i][0] - offsetX;
                        fishPos[i][1] = fishHeadPos[i][1] - offsetY;
                    }
                    return;
                }
            // Sub-state 2 backs off at 2 units per second until the head is runDistance from the
            // lure, then charges again.
            case 2:
                {
                    int speed = backOffSpeed;
                    fishVel[i][0] = -FixedMath.mul(dirX, speed);
                    fishVel[i][1] = -FixedMath.mul(dirY, speed);
                    fishPos[i][0] += FixedMath.mul(fishVel[i][0], delta);
                    fishPos[i][1] += FixedMath.mul(fishVel[i][1], delta);
                    if (headDist >= runDistance) {
                        fightSubState = 1;
                        return;
                    }
                    break;
                }
            // Sub-state 3: without a strike within 0.75 s the fish flees and state 13 shows a tip.
            case 3:
                fishPos[i][0] += FixedMath.mul(fishVel[i][0], delta);
                fishPos[i][1] += FixedMath.mul(fishVel[i][1], delta);
                strikeTimer -= delta;
                if (strikeTimer <= 0) {
                    releaseFish(i);
                    setState(13);
                    FishingGame.messagePanel.clear();
                    FishingGame.messagePanel.append(FishingGame.gameFont, "TOO LATE!\n");
                    FishingGame.messagePanel.append(FishingGame.textFont, "Tip: Strike (press 8 or DOWN) as soon as you see a splash!");
                    FishingGame.messagePanel.layout();
                }
                break;
            default:
                break;
        }
    }

    private int getStartStrength() {
        // Table value times 0.01 gives the 16.16 strength.
        return startStrengthTable[fishType[hookedIndex]] * strengthStep;
    }

    private int getStrengthIncrease() {
        // Table value times 66 raw units, just over 0.001 each.
        return strengthIncTable[fishType[hookedIndex]] * 66;
    }

    private int getStrengthDecrease() {
        return strengthDecTable[fishType[hookedIndex]] * 66;
    }

    public final boolean isStrikeWindow() {
        // True only in sub-state 3 of the biting fish at hookedIndex.
        if (hookedIndex != -1 && fishState[hookedIndex] == 1 && fightSubState == 3) {
            return true;
        }
        return false;
    }

    public static final String getFishName(int type) {
        // Types 0 to 3 share names in pairs; any type outside 0 to 5 gives an empty string.
        switch (type) {
            case 0:
                return "Smallmouth Bass";
            case 1:
                return "Smallmouth Bass";
            case 2:
                return "Spotted Bass";
            case 3:
                return "Spotted Bass";
            case 4:
                return "Largemouth Bass";
            case 5:
                return "Kempy Bass";
            default:
                return "";
        }
    }
}
