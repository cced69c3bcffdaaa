/*
 * Runs the fishing gameplay screen. The constructor loads sprites, fonts, data tables, cameras and
 * menus. Each frame, update() reads input and steps a numbered state machine held in gameDirector:
 * aiming, casting, lure flight, waiting for a bite, the fight, landing, messages and results.
 * paint() then layers the background, fish, line, rod, boat and HUD. Most values are 16.16 fixed
 * point handled by FixedMath, and much state is public and static so FishingEngine and
 * LineController can share it. Any nonzero menuState freezes the simulation, and onStateChanged
 * rebuilds the message panel and per-state parameters for each new state number.
 */
package unnamed;

import com.slg.j2me.game.GameApp;
import com.slg.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FishingGame extends Screen implements MenuListener
{
/**
 * Any nonzero menuState counts as open, including the value 2 set by handleInput. update()
 * therefore stops simulating and the overlay text is hidden for each of these values, not only for
 * the pause menu.
 */
private static boolean isMenuOpen()
{
if (menuState != 0)
{
return true;
}
return false;
}
public final void onHide() {}
/**
 * Reloads whatever unloadResources released. When the pause menu was showing, it is refreshed and
 * laid out again against the reloaded resources.
 */
public final void onShow()
{
loadResources();
if (menuState == 1)
{
pauseMenu.refresh();
pauseMenu.layout();
}
}
public final void onDestroy()
{
unloadResources();
}
/**
 * Created in the constructor. The static helpers that read it, such as isRoundActive and
 * computeLineLoad, need a constructed FishingGame first.
 */
public static FishingEngine gameDirector;
public static ResourceFile gameResources;
public static Font gameFont;
public static Font textFont = null;
public static Sprite hurryBanner;
public static Sprite pauseMenuSprite;
public static Sprite gaugeEnergySprite;
public static Sprite gaugeTensionSprite;
public static Sprite gaugeIconSprite;
public static Sprite leftArrowSprite;
public static Sprite rightArrowSprite;
public static Sprite downArrowSprite;
public static Sprite reelSprite;
/**
 * The single text area reused by every state. onStateChanged, showStateMessage, onMenuItemSelected
 * and showHighScores each clear it and refill it.
 */
public static TextBlock messagePanel = new TextBlock();
/**
 * Two columns for the high score table: index 0 holds the names and markers, index 1 holds the
 * rounded scores. showHighScores fills both.
 */
public static TextBlock[] scorePanels = new TextBlock[2];
public static Menu activeScreen = null;
public static Menu pauseMenu = new Menu();
public static MenuItem pauseTitleItem = new MenuItem(false);
public static MenuItem optionsItem = new MenuItem(true);
public static MenuItem mainMenuItem = new MenuItem(true);
public static MenuItem resumeItem = new MenuItem(true);
public static MenuItem cheatItem = new MenuItem(true);
public static Menu quitMenu = new Menu();
public static MenuItem quitYesItem = new MenuItem(false);
public static MenuItem quitNoItem = new MenuItem(true);
/**
 * 0 means no menu. 1 means the pause menu, or the quit confirmation while confirmingQuit is set. 2
 * is set by handleInput when the choice panel is built.
 */
private static int menuState = 0;
/**
 * Grows by frameDelta while a menu is open and is capped at 16384, which is 0.25 in 16.16.
 * handleInput resets it when the choice panel opens.
 */
private static int pausedElapsed = 0;
private boolean confirmingQuit;
private static int pauseChoice = 0;
public static TextBlock menuPanel = new TextBlock();
public static TextBlock confirmPanel = new TextBlock();
public static short[] arcadeLocations = null;
public static short[][] equipmentLevels = new short[4][];
public static short[] bonusPerPound = null;
public static short[] pointsPerPound = null;
public static short[] timeLimits = null;
public static short[] targetPounds = null;
public static short[][] fishCounts = new short[6][];
/**
 * The constants below are 16.16 values parsed from decimal text. The pan group sets velocity caps
 * and acceleration in updateRodPan: the Pull pair in state 6, the Strike pair in state 5 and the
 * Normal pair in every other state.
 */
public static final int panLimitNormal = FixedMath.parse("30");
public static final int panLimitPull = FixedMath.parse("60");
public static final int panLimitStrike = FixedMath.parse("5");
public static final int panSpeedNormal = FixedMath.parse("60");
public static final int panSpeedPull = FixedMath.parse("400");
public static final int panSpeedStrike = FixedMath.parse("30");
/**
 * Outside state 6, this bounds the rod's x to ±16. update() also uses it to map rod x onto
 * viewShift, where -16 gives 0 and +16 gives 1.
 */
public static final int rodAngleLimit = FixedMath.parse("16.0");
public static final int rodSwingMargin = FixedMath.parse("1.5");
public static final int rodSwingRange = FixedMath.parse("7.0");
public static final int rodTipLimit = FixedMath.parse("20.0");
public static final int rodReturnSpeed = FixedMath.parse("25");
public static final int rodSwingLimit = FixedMath.parse("7.0");
public static final int rodDamping = FixedMath.parse("0.5");
public static final int reelDragMin = FixedMath.parse("4.0");
public static final int reelDragMax = FixedMath.parse("5.0");
/**
 * decreaseDistance never goes below this value (140) and increaseDistance never above maxDistance
 * (185). minDistance (160) caps the growth in state 3, and restDistance is applied on entering
 * state 6.
 */
public static final int defaultDistance = FixedMath.parse("140");
public static final int maxDistance = FixedMath.parse("185");
public static final int minDistance = FixedMath.parse("160");
public static final int restDistance = defaultDistance;
public static final int reelInSpeed = FixedMath.parse("200");
public static final int lineSlack = FixedMath.parse("100");
/**
 * castAngleMax is the growth rate of lineDistance during the lure's flight in state 4.
 * castAngleMin is the rate in state 3. Both are 80.
 */
public static final int castAngleMax = FixedMath.parse("80");
public static final int castAngleMin = FixedMath.parse("80");
/**
 * A 16.16 fraction from 0 to 1, where 32768 is the centre. It pans the projected points, the far
 * background, the water and the boat horizontally.
 */
private static int viewShift = 32768;
private static int viewShiftTarget = viewShift;
/**
 * blinkOn flips every 500 ms and hurryOn every 150 ms, both counted from Application.frameMillis.
 * Any excess is carried over by subtracting the period rather than resetting the timer.
 */
private int blinkTimer = 0;
private int blinkPeriod = 500;
private static boolean blinkOn = false;
private int hurryTimer = 0;
private int hurryPeriod = 150;
private static boolean hurryOn = false;
public static int screenWidth;
public static int screenHeight;
public static Box hudAnchor;
public static LineController lineController;
public int backgroundIndex = -1;
/**
 * Milliseconds. startRound sets it from timeLimits seconds times 1000, and update() counts it down
 * by frameMillis, never below zero.
 */
public static int timeLeft;
private boolean forcedWin = false;
public int bestCatch = 0;
public static int levelIndex = 0;
public static int score = 0;
/**
 * Compared against targetPounds times 16, so both sides are in ounces.
 */
public static int caughtOunces = 0;
private boolean arcadeFinished;
private boolean highScoreShown;
/**
 * The stage fields are set by onStateChanged(7) for the catch animation and consumed by update()
 * case 7. Step 0 drives lineDistance, rod x, line depth and the line-to-rod offset. Step 1 drives
 * lineWaveStep and line z.
 */
private int stageDistance;
private int stageSpeed;
private int stageAccel;
private int stageMaxSpeed;
private int stageTargetDepth;
private int stageTargetSpeedY;
private int stageStep;
/**
 * The slots follow the equipmentLevels rows: 0 rod, 1 reel, 2 line, 3 lure. startRound copies only
 * equipmentLevels.length (4) entries, so slot 4 keeps its initial zero.
 */
public static int[] equipLevels = new int[5];
private static int[][] cameraMatrix = new int[4][4];
private static int[][] cameraProjection = new int[4][4];
public static final int cameraNear = FixedMath.parse("8.5");
public static final int cameraFar = FixedMath.parse("400.0");
public static final int cameraFovScale = FixedMath.parse("0.75");
public static final int viewportWidth = Utils.screenWidth;
public static final int cameraOffsetX = Utils.scaleWidth(240);
private static int lastCameraIndex = -1;
private static int[] rodScratch = new int[3];
private static int[] lineScratch = new int[3];
public static int[] scratchVector = new int[4];
private Image[] backgroundImages = new Image[5];
/**
 * Indexed by backgroundIndex in drawBackground to place the location layer vertically. Its six
 * entries mean the location numbers from the arcade table must stay within 0 to 5.
 */
private final int[] backgroundShifts = {-91, -98, -100, -89, -80, -80};
public int[] stageWeights = {6, 6, 6, 6, 6, 6, 3, 4, 4, 6, 6, 6, 6, 6};
private static final int rodTargetX = FixedMath.parse("0.0");
private static final int rodTargetY = FixedMath.parse("15.0");
private boolean castingInProgress = false;
private boolean reelingIn = false;
private boolean lineCast = false;
/**
 * Charges from 0 to 65536 (1.0) while key 8 is held in state 1. It then scales the launch speed in
 * state 3 and fills the power meter.
 */
private int reelPower = 0;
private static final int lineTargetX = FixedMath.parse("0.0");
private static final int tensionMin = FixedMath.parse("5.5");
private static final int tensionMax = FixedMath.parse("8.0");
private static final int strikeWindow = FixedMath.parse("16");
/**
 * Throttles ripple effect 1 to at most one spawn per 350 ms. A stored time later than now, which
 * happens if the clock is set back, also counts as expired, so spawning never stalls.
 */
private long lastStrikeTime = 0L;
private int levelTextY;
private static String statusText = "";
public static String pendingText;
public static String pendingBody;
/**
 * Also serves as the starting angle passed to FixedMath.sin when the rod is bent in drawRodAndReel
 * and updateLineEndPoint, so changing the distance changes the rod's curve.
 */
public static int lineDistance = defaultDistance;
/**
 * Added to the angle for each of the five rod segments. Zero keeps every segment at the same
 * angle, and larger values curl the rod more.
 */
public int lineWaveStep = 0;
public int lineEndX;
public int lineEndY;
/**
 * resetLine copies this into both rodPosition and linePosition, so the lure starts at the rod.
 */
public static final int[] initialRodPosition = new int[]{FixedMath.parse("0.0"), FixedMath.parse("-24.0"), FixedMath.parse("0.0")};
public static int[] rodPosition = new int[3];
public static int panVelocity = 0;
public int waterOffset = 0;
public static int[] linePosition = new int[3];
public static int[] lineVelocity = new int[3];
/**
 * Index 0 follows rod x in state 1. In state 2, indices 1 and 2 are pushed back and up, then state
 * 3 eases them to rodTargetX and rodTargetY.
 */
public static int[] rodTarget = new int[]{0, rodTargetX, rodTargetY};
public boolean lineNeedsReset = true;
/**
 * The rope used by drawFishingLine has lineSegments points stored as 16.16 screen coordinates.
 * Point 0 is pinned to the rod tip each frame. The last point is pinned to the lure unless the
 * fish is landed.
 */
public static int lineSegments = 10;
/**
 * The longest a rope segment may be before it is pulled in (6.0, scaled to screen height).
 * drawFishingLine lowers it by 1.0 per drawn frame while fighting, down to about 1.0, and
 * resetLine restores it.
 */
public static int segmentLimit = scaleHeight(393216);
public static int[] linePointsX = new int[lineSegments];
public static int[] linePointsY = new int[lineSegments];
public static int[] linePointsVel = new int[lineSegments];
public static int tipOffsetX = 0;
public static int tipOffsetY = 0;
public static int reelFrame = 0;
public static int reelFrameTimer = 30;
/**
 * Indexed by getRodLevel in drawRodAndReel, so rod levels must be 0 to 4.
 */
public static final int[] lineColors = new int[]{3098, 2115693, 3758651, 11442530, 13193738};
/**
 * The rod tension, line weight and reel speed columns are indexed by equipment level in
 * computeLineLoad and getReelSpeed.
 */
private static short[] rodTensionTable = null;
private static short[] lineWeightTable = null;
private static short[] reelSpeedTable = null;
public int[] linePointBuf = new int[4];
private int[] tmpPoint = new int[4];
private int[] tmpVector = new int[3];
private int[][] fishCorners = new int[4][2];
private int[] fishScratch = new int[3];
/**
 * Both wrap with the 0xffffff mask. waterScroll advances 1.0 per drawWaterLayer call. waterPhase
 * advances in advanceWaveOffset and drives the boat bob in paint.
 */
public static int waterScroll = FixedMath.parse("0.71");
public static int waterPhase = FixedMath.parse("0.71");
public static int[] tmpLinePoint = new int[3];
private int backgroundScroll = 0;
/**
 * At least 2 pixels. meterBox holds ten rows plus one pixel for the bottom border.
 */
private final int rowHeight = FixedMath.max(scaleHeight(4), 2);
private final Box meterBox = new Box(0, scaleHeight(140), 0, rowHeight * 10 + 1);
public static final int sideMargin = scaleWidth(3);
public static final int textMargin = scaleWidth(3);
public static final int scaleWidth(int value)
{
return Utils.scaleWidth(value);
}
public static final int scaleHeight(int value)
{
return Utils.scaleHeight(value);
}
/**
 * The steps run in dependency order. The engine must exist before initPauseMenu, because
 * buildMenus calls showStateMessage, which reads gameDirector.state. gc calls wrap the engine's
 * creation. If gamefont is missing from its file, gameFont falls back to the shared medium font.
 * updateCamera(0) always builds camera 0 here, because lastCameraIndex starts at -1.
 */
public FishingGame()
{
screenWidth = Utils.screenWidth;
screenHeight = Utils.screenHeight;
hudAnchor = Utils.anchor;
System.out.println("Creating GameLogic");
Application.gc();
gameDirector = new FishingEngine();
Application.gc();
System.out.println("Created GameLogic");
gameResources = new ResourceFile("/game.is", false);
ResourceFile fontFile = new ResourceFile("/gamefont.is", true);
gameFont = new Font(fontFile, "gamefont");
if (fontFile.get("gamefont") == null)
{
gameFont = GameScreen.mediumFont;
}
textFont = GameScreen.defaultFont;
leftArrowSprite = gameResources.get("left-arrow");
rightArrowSprite = gameResources.get("right-arrow");
downArrowSprite = gameResources.get("down-arrow");
reelSprite = gameResources.get("reel");
pauseMenuSprite = gameResources.get("pausemenu");
gaugeEnergySprite = gameResources.get("gauge-energy");
gaugeTensionSprite = gameResources.get("gauge-tension");
gaugeIconSprite = gameResources.get("gauge-icon");
short pauseMenuHeight = pauseMenuSprite.frameHeight(0);
// The baseline for the continue prompt, placed above the pause sprite. The message, menu and
// confirmation panels run from two text lines down to this y.
levelTextY = screenHeight - pauseMenuHeight - textFont.height() + 10;
messagePanel.mode = 3;
messagePanel.bounds.y = (short)(textFont.height() * 2);
messagePanel.bounds.height = (short)(levelTextY - messagePanel.bounds.y);
messagePanel.bounds.x = 0;
messagePanel.bounds.width = (short)screenWidth;
// Both panels start half way down the screen. Panel 0 starts 100 scaled pixels left of centre and
// is then widened to the full screen width. Panel 1 starts at the centre with mode 512.
for (int index = 0; index < scorePanels.length; index++)
{
scorePanels[index] = new TextBlock();
scorePanels[index].bounds.width = (short)scaleWidth(100);
scorePanels[index].bounds.height = (short)scaleHeight(120);
if (index == 0)
{
scorePanels[index].mode = 0;
scorePanels[index].bounds.x = (short)((screenWidth >> 1) - scorePanels[index].bounds.width);
scorePanels[index].bounds.width = (short)screenWidth;
}
else
{
scorePanels[index].mode = 512;
scorePanels[index].bounds.x = (short)(screenWidth >> 1);
}
scorePanels[index].bounds.y = (short)(Utils.screenHeight >> 1);
}
menuPanel.mode = 3;
menuPanel.bounds.y = (short)(textFont.height() * 2);
menuPanel.bounds.height = (short)(levelTextY - menuPanel.bounds.y);
menuPanel.bounds.x = 0;
menuPanel.bounds.width = (short)screenWidth;
confirmPanel.mode = 3;
confirmPanel.bounds.y = (short)(textFont.height() * 2);
// Its height uses menuPanel.bounds.y, which holds the same value as confirmPanel.bounds.y, so all
// three panels have the same height.
confirmPanel.bounds.height = (short)(levelTextY - menuPanel.bounds.y);
confirmPanel.bounds.x = 0;
confirmPanel.bounds.width = (short)screenWidth;
loadCameras();
updateCamera(0);
initPauseMenu();
lineController = new LineController();
loadDataTables();
}
/**
 * Each table file yields a list of header names, with its rows placed in the vector. Columns are
 * matched by exact header text and unknown headers are skipped. startRound, setupFishing,
 * computeLineLoad and the messages index these arrays directly, so every column named here must be
 * present in its file.
 */
private void loadDataTables()
{
Vector vector = new Vector();
String[] strings = DataLoader.readTable("/itemeffects.bin", vector);
for (int index = 0; index < strings.length; index++)
{
if (strings[index].compareTo("RodTensionBonusPercent") == 0)
{
rodTensionTable = DataLoader.readColumn(vector, index);
if (rodTensionTable == null)
{
}
}
else if (strings[index].compareTo("LineWeightLbs") == 0)
{
lineWeightTable = DataLoader.readColumn(vector, index);
if (lineWeightTable == null)
{
}
}
else if (strings[index].compareTo("ReelSpeed") == 0)
{
reelSpeedTable = DataLoader.readColumn(vector, index);
}
}
vector.removeAllElements();
Vector arcadeVector = new Vector();
String[] arcadeStrings = DataLoader.readTable("/arcademode.bin", arcadeVector);
for (int index = 0; index < arcadeStrings.length; index++)
{
if (arcadeStrings[index].compareTo("Location") == 0)
{
arcadeLocations = DataLoader.readColumn(arcadeVector, index);
if (arcadeLocations == null)
{
}
}
else if (arcadeStrings[index].compareTo("TimeSecs") == 0)
{
timeLimits = DataLoader.readColumn(arcadeVector, index);
if (timeLimits == null)
{
}
}
else if (arcadeStrings[index].compareTo("BonusPerPound") == 0)
{
bonusPerPound = DataLoader.readColumn(arcadeVector, index);
if (bonusPerPound == null)
{
}
}
else if (arcadeStrings[index].compareTo("PointsPerPound") == 0)
{
pointsPerPound = DataLoader.readColumn(arcadeVector, index);
if (pointsPerPound == null)
{
}
}
else if (arcadeStrings[index].compareTo("TargetPounds") == 0)
{
targetPounds = DataLoader.readColumn(arcadeVector, index);
if (targetPounds == null)
{
}
}
else if (arcadeStrings[index].compareTo("ReelEquiped") == 0)
{
// The equipment rows are stored by slot rather than by header order: 0 rod, 1 reel, 2 line, 3
// lure. getRodLevel, getReelLevel and getEquipLevel(2) depend on this layout.
equipmentLevels[1] = DataLoader.readColumn(arcadeVector, index);
if (equipmentLevels[1] == null)
{
}
}
else if (arcadeStrings[index].compareTo("RodEquiped") == 0)
{
equipmentLevels[0] = DataLoader.readColumn(arcadeVector, index);
if (equipmentLevels[0] == null)
{
}
}
else if (arcadeStrings[index].compareTo("LureEquiped") == 0)
{
equipmentLevels[3] = DataLoader.readColumn(arcadeVector, index);
if (equipmentLevels[3] == null)
{
}
}
else if (arcadeStrings[index].compareTo("LineEquiped") == 0)
{
equipmentLevels[2] = DataLoader.readColumn(arcadeVector, index);
if (equipmentLevels[2] == null)
{
}
}
else if (arcadeStrings[index].compareTo("TinyFish") == 0)
{
// fishCounts rows 0 to 5 go from TinyFish to KempyFish. setupFishing spawns each row's count for
// the current level.
fishCounts[0] = DataLoader.readColumn(arcadeVector, index);
if (fishCounts[0] == null)
{
}
}
else if (arcadeStrings[index].compareTo("SmallFish") == 0)
{
fishCounts[1] = DataLoader.readColumn(arcadeVector, index);
if (fishCounts[1] == null)
{
}
}
else if (arcadeStrings[index].compareTo("MediumFish") == 0)
{
fishCounts[2] = DataLoader.readColumn(arcadeVector, index);
if (fishCounts[2] == null)
{
}
}
else if (arcadeStrings[index].compareTo("LargeFish") == 0)
{
fishCounts[3] = DataLoader.readColumn(arcadeVector, index);
if (fishCounts[3] == null)
{
}
}
else if (arcadeStrings[index].compareTo("HugeFish") == 0)
{
fishCounts[4] = DataLoader.readColumn(arcadeVector, index);
if (fishCounts[4] == null)
{
}
}
else if (arcadeStrings[index].compareTo("KempyFish") == 0)
{
fishCounts[5] = DataLoader.readColumn(arcadeVector, index);
}
}
arcadeVector.removeAllElements();
}
/**
 * Setting timeLeft to zero makes the next update() queue state 10, so the round ends through the
 * normal results path.
 */
public final void resetRound()
{
gameDirector.startCasting();
timeLeft = 0;
}
/**
 * levelIndex selects one row of every arcade column. setupFishing leaves the engine in state 1,
 * but this method then overrides it: state 0 for the first level's intro, state 11 for the level
 * summary on later levels.
 */
public final void startRound()
{
timeLeft = timeLimits[levelIndex] * 1000;
setupFishing(arcadeLocations[levelIndex]);
caughtOunces = 0;
for (int index = 0; index < equipmentLevels.length; index++)
{
equipLevels[index] = equipmentLevels[index][levelIndex];
}
setStatusText("");
if (levelIndex == 0)
{
gameDirector.setState(0);
return;
}
gameDirector.setState(11);
}
public final void restartGame()
{
levelIndex = 0;
timeLeft = 0;
score = 0;
bestCatch = 0;
startRound();
}
/**
 * True only in state 10, the results state. update() uses this to stop the countdown.
 */
public final boolean isRoundOver()
{
if (gameDirector.state == 10)
{
return true;
}
return false;
}
/**
 * Example: a target of 10 lbs needs caughtOunces of at least 160.
 */
public final boolean isTargetReached()
{
if (caughtOunces >= targetPounds[levelIndex] * 16)
{
return true;
}
return false;
}
/**
 * Resets the view, the line, the casting flags, the background and the engine, then spawns each
 * fish size with a nonzero count for the current level. It always ends by setting state 1.
 */
public final void setupFishing(int location)
{
viewShift = 32768;
confirmingQuit = false;
viewShiftTarget = viewShift;
forcedWin = false;
resetLine();
castingInProgress = false;
reelingIn = false;
lineCast = false;
loadBackground(location);
gameDirector.reset();
for (int index = 0; index < fishCounts.length; index++)
{
if (fishCounts[index][levelIndex] > 0)
{
int fishIndex = index;
// the last fish type is swapped for the previous one unless unlocked
if (index == 5 && !MainMenuScreen.cheatsUnlocked)
{
fishIndex--;
}
gameDirector.spawnFishes(fishIndex, fishCounts[index][levelIndex]);
}
}
gameDirector.setState(1);
}
/**
 * Loads the camera table, then scales every camera's field of view by 1.32 in 16.16, before any
 * projection is built from it.
 */
public final void loadCameras()
{
int cameraCount = CameraData.load("/cameras.bin", 0, 6553);
int cameraFactor = FixedMath.parse("1.32");
for (int index = 0; index < cameraCount; index++)
{
CameraData.cameraFov[index] = FixedMath.mul(CameraData.cameraFov[index], cameraFactor);
}
}
/**
 * Cached by index, so repeated calls for the same camera do nothing. The view matrix is built from
 * table entries 3, 0, 1 and 2, then the projection, then the two are combined. The viewport and
 * the direction vectors in rodScratch and lineScratch are refreshed afterwards.
 */
public final void updateCamera(int cameraIndex)
{
if (lastCameraIndex == cameraIndex)
{
return;
}
lastCameraIndex = cameraIndex;
CameraData.buildMatrix(cameraMatrix, CameraData.cameraTable[cameraIndex][3], CameraData.cameraTable[cameraIndex][0], CameraData.cameraTable[cameraIndex][1], CameraData.cameraTable[cameraIndex][2]);
CameraData.buildProjection(cameraProjection, cameraNear, cameraFar, CameraData.cameraFov[cameraIndex], cameraFovScale);
CameraData.multiplyMatrix(cameraMatrix, cameraProjection, CameraData.cameraTable[cameraIndex][3]);
VectorMath.fromAngle(rodScratch, CameraData.cameraTable[cameraIndex][2]);
CameraData.setViewport(0, 0, viewportWidth, screenHeight);
VectorMath.fromAngle(lineScratch, CameraData.cameraTable[cameraIndex][0]);
}
/**
 * Projects a 16.16 world point through the current camera into integer screen pixels, rounding
 * toward zero by shifting the magnitude. The horizontal pan moves x across the extra width
 * offsetX. If offsetX were 16, a viewShift of 0 would shift points +8 pixels, 0.5 would shift them
 * 0, and 1.0 would shift them -8. It writes the shared scratchVector, so calls must not overlap.
 */
public static final void computeScreenPoint(int[] screenPoint, int[] worldPoint)
{
CameraData.transform(scratchVector, worldPoint);
int offsetX = cameraOffsetX - Utils.screenWidth;
int shiftedX = scratchVector[0] - FixedMath.mul(viewShift, offsetX << 16);
screenPoint[0] = (shiftedX < 0 ? -(-shiftedX >> 16) : shiftedX >> 16) + (offsetX >> 1);
screenPoint[1] = scratchVector[1] < 0 ? -(-scratchVector[1] >> 16) : scratchVector[1] >> 16;
screenPoint[2] = scratchVector[2] < 0 ? -(-scratchVector[2] >> 16) : scratchVector[2] >> 16;
}
/**
 * The sky, water and boat layers load once. The location layer in slot 2 reloads only when the
 * variant differs from backgroundIndex, and the old image is dropped before the new one loads.
 */
public final void loadBackground(int variant)
{
if (backgroundImages[0] == null)
{
backgroundImages[0] = ResourceFile.loadImage("/bg-scrolling-sky.png");
}
if (backgroundImages[1] == null)
{
backgroundImages[1] = ResourceFile.loadImage("/bg-scrolling-sky2.png");
}
if (backgroundImages[3] == null)
{
backgroundImages[3] = ResourceFile.loadImage("/bg-generic-water.png");
}
if (backgroundImages[4] == null)
{
backgroundImages[4] = ResourceFile.loadImage("/boat_front.png");
}
if (backgroundImages[2] == null || backgroundIndex != variant)
{
backgroundImages[2] = null;
backgroundImages[2] = ResourceFile.loadImage("/bg_" + variant + ".png");
backgroundIndex = variant;
}
}
/**
 * Sets the pause menu labels and lays the menu out, rebuilds the quit question, then redraws the
 * message for the current state.
 */
public final void buildMenus()
{
Font menuFont = GameScreen.defaultFont;
pauseTitleItem.label = new ItemLabel(GameScreen.mediumFont, "PAUSE MENU");
optionsItem.label = new ItemLabel(menuFont, "OPTIONS");
mainMenuItem.label = new ItemLabel(menuFont, "MAIN MENU");
resumeItem.label = new ItemLabel(menuFont, "RESUME");
pauseMenu.layout();
confirmPanel.clear();
confirmPanel.append(menuFont, "Are you sure you want to quit?");
confirmPanel.layout();
showStateMessage();
}
/**
 * The order of addItem calls fixes the on-screen order: title, resume, cheat, main menu.
 * layoutMenu then overrides the centred y set just above. The quit menu items receive no labels
 * here.
 */
private void initPauseMenu()
{
buildMenus();
cheatItem.label = new ItemLabel(GameScreen.smallFont, "CHEAT: FORCE WIN");
pauseMenu.addItem(pauseTitleItem);
pauseMenu.addItem(resumeItem);
pauseMenu.addItem(cheatItem);
pauseMenu.addItem(mainMenuItem);
pauseMenu.bounds.width = (short)screenWidth;
pauseMenu.bounds.x = 0;
pauseMenu.bounds.y = (short)((screenHeight - pauseMenu.bounds.height) / 2);
pauseMenu.listener = this;
layoutMenu(pauseMenu);
pauseMenu.build();
quitMenu.addItem(quitYesItem);
quitMenu.addItem(quitNoItem);
quitMenu.listener = this;
layoutMenu(quitMenu);
quitMenu.build();
}
/**
 * False in message and transition states. In those states the pause key is ignored and the pause
 * sprite is not drawn.
 */
public final boolean canPause()
{
switch (gameDirector.state)
{
case 0 :
case 8 :
case 9 :
case 10 :
case 11 :
case 12 :
return false;
default :
return true;
}
}
/**
 * Adds up the height of visible items only: the bar sprite height plus 2 when that sprite exists,
 * otherwise each item's own height plus 5. The menu is then centred vertically. Example: three
 * visible items with a 20 pixel bar give a height of 66 and y = (screenHeight - 66) / 2.
 */
public static final void layoutMenu(Menu menu)
{
menu.bounds.height = 0;
for (int i = 0; i < menu.items.size(); i++)
{
MenuItem item = (MenuItem)menu.items.elementAt(i);
Widget widget = item;
if (!item.hidden)
{
if (MainMenuScreen.barSprite != null)
{
menu.bounds.height += MainMenuScreen.barSprite.frameHeight(0) + 2;
}
else
{
menu.bounds.height += widget.bounds.height + 5;
}
}
}
menu.bounds.y = (short)((screenHeight - menu.bounds.height) / 2);
}
/**
 * Resets the selection to the first item and rebuilds the menu, so the menu always opens on its
 * first entry.
 */
public final void showMenu(Screen screen, boolean flag)
{
activeScreen = (Menu)screen;
layoutMenu(activeScreen);
activeScreen.selectedIndex = 0;
activeScreen.build();
}
/**
 * Shows the cheat item only when Utils.cheatActivated is set. The menu is laid out again before it
 * is shown, because hiding an item changes its height.
 */
public final void openPauseMenu()
{
clearStrings(-1);
cheatItem.hidden = !Utils.cheatActivated;
layoutMenu(pauseMenu);
showMenu(pauseMenu, true);
confirmingQuit = false;
menuState = 1;
}
/**
 * MAIN MENU only switches to the quit confirmation, and menuState stays 1. RESUME closes the menu.
 * The cheat item behaves differently by continueMode: in mode 1 it rewrites fishCatchTable and
 * gives 30 s; in mode 0 it forces a win. The final check clears the pending strings whenever the
 * menu ended up closed.
 */
public final void onMenuItemSelected(Screen screen, MenuItem item)
{
if (screen == pauseMenu)
{
if (item == mainMenuItem)
{
confirmingQuit = true;
}
if (item == resumeItem)
{
menuState = 0;
clearStrings(gameDirector.state);
}
if (item == cheatItem)
{
if (MainMenuScreen.continueMode == 1)
{
FishingEngine.fishCatchTable[0][0] = 64;
FishingEngine.fishCatchTable[0][1] = 80;
FishingEngine.fishCatchTable[0][2] = 192;
FishingEngine.fishCatchTable[1][0] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[1][1] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[1][2] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[2][0] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[2][1] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[2][2] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[3][0] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[3][1] = FishingEngine.randomRange(0, 16);
FishingEngine.fishCatchTable[3][2] = FishingEngine.randomRange(0, 16);
timeLeft = 30000;
menuState = 0;
}
else if (MainMenuScreen.continueMode == 0)
{
// Filling the target makes isTargetReached true. Zeroing timeLeft makes the next update() queue
// state 10, which then shows the level as completed.
caughtOunces = targetPounds[levelIndex] * 16;
timeLeft = 0;
menuState = 0;
}
}
}
if (!isMenuOpen())
{
clearStrings(gameDirector.state);
}
}
public final void loadResources()
{
loadBackground(backgroundIndex);
gameResources.load();
lineController.load();
}
/**
 * Drops the resource file, the controller's data and all five background images. onShow reloads
 * them through loadResources.
 */
public final void unloadResources()
{
try
{
gameResources.unload();
lineController.unload();
for (int index = 0; index < backgroundImages.length; index++)
{
backgroundImages[index] = null;
}
}
catch (Exception e)
{
e.printStackTrace();
}
}
/**
 * True in every state except 10, the opposite of isRoundOver.
 */
public static final boolean isRoundActive()
{
if (gameDirector.state != 10)
{
return true;
}
return false;
}
/**
 * Clears the keys when this screen is current, so a press that caused the change is not read again
 * by the new state's handler. Every branch ends by clearing the pending strings.
 */
public final void onStateChanged(int state)
{
if (GameScreen.currentScreen == this)
{
Utils.clearKeys();
}
switch (state)
{
case 0 :
if (MainMenuScreen.continueMode == 0)
{
messagePanel.clear();
messagePanel.append(gameFont, "ARCADE MODE\n");
messagePanel.append(textFont, "To complete a level you need to catch a specified weight within the time limit.\n");
messagePanel.append(textFont, "You will be given bonus time for each lb of fish caught.\n");
messagePanel.layout();
}
break;
case 1 :
Utils.clearKeys();
resetLine();
messagePanel.clear();
messagePanel.mode = 1;
messagePanel.append(textFont, "\n\nHold down or 8 to pull back!");
messagePanel.layout();
messagePanel.mode = 3;
break;
// Entering the fight resets lineDistance and scares the nearby fish. It also centres
// viewShiftTarget, which update() eases toward in state 6 instead of snapping to it.
case 6 :
lineDistance = restDistance;
castingInProgress = true;
gameDirector.scareFish(linePosition, 0, true);
viewShiftTarget = 32768;
break;
// Spawns the splash effects and the fish sprite at the lure's projected screen position, then
// picks the landing targets by fish type. When the rod is right of centre, stageAccel and
// stageMaxSpeed are negated. For types 0 and 1 this turns a rod target of -3.0 and an offset of
// 2.0 into 3.0 and -2.0. Types not listed keep the previous values.
case 7 :
{
computeScreenPoint(tmpPoint, linePosition);
int screenX = tmpPoint[0];
int screenY = tmpPoint[1];
int fishType = gameDirector.fishType[gameDirector.hookedIndex];
lineController.clearEffects();
lineController.spawnEffect(2, screenX, screenY);
lineController.spawnEffect(3, screenX, screenY);
lineController.spawnEffect(4, screenX, screenY);
lineController.spawnFish(fishType, screenX, screenY);
switch (fishType)
{
case 0 :
case 1 :
stageDistance = defaultDistance;
stageSpeed = 327680;
stageAccel = -196608;
stageMaxSpeed = 131072;
stageTargetDepth = rodPosition[1];
stageTargetSpeedY = 1179648;
break;
case 2 :
stageDistance = defaultDistance;
stageSpeed = 458752;
stageAccel = -196608;
stageMaxSpeed = FixedMath.parse("2.3");
stageTargetDepth = rodPosition[1];
stageTargetSpeedY = 1245184;
break;
case 3 :
case 4 :
stageDistance = defaultDistance;
stageSpeed = 655360;
stageAccel = -196608;
stageMaxSpeed = 163840;
stageTargetDepth = rodPosition[1];
stageTargetSpeedY = 1245184;
break;
case 5 :
stageDistance = defaultDistance;
stageSpeed = 786432;
stageAccel = -196608;
stageMaxSpeed = FixedMath.parse("2.5");
stageTargetDepth = rodPosition[1];
stageTargetSpeedY = 1245184;
break;
default :
break;
}
stageStep = 0;
if (rodPosition[0] > 0)
{
stageAccel = -stageAccel;
stageMaxSpeed = -stageMaxSpeed;
}
lineVelocity[0] = 0;
lineVelocity[1] = 0;
lineVelocity[2] = 0;
break;
}
// caughtWeight is in ounces: 37 gives "2 LBS 5 OZ". The bonus time and points multiply only the
// whole pounds, so the 5 ounces earn nothing. The layout uses mode 1 only when the bonus lines are
// present, then the mode returns to 3 for drawing.
case 8 :
{
lineController.remove(1);
messagePanel.clear();
int caughtWeight = gameDirector.getHookedWeight();
int pounds = caughtWeight / 16;
int ounces = caughtWeight % 16;
int fishType = gameDirector.fishType[gameDirector.hookedIndex];
if (caughtWeight > bestCatch)
{
bestCatch = caughtWeight;
}
String weightText = "" + pounds + " LBS " + ounces + " OZ\n";
if (MainMenuScreen.continueMode == 0)
{
messagePanel.append(textFont, "\n\n");
}
messagePanel.append(textFont, FishingEngine.getFishName(fishType) + "\n");
messagePanel.append(gameFont, weightText + "\n");
boolean showPrompt = false;
if (MainMenuScreen.continueMode == 0)
{
messagePanel.append(textFont, "Bonus Time: " + (bonusPerPound[levelIndex] * pounds) + " seconds\n");
messagePanel.append(textFont, "Bonus Points: " + (pointsPerPound[levelIndex] * pounds));
showPrompt = true;
}
if (showPrompt)
{
messagePanel.mode = 1;
}
messagePanel.layout();
messagePanel.mode = 3;
break;
}
case 10 :
// The time bonus is the whole seconds left times the level number, rounded up to a multiple of 10
// by adding 9 and removing the remainder. Example: 23 s at levelIndex 1 gives 46, then 55, then
// 50. arcadeFinished is cleared so the final level's first key press shows GAME OVER.
submitBestScore();
lineController.reset();
messagePanel.clear();
highScoreShown = false;
if (MainMenuScreen.continueMode == 0)
{
if (isTargetReached())
{
int rawBonus = timeLeft / 1000 * (levelIndex + 1);
rawBonus += 9;
int bonus = rawBonus - rawBonus % 10;
score += bonus;
messagePanel.append(gameFont, "WELL DONE\n");
messagePanel.append(textFont, "You completed level " + (levelIndex + 1) + " of Arcade Mode!\n\n");
messagePanel.append(textFont, "Time bonus: " + bonus + "\n");
messagePanel.append(textFont, "Current score: " + score + "\n");
arcadeFinished = false;
}
else
{
messagePanel.append(gameFont, "FAILURE!\n");
messagePanel.append(textFont, "You failed to catch " + targetPounds[levelIndex] + " lbs of fish in the time limit\n");
}
}
else if (MainMenuScreen.continueMode == 1)
{
if (forcedWin)
{
messagePanel.append(textFont, "Forced win");
}
else
{
messagePanel.append(gameFont, "FAILURE!\n");
messagePanel.append(textFont, "You didn't return to the check-in point in time.");
}
}
else
{
messagePanel.append(gameFont, "TIME UP!");
}
messagePanel.layout();
break;
case 11 :
messagePanel.clear();
messagePanel.append(gameFont, "LEVEL " + (levelIndex + 1) + "\n");
messagePanel.append(textFont, "Catch Required: " + targetPounds[levelIndex] + "lbs\n");
messagePanel.append(textFont, "Time Left: " + (timeLeft / 1000) + " seconds\n");
messagePanel.append(textFont, "Bonus per lb: " + bonusPerPound[levelIndex] + " seconds\n");
messagePanel.append(textFont, "Points per lb: " + pointsPerPound[levelIndex] + "\n");
messagePanel.layout();
break;
case 12 :
lineVelocity[2] = 0;
lineVelocity[1] = 0;
lineVelocity[0] = 0;
resetLine();
messagePanel.clear();
messagePanel.append(gameFont, "LINE BROKE!\n");
// A lineStrength of 1.0 or more selects the message about the fish being too big. Anything lower
// blames the player's tension.
if (gameDirector.lineStrength >= 65536)
{
messagePanel.append(textFont, "That fish was too big for your line!");
}
else
{
messagePanel.append(textFont, "Watch your line tension in future!");
}
messagePanel.layout();
gameDirector.releaseFish(gameDirector.hookedIndex);
break;
default :
break;
}
clearStrings(state);
}
/**
 * Rebuilds the panel text only for states 1 and 12. Every other state keeps whatever text
 * onStateChanged last built. buildMenus calls this to restore the message after the menus are
 * rebuilt.
 */
public final void showStateMessage()
{
switch (gameDirector.state)
{
case 0 :
case 11 :
return;
case 1 :
messagePanel.clear();
messagePanel.mode = 1;
messagePanel.append(textFont, "\n\nHold down or 8 to pull back!");
messagePanel.layout();
messagePanel.mode = 3;
return;
case 2 :
case 3 :
case 5 :
case 6 :
return;
case 7 :
case 8 :
case 10 :
return;
case 12 :
messagePanel.clear();
messagePanel.append(gameFont, "LINE BROKE!\n");
if (gameDirector.lineStrength >= 65536)
{
messagePanel.append(textFont, "That fish was too big for your line!");
}
else
{
messagePanel.append(textFont, "Watch your line tension in future!");
}
messagePanel.layout();
break;
default :
break;
}
}
/**
 * Keeps the lure's x inside the engine's swim range. It runs after each velocity step in state 5.
 */
public final void clampLinePosition()
{
if (linePosition[0] < FishingEngine.minSwimX)
{
linePosition[0] = FishingEngine.minSwimX;
}
if (linePosition[0] > FishingEngine.maxSwimX)
{
linePosition[0] = FishingEngine.maxSwimX;
}
}
/**
 * Each frame runs in this order: input, then the menu freeze, the engine, the blink timers and the
 * countdown. The state handling runs only while FishingEngine.transitionMode is 0, followed by the
 * transition, the reel animation, the view pan, the waves and the effects. Application.paused
 * skips everything.
 */
public final void update()
{
if (Application.paused)
{
return;
}
handleInput();
if (isMenuOpen())
{
pausedElapsed = FixedMath.min(pausedElapsed + Application.frameDelta, 16384);
return;
}
gameDirector.update();
blinkTimer += Application.frameMillis;
if (blinkTimer > blinkPeriod)
{
blinkOn = !blinkOn;
blinkTimer -= blinkPeriod;
}
hurryTimer += Application.frameMillis;
if (hurryTimer > hurryPeriod)
{
hurryOn = !hurryOn;
hurryTimer -= hurryPeriod;
}
if (timeLeft > 0)
{
// The countdown pauses in the results state, in continueMode 2, and in states -1, 0, 11, 7 and 8.
if (!isRoundOver() && MainMenuScreen.continueMode != 2 && gameDirector.state != -1 && gameDirector.state != 0 && gameDirector.state != 11 && gameDirector.state != 7 && gameDirector.state != 8)
{
timeLeft = FixedMath.max(0, timeLeft - Application.frameMillis);
}
}
else if (gameDirector.state != 10)
{
gameDirector.queueState(10);
}
int delta = Application.frameDelta;
if (FishingEngine.transitionMode == 0)
{
switch (gameDirector.state)
{
case 0 :
if (Screen.isKeyDown(16))
{
if (MainMenuScreen.continueMode == 0)
{
gameDirector.setState(11);
break;
}
gameDirector.setState(1);
}
break;
// Holding key 8 charges reelPower by frameDelta per frame, capped at 1.0, and shrinks lineDistance
// toward its minimum. On the first held frame, reelPower resets and lineDistance is set to its
// maximum. Releasing the key after a charge moves to state 2.
case 1 :
updateRodPan();
rodTarget[0] = rodPosition[0];
if (Screen.isKeyDown(8))
{
if (!lineCast)
{
reelPower = 0;
resetRodAngle();
}
lineCast = true;
reelPower += FixedMath.mul(65536, delta);
if (reelPower > 65536)
{
reelPower = 65536;
}
decreaseDistance(FixedMath.mul(lineSlack, delta));
break;
}
if (Screen.isKeyReleased(8) && lineCast)
{
gameDirector.setState(2);
}
break;
// Runs for a single frame. It pushes the rod target back and up by 20.0 times delta, places the
// lure at the rod target and moves straight to state 3.
case 2 :
rodTarget[1] -= FixedMath.mul(1310720, delta);
rodTarget[2] += FixedMath.mul(1310720, delta);
linePosition[0] = rodPosition[0];
linePosition[1] = rodTarget[1];
linePosition[2] = rodTarget[2];
gameDirector.setState(3);
break;
// Each frame halves the gap between the rod target and its rest point, carrying the lure with it.
// Once either axis is within one unit, the launch velocity is set. rodRatio is the rod level
// divided by 4, so level 2 gives 0.5. That ratio picks a speed limit between 5.5 and 8.0, and
// reelPower then picks the forward speed between 0 and that limit.
case 3 :
{
int diffX = rodTargetX - rodTarget[1];
int diffY = rodTargetY - rodTarget[2];
rodTarget[1] += diffX >> 1;
rodTarget[2] += diffY >> 1;
linePosition[0] = rodTarget[0];
linePosition[1] = rodTarget[1];
linePosition[2] = rodTarget[2];
lineDistance += FixedMath.mul(castAngleMin, delta);
lineDistance = FixedMath.min(lineDistance, minDistance);
if (Math.abs(diffX < 0 ? -(-diffX >> 16) : diffX >> 16) > 1 && Math.abs(diffY < 0 ? -(-diffY >> 16) : diffY >> 16) > 1)
{
break;
}
gameDirector.setState(4);
linePosition[0] = rodTarget[0];
linePosition[1] = rodTarget[1];
linePosition[2] = rodTarget[2];
lineVelocity[0] = 0;
int rodRatio = FixedMath.div(getRodLevel() << 16, 262144);
int speedLimit = FixedMath.lerp(rodRatio, tensionMin, tensionMax);
lineVelocity[1] = FixedMath.lerp(reelPower, lineTargetX, speedLimit);
lineVelocity[2] = 131072;
break;
}
// Within 16 units of maxDistance, the distance growth slows in proportion to the gap, but never
// below 1/8 of full speed. Example: at 177 the gap is 8, the ratio is 0.5 and the speed is 40.
// Gravity of 10.0 times delta pulls z down. On reaching the water the lure stops, a splash spawns,
// and state 5 begins.
case 4 :
{
int speed = castAngleMax;
if (maxDistance - lineDistance < strikeWindow)
{
int ratioOfDist = FixedMath.div(maxDistance - lineDistance, strikeWindow);
speed = FixedMath.mul(speed, FixedMath.clamp(ratioOfDist, 8192, 65536));
}
increaseDistance(FixedMath.mul(speed, delta));
VectorMath.step(linePosition, linePosition, lineVelocity, delta);
lineVelocity[2] -= FixedMath.mul(655360, delta);
if (linePosition[2] <= 0)
{
computeScreenPoint(tmpPoint, linePosition);
int screenX = tmpPoint[0];
int screenY = tmpPoint[1];
lineController.spawnEffect(0, screenX, screenY);
linePosition[2] = 0;
lineVelocity[0] = 0;
lineVelocity[1] = 0;
lineVelocity[2] = 0;
lineCast = false;
gameDirector.setState(5);
}
break;
}
// With nothing hooked, key 16 pulls the lure toward the rod and keys 2 and 4 nudge it sideways,
// spawning throttled ripples. With a fish hooked, key 8 strikes: inside the strike window it
// starts the fight (state 6); outside it frees the fish and shows a tip (state 13).
case 5 :
{
updateRodPan();
int reelSpeed = FixedMath.mul(getReelSpeed(), delta);
if (gameDirector.hookedIndex == -1)
{
if (Screen.isKeyDown(16))
{
lineVelocity[1] = -reelSpeed;
}
boolean moved = false;
if (Screen.isKeyPressed(2))
{
lineVelocity[0] = -reelSpeed;
moved = true;
}
else if (Screen.isKeyPressed(4))
{
lineVelocity[0] = reelSpeed;
moved = true;
}
if (moved)
{
long now = System.currentTimeMillis();
if (lastStrikeTime == 0L || lastStrikeTime > now || now - lastStrikeTime > 350L)
{
lastStrikeTime = now;
computeScreenPoint(linePointBuf, linePosition);
int screenX = linePointBuf[0];
int screenY = linePointBuf[1];
lineController.spawnEffect(1, screenX, screenY);
}
}
}
else if (Screen.isKeyPressed(8))
{
computeScreenPoint(linePointBuf, linePosition);
int screenX = linePointBuf[0];
int screenY = linePointBuf[1];
lineController.spawnEffect(2, screenX, screenY);
if (gameDirector.isStrikeWindow())
{
gameDirector.scareFish(linePosition, 0, true);
gameDirector.setState(6);
}
else
{
gameDirector.releaseFish(gameDirector.hookedIndex);
gameDirector.scareFish(linePosition, 0, true);
gameDirector.setState(13);
messagePanel.clear();
messagePanel.append(gameFont, "TOO EARLY!\n");
messagePanel.append(textFont, "Tip: Don't strike until you see a splash!");
messagePanel.layout();
}
}
// The velocity is added without delta and then multiplied by 0.95 each frame, so each push fades
// out over a number of frames that depends on the frame rate.
VectorMath.add(linePosition, linePosition, lineVelocity);
clampLinePosition();
int damping = FixedMath.parse("0.95");
VectorMath.scale(lineVelocity, lineVelocity, damping);
// Once the lure passes the rod's y, the cast ends in state 9 and any hooked fish is released.
if (linePosition[1] < rodPosition[1])
{
if (gameDirector.hookedIndex != -1)
{
gameDirector.releaseFish(gameDirector.hookedIndex);
}
gameDirector.setState(9);
messagePanel.clear();
messagePanel.layout();
}
break;
}
// The lure follows the hooked fish's head. The reel pull is scaled by one minus the line tension,
// so at a tension of 0.75 only a quarter of the reel speed pulls the fish. When the fish nears the
// surface, state 7 is queued and the method returns at once, skipping the transition, view and
// effect updates for that frame.
case 6 :
linePosition[0] = FishingEngine.fishHeadPos[gameDirector.hookedIndex][0];
linePosition[1] = FishingEngine.fishHeadPos[gameDirector.hookedIndex][1];
if (Screen.isKeyDown(16))
{
int pullStep = FixedMath.mul(getReelSpeed(), delta);
int pullAmount = FixedMath.mul(pullStep, 65536 - gameDirector.lineTension);
gameDirector.pullFish(pullAmount);
if (gameDirector.isNearSurface())
{
gameDirector.queueState(7);
return;
}
castingInProgress = true;
}
if (Screen.isKeyDown(8))
{
castingInProgress = false;
}
// Keys 2 and 4 swing the rod target by rodReturnSpeed within ±rodSwingLimit and set
// castingInProgress, which stiffens the rope in drawFishingLine.
if (Screen.isKeyDown(2))
{
lineVelocity[0] = FixedMath.mul(-getReelSpeed(), delta);
rodTarget[0] -= FixedMath.mul(rodReturnSpeed, delta);
if (rodTarget[0] < -rodSwingLimit)
{
rodTarget[0] = -rodSwingLimit;
}
castingInProgress = true;
}
else if (Screen.isKeyDown(4))
{
lineVelocity[0] = FixedMath.mul(getReelSpeed(), delta);
rodTarget[0] += FixedMath.mul(rodReturnSpeed, delta);
if (rodTarget[0] > rodSwingLimit)
{
rodTarget[0] = rodSwingLimit;
}
castingInProgress = true;
}
VectorMath.add(linePosition, linePosition, lineVelocity);
computeScreenPoint(tmpPoint, linePosition);
updateReelControls();
updateRodPan();
break;
// Lands the fish in two steps. Step 0 moves distance, rod x, depth and the line's offset from the
// rod toward the stage targets. Step 1 curls the rod through lineWaveStep and lifts the line in z,
// then moves to state 8.
case 7 :
{
int rodStepA = FixedMath.parse("30");
int rodStepB = FixedMath.parse("30");
int rodStepC = FixedMath.parse("50");
int rodStepD = FixedMath.parse("50");
int rodStepE = FixedMath.parse("50");
int rodStepF = FixedMath.parse("40");
int diffRod = linePosition[0] - rodPosition[0];
if (stageStep == 0)
{
lineDistance = approachValue(lineDistance, stageDistance, FixedMath.mul(rodStepA, delta));
rodPosition[0] = approachWithAccel(rodPosition[0], stageAccel, FixedMath.mul(rodStepC, delta), 327680, 8192);
linePosition[1] = approachValue(linePosition[1], stageTargetDepth, FixedMath.mul(rodStepE, delta));
int newDiff = approachValue(diffRod, stageMaxSpeed, FixedMath.mul(rodStepD, delta));
linePosition[0] = rodPosition[0] + newDiff;
// Exact equality works because approachValue and approachWithAccel clamp to their target rather
// than overshooting.
if (lineDistance == stageDistance && rodPosition[0] == stageAccel && newDiff == stageMaxSpeed && linePosition[1] == stageTargetDepth)
{
stageStep = 1;
}
break;
}
if (stageStep == 1)
{
lineWaveStep = approachWithAccel(lineWaveStep, stageSpeed, FixedMath.mul(rodStepB, delta), 1048576, 8192);
linePosition[2] = approachWithAccel(linePosition[2], stageTargetSpeedY, FixedMath.mul(rodStepF, delta), 327680, 8192);
if (lineWaveStep == stageSpeed && linePosition[2] == stageTargetSpeedY)
{
gameDirector.setState(8);
}
}
break;
}
// Keeps the caught fish attached to the lure. Key 16 returns to aiming, unless the arcade target
// is already met, in which case the round ends early.
case 8 :
gameDirector.fishPos[gameDirector.hookedIndex][0] = linePosition[0];
gameDirector.fishPos[gameDirector.hookedIndex][1] = linePosition[1];
gameDirector.fishPos[gameDirector.hookedIndex][2] = linePosition[2];
if (Screen.isKeyDown(16))
{
if (MainMenuScreen.continueMode == 0 && isTargetReached())
{
gameDirector.queueState(10);
break;
}
gameDirector.setState(1);
}
break;
case 9 :
if (Screen.isKeyDown(16))
{
gameDirector.setState(1);
}
break;
// Each key press advances one step. After the last level (index 4), the first press shows GAME
// OVER, the second shows the high scores and the third ends the game. Any other completed level
// moves on to the next round. A failed round shows the scores, then ends the game.
case 10 :
if (Screen.isKeyPressed(16))
{
if (isTargetReached())
{
if (levelIndex == 4)
{
if (!arcadeFinished)
{
messagePanel.clear();
messagePanel.append(gameFont, "GAME OVER\n");
messagePanel.append(textFont, "You completed Arcade Mode with a score of " + score + "!\n");
messagePanel.layout();
arcadeFinished = true;
break;
}
if (highScoreShown)
{
MainMenuScreen.instance.endGame(true);
break;
}
showHighScores();
break;
}
levelIndex++;
startRound();
break;
}
if (highScoreShown)
{
MainMenuScreen.instance.endGame(true);
break;
}
showHighScores();
}
break;
case 11 :
if (Screen.isKeyDown(16))
{
gameDirector.queueState(1);
}
break;
case 12 :
if (Screen.isKeyDown(16))
{
gameDirector.setState(1);
}
break;
case 13 :
if (Screen.isKeyPressed(16))
{
gameDirector.setState(5);
}
break;
default :
break;
}
}
gameDirector.updateTransition();
// The reel also turns while the landed fish's engine timer is below 1.0, not only while key 16 is
// held in states 5 and 6.
reelingIn = Screen.isKeyDown(16) && (gameDirector.state == 5 || gameDirector.state == 6) || gameDirector.isLanded() && gameDirector.timer < 65536;
if (reelingIn)
{
reelFrameTimer -= Application.frameMillis;
if (reelFrameTimer < 0)
{
reelFrameTimer = 30;
reelFrame++;
if (reelFrame >= reelSprite.frameCount)
{
reelFrame = 0;
}
}
}
if (reelingIn && gameDirector.state == 5)
{
long now = System.currentTimeMillis();
if (lastStrikeTime == 0L || lastStrikeTime > now || now - lastStrikeTime > 350L)
{
lastStrikeTime = now;
computeScreenPoint(linePointBuf, linePosition);
int screenX = linePointBuf[0];
int screenY = linePointBuf[1];
lineController.spawnEffect(1, screenX, screenY);
}
}
// Outside the fight, the view snaps to the rod's position: rod x of -16 gives 0, 0 gives 0.5 and
// 16 gives 1. During the fight it eases toward viewShiftTarget by rodDamping times delta, never
// passing the target.
if (gameDirector.state != 6)
{
viewShiftTarget = FixedMath.div(rodPosition[0] + rodAngleLimit, rodAngleLimit << 1);
viewShiftTarget = FixedMath.clamp(viewShiftTarget, 0, 65536);
viewShift = viewShiftTarget;
}
else if (viewShift < viewShiftTarget)
{
viewShift += FixedMath.mul(rodDamping, delta);
viewShift = FixedMath.min(viewShift, viewShiftTarget);
}
else if (viewShift > viewShiftTarget)
{
viewShift -= FixedMath.mul(rodDamping, delta);
viewShift = FixedMath.max(viewShift, viewShiftTarget);
}
advanceWaveOffset();
lineController.update();
}
/**
 * Builds the arcade table (board 2) with the key score + levelIndex + 1. When findRank accepts the
 * key, the entry is inserted as PLAYER and found again by matching both score and name, so it can
 * be marked with arrows. The count is read before the insert. Shown scores are rounded down to
 * tens, so a score of 1230 at levelIndex 4 gives the key 1235, which is shown as 1230.
 */
private void showHighScores()
{
messagePanel.clear();
scorePanels[0].clear();
scorePanels[1].clear();
Leaderboard scores;
if ((scores = GameApp.hiscores) != null)
{
int playerRank = 0;
int playerKey = score + levelIndex + 1;
int playerSlot = scores.findRank(2, playerKey);
int count = scores.getCount(2);
if (playerSlot != -1)
{
scores.insert(2, playerKey, "PLAYER");
playerSlot = -1;
for (int index = 0; index < count; index++)
{
if (playerKey == scores.getScore(2, index) && scores.getName(2, index).compareTo("PLAYER") == 0)
{
playerSlot = index;
break;
}
}
GameApp.saveData();
}
messagePanel.append(textFont, " HIGH SCORES\n\n\n\n");
for (int index = 0; index < count; index++)
{
if (index == playerSlot)
{
scorePanels[0].append(textFont, "> ");
}
scorePanels[0].append(textFont, scores.getName(2, index));
int entryScore = scores.getScore(2, index);
int rounded = entryScore - entryScore % 10;
scorePanels[1].append(textFont, "" + rounded + "\n");
if (index == playerSlot)
{
scorePanels[0].append(textFont, " <\n");
}
else
{
scorePanels[0].append(textFont, "\n");
}
}
}
messagePanel.layout();
scorePanels[0].layout();
scorePanels[1].layout();
highScoreShown = true;
}
/**
 * Sends the round's best catch, in ounces, to board 1. Zero or negative values and a missing
 * leaderboard are skipped. Data is saved only when the catch ranks.
 */
public final void submitBestScore()
{
if (bestCatch <= 0)
{
return;
}
Leaderboard scores;
if ((scores = GameApp.hiscores) == null)
{
return;
}
if (scores.findRank(1, bestCatch) != -1)
{
scores.insert(1, bestCatch, "PLAYER");
GameApp.saveData();
}
}
/**
 * Moves by at most one step without passing the target. Example: from 10 toward 12 with a step of
 * 5, the result is exactly 12.
 */
public static final int approachValue(int current, int target, int step)
{
if (current < target)
{
current = FixedMath.min(current + step, target);
}
else if (current > target)
{
current = FixedMath.max(current - step, target);
}
return current;
}
// moves towards the target, slowing down once within the given distance
public static final int approachWithAccel(int current, int target, int accel, int limit, int minRate)
{
// Inside the limit, the step shrinks in proportion to the remaining gap, but not below minRate.
// Example: a limit of 5.0 with 2.5 remaining halves the step. The result is clamped to the target.
if (current < target)
{
if (target - current < limit)
{
accel = FixedMath.mul(accel, FixedMath.clamp(FixedMath.div(target - current, limit), minRate, 65536));
}
current = FixedMath.min(current + accel, target);
}
else if (current > target)
{
if (current - target < limit)
{
accel = FixedMath.mul(accel, FixedMath.clamp(FixedMath.div(current - target, limit), minRate, 65536));
}
current = FixedMath.max(current - accel, target);
}
return current;
}
/**
 * Accelerates the rod sideways while key 2 or 4 is held, up to the current state's limit. Without
 * a key, friction returns the velocity to zero, and the rod is then hard-clamped to its range.
 * State 6 centres that range on the fight position. State 5 also keeps the rod within 20 units of
 * the lure. In state 4 the keys are ignored.
 */
public final void updateRodPan()
{
int panLimit = panLimitNormal;
int panSpeed = panSpeedNormal;
int minPan = -rodAngleLimit;
int maxPan = rodAngleLimit;
if (gameDirector.state == 6)
{
panLimit = panLimitPull;
panSpeed = panSpeedPull;
minPan = gameDirector.fightCenterX - rodSwingRange;
maxPan = gameDirector.fightCenterX + rodSwingRange;
}
else if (gameDirector.state == 5)
{
panLimit = panLimitStrike;
panSpeed = panSpeedStrike;
minPan = FixedMath.max(minPan, linePosition[0] - rodTipLimit);
maxPan = FixedMath.min(maxPan, linePosition[0] + rodTipLimit);
}
int delta = Application.frameDelta;
boolean manualMove = false;
if (gameDirector.state != 4)
{
if (Screen.isKeyDown(2))
{
panVelocity -= FixedMath.mul(panSpeed, delta);
if (panVelocity < -panLimit)
{
panVelocity = -panLimit;
}
manualMove = true;
}
if (Screen.isKeyDown(4))
{
panVelocity += FixedMath.mul(panSpeed, delta);
if (panVelocity > panLimit)
{
panVelocity = panLimit;
}
manualMove = true;
}
}
int panCorrected = panVelocity;
int centerLimit = rodAngleLimit - rodSwingMargin;
if (rodPosition[0] > centerLimit && panVelocity > 0)
{
// Beyond 14.5 units, outward motion is damped. At 14.5 the factor is 1, and at 15.25 it is 0.5,
// but never below 0.125. Motion back toward the centre is not damped.
int factor = 65536 - FixedMath.div(rodPosition[0] - centerLimit, rodSwingMargin);
panCorrected = FixedMath.mul(panCorrected, FixedMath.clamp(factor, 8192, 65536));
}
else if (rodPosition[0] < -centerLimit && panVelocity < 0)
{
int factor = 65536 - FixedMath.div(-rodPosition[0] - centerLimit, rodSwingMargin);
panCorrected = FixedMath.mul(panCorrected, FixedMath.clamp(factor, 8192, 65536));
}
rodPosition[0] += FixedMath.mul(panCorrected, delta);
if (!manualMove)
{
if (panVelocity > 0)
{
panVelocity -= FixedMath.mul(panSpeed, delta);
if (panVelocity < 0)
{
panVelocity = 0;
}
}
else if (panVelocity < 0)
{
panVelocity += FixedMath.mul(panSpeed, delta);
if (panVelocity > 0)
{
panVelocity = 0;
}
}
}
if (rodPosition[0] < minPan)
{
rodPosition[0] = minPan;
panVelocity = 0;
return;
}
if (rodPosition[0] > maxPan)
{
rodPosition[0] = maxPan;
panVelocity = 0;
}
}
/**
 * Outside the fight, keys 8 and 1 shorten or lengthen the line at reelInSpeed. During the fight,
 * tension sets the distance between its maximum and default. Once the lure comes within 18.0 of
 * the rod in y, the distance is blended further toward the default.
 */
public final void updateReelControls()
{
if (!gameDirector.isFighting())
{
if (Screen.isKeyDown(8))
{
decreaseDistance(FixedMath.mul(reelInSpeed, Application.frameDelta));
}
else if (Screen.isKeyDown(1))
{
increaseDistance(FixedMath.mul(reelInSpeed, Application.frameDelta));
}
}
else
{
lineDistance = FixedMath.lerp(gameDirector.lineTension, maxDistance, defaultDistance);
int diffY = linePosition[1] - rodPosition[1];
int limitY = 1179648;
if (diffY < limitY)
{
if (diffY < 0)
{
diffY = 0;
}
int ratioY = FixedMath.div(limitY - diffY, limitY);
lineDistance = FixedMath.lerp(ratioY, lineDistance, defaultDistance);
}
}
// During a fight, lineWaveStep is randomised every frame in a range that grows with fish type.
// Above 10.0 it is reduced: fully to 10.0 when the lure's y is above 10.0, and by blending when y
// lies between -3.0 and 10.0. Outside a fight it is zero.
if (gameDirector.isFighting())
{
switch (gameDirector.fishType[gameDirector.hookedIndex])
{
case 0 :
case 1 :
lineWaveStep = FishingEngine.randomRange(262144, 327680);
break;
case 2 :
case 3 :
lineWaveStep = FishingEngine.randomRange(458752, 655360);
break;
case 4 :
case 5 :
lineWaveStep = FishingEngine.randomRange(655360, 983040);
break;
default :
break;
}
int limitA = 655360;
int limitB = 655360;
int minLift = -196608;
if (lineWaveStep > limitA)
{
int lift;
if ((lift = linePosition[1]) > limitB)
{
lineWaveStep = limitA;
}
else if (lift > minLift)
{
lineWaveStep = FixedMath.lerp(FixedMath.div(lift - minLift, limitB - minLift), lineWaveStep, limitA);
}
}
return;
}
lineWaveStep = 0;
}
public final void resetRodAngle()
{
lineDistance = maxDistance;
}
public final void decreaseDistance(int amount)
{
lineDistance = FixedMath.max(lineDistance - amount, defaultDistance);
}
public final void increaseDistance(int amount)
{
lineDistance = FixedMath.min(lineDistance + amount, maxDistance);
}
/**
 * Drawn only while no menu is open, and only on frames where the caller's blink flag is on.
 */
public final void drawContinuePrompt(Graphics graphics, boolean visible)
{
Font promptFont = GameScreen.defaultFont;
if (!isMenuOpen() && visible)
{
drawCenteredText(graphics, promptFont, "PRESS 5 OR FIRE", levelTextY);
}
}
public static final void setStatusText(String text)
{
statusText = text;
}
/**
 * Shows the whole pounds caught over the target, right-aligned, only in continueMode 0. Partial
 * pounds are dropped, so 31 ounces shows as 1.
 */
public final void drawCatchProgress(Graphics graphics)
{
int baseY = textFont.height() + textMargin;
if (MainMenuScreen.continueMode == 0)
{
String progress = "" + (caughtOunces / 16) + "/" + targetPounds[levelIndex];
textFont.drawString(graphics, progress, Utils.screenWidth - textFont.stringWidth(progress) - sideMargin, baseY, hudAnchor);
}
}
public final void drawScore(Graphics graphics)
{
if (MainMenuScreen.continueMode == 0)
{
String scoreText = "SCORE: " + score;
drawCenteredText(graphics, textFont, scoreText, textMargin);
}
}
/**
 * Subtraction binds tighter than the shift, so x = (screenWidth - textWidth) / 2.
 */
public static final void drawCenteredText(Graphics graphics, Font font, String text, int y)
{
short textWidth = font.stringWidth(text);
font.drawString(graphics, text, screenWidth - textWidth >> 1, y, hudAnchor);
}
public static final void clearStrings(int unused)
{
pendingText = null;
pendingBody = null;
}
public static final int getRodLevel()
{
return equipLevels[0];
}
public static final int getReelLevel()
{
return equipLevels[1];
}
public static final int getEquipLevel(int index)
{
return equipLevels[index];
}
/**
 * The line's capacity in ounces is the line weight in pounds times (1 + the rod's bonus percent /
 * 100) times 16. The result is the hooked weight over that capacity, clamped to 0..1. Example: a 4
 * lb line with a 25% bonus gives 80 ounces, so a 40 ounce fish returns 0.5. Outside a fight it
 * returns 0.
 */
public static final int computeLineLoad()
{
if (gameDirector.isFighting())
{
int maxRange = 65536 + FixedMath.div(rodTensionTable[getRodLevel()] << 16, 6553600);
int scaledWeight = FixedMath.mul(lineWeightTable[getEquipLevel(2)] << 16, maxRange) * 16;
int lineRatio = FixedMath.div(gameDirector.getHookedWeight() << 16, scaledWeight);
return FixedMath.clamp(lineRatio, 0, 65536);
}
return 0;
}
/**
 * The table stores whole units, which are shifted into 16.16 here.
 */
public static final int getReelSpeed()
{
return reelSpeedTable[getReelLevel()] << 16;
}
/**
 * Draws the rod as five segments from its base. Each step moves back in y and down in z by
 * waveScale times two sines of an angle that starts at lineDistance and grows by lineWaveStep.
 * waveScale goes from 4.0 to 5.0 by (rod level + 1) / 5, so level 0 gives 4.2 and level 4 gives
 * 5.0. The final point is saved in lineEndX and lineEndY for drawFishingLine.
 */
public final void drawRodAndReel(Graphics graphics)
{
int lineStepA = FixedMath.parse("0.7");
int lineStepB = FixedMath.parse("1.0");
int maxRadius = scaleWidth(5);
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
int[] tipPoint = new int[]{rodPosition[0], rodPosition[1], rodPosition[2]};
computeScreenPoint(linePointBuf, tipPoint);
int startX = linePointBuf[0];
// waterOffset, set in paint, makes the rod bob with the boat.
int startY = linePointBuf[1] + waterOffset;
tipPoint[0] += lineStepB;
computeScreenPoint(linePointBuf, tipPoint);
tipPoint[0] -= lineStepB;
int prevX = linePointBuf[0];
int prevY = linePointBuf[1] + waterOffset;
int waveAmp = lineDistance;
int waveFactor = FixedMath.div(getRodLevel() + 1 << 16, 327680);
int waveScale = reelDragMin + FixedMath.mul(reelDragMax - reelDragMin, waveFactor);
for (int segment = 0; segment < 5; segment++)
{
int sinVal = FixedMath.mul(FixedMath.sin(waveAmp), waveScale);
int cosVal = FixedMath.mul(FixedMath.sin(waveAmp + 4194304), waveScale);
tipPoint[1] -= sinVal;
tipPoint[2] -= cosVal;
computeScreenPoint(linePointBuf, tipPoint);
graphics.setColor(3880972);
int curX = linePointBuf[0];
int curY = linePointBuf[1] + waterOffset;
tipPoint[2] -= lineStepA;
computeScreenPoint(linePointBuf, tipPoint);
tipPoint[2] += lineStepA;
int nextX = linePointBuf[0];
int nextY = linePointBuf[1] + waterOffset;
// The first segment is five pixels wide in the rod level's colour, the middle segments are three
// pixels wide, and the last narrows to a point. Each of the first four segments also gets a ring
// no wider than maxRadius.
if (segment < 4)
{
if (segment == 0)
{
graphics.setColor(9613474);
graphics.drawLine(prevX, prevY, nextX, nextY);
int midX = nextX + curX >> 1;
int midY = nextY + curY >> 1;
int diameter = FixedMath.max(Math.abs(nextX - curX), Math.abs(nextY - curY));
int dist = FixedMath.min(diameter, maxRadius);
graphics.drawArc(midX - (dist >> 1), midY - (dist >> 1), dist, dist, 0, 360);
graphics.setColor(lineColors[getRodLevel()]);
graphics.drawLine(startX - 2, startY, curX - 2, curY);
graphics.setColor(lineColors[getRodLevel()]);
graphics.drawLine(startX - 1, startY, curX - 1, curY);
graphics.setColor(4210752);
graphics.drawLine(startX, startY, curX, curY);
graphics.setColor(lineColors[getRodLevel()]);
graphics.drawLine(startX + 1, startY, curX + 1, curY);
graphics.setColor(lineColors[getRodLevel()]);
graphics.drawLine(startX + 2, startY, curX + 2, curY);
}
else
{
graphics.setColor(9613474);
graphics.drawLine(prevX, prevY, nextX, nextY);
int midX = nextX + curX >> 1;
int midY = nextY + curY >> 1;
int diameter = FixedMath.max(Math.abs(nextX - curX), Math.abs(nextY - curY));
int dist = FixedMath.min(diameter, maxRadius);
graphics.drawArc(midX - (dist >> 1), midY - (dist >> 1), dist, dist, 0, 360);
graphics.setColor(7020043);
graphics.drawLine(startX - 1, startY, curX - 1, curY);
graphics.setColor(7818820);
graphics.drawLine(startX, startY, curX, curY);
graphics.setColor(7020043);
graphics.drawLine(startX + 1, startY, curX + 1, curY);
}
}
else
{
graphics.setColor(9613474);
graphics.drawLine(prevX, prevY, curX, curY);
graphics.setColor(7020043);
graphics.drawLine(startX - 1, startY, curX, curY);
graphics.setColor(7818820);
graphics.drawLine(startX, startY, curX, curY);
graphics.setColor(7020043);
graphics.drawLine(startX + 1, startY, curX, curY);
}
startX = curX;
startY = curY;
prevX = nextX;
prevY = nextY;
waveAmp += lineWaveStep;
}
lineEndX = startX;
lineEndY = startY;
reelSprite.drawFrame(graphics, reelFrame, Utils.screenWidth - (reelSprite.frameWidth(0) + sideMargin), Utils.screenHeight - (reelSprite.frameHeight(0) + pauseMenuSprite.frameHeight(0) + textMargin));
}
/**
 * Formats the remaining time as m:ss, so 65000 ms reads "1:05". Below 30 s in continueMode 1 it
 * adds HURRY UP! and blinks with hurryOn. Nothing is drawn in continueMode 2.
 */
public final void drawTimer(Graphics graphics)
{
if (MainMenuScreen.continueMode == 2)
{
return;
}
StringBuffer buffer = new StringBuffer("");
int totalSeconds;
int seconds = (totalSeconds = timeLeft / 1000) % 60;
int minutes = totalSeconds / 60;
buffer.append(minutes + ":");
if (seconds < 10)
{
buffer.append("0" + seconds);
}
else
{
buffer.append(seconds);
}
boolean show = true;
if (MainMenuScreen.continueMode == 1 && timeLeft < 30000)
{
buffer.append(" - HURRY UP!");
show = hurryOn;
}
int timerX = sideMargin;
int timerY = GameScreen.smallFont.height() + textMargin;
if (show)
{
GameScreen.smallFont.drawString(graphics, "" + buffer, timerX, timerY, hudAnchor);
}
}
/**
 * Skipped in the aiming, results and intro states. During a fight the line is one straight stroke
 * from the rod tip to the lure. Otherwise it is a rope of points that fall under gravity and are
 * pulled back whenever a segment exceeds segmentLimit.
 */
public final void drawFishingLine(Graphics graphics)
{
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
if (gameDirector.state == 0 || gameDirector.state == 1 || gameDirector.state == 2 || gameDirector.state == 10 || gameDirector.state == 11)
{
return;
}
computeScreenPoint(linePointBuf, linePosition);
if (gameDirector.state == 8 || gameDirector.state == 7)
{
linePointBuf[1] += waterOffset;
}
int delta = Application.frameDelta;
int tipX = linePointBuf[0];
int tipY = linePointBuf[1];
if (gameDirector.isFighting())
{
graphics.setColor(9613474);
graphics.drawLine(lineEndX, lineEndY, tipX, tipY);
return;
}
int gravity = FixedMath.mul(655360, delta);
// After a reset, all points start at the rod tip's x, with y stepping down by shrinking amounts:
// 50, 40, 31, 23, 16, 10, 5, 1, -2, -4.
if (lineNeedsReset)
{
lineNeedsReset = false;
int rowY = 50;
int offsetStep = -10;
for (int index = 0; index < lineSegments; index++)
{
linePointsX[index] = lineEndX << 16;
linePointsY[index] = rowY << 16;
linePointsVel[index] = 0;
rowY += offsetStep;
offsetStep++;
}
}
// Point 0 follows the rod tip every frame, even while a menu is open, so the rope stays attached.
linePointsX[0] = lineEndX << 16;
linePointsY[0] = lineEndY << 16;
if (!isMenuOpen())
{
if (!gameDirector.isLanded())
{
linePointsX[lineSegments - 1] = tipX + tipOffsetX << 16;
linePointsY[lineSegments - 1] = tipY + tipOffsetY << 16;
}
if (gameDirector.isFighting() && segmentLimit > 65536)
{
segmentLimit -= 65536;
}
// relax the line segments towards the allowed segment length
for (int index = 1; index < lineSegments; index++)
{
// Only y moves by velocity. The lure point is exempt unless the fish is landed, because it is
// pinned to the lure above.
int velStep = FixedMath.mul(linePointsVel[index], delta);
if (gameDirector.isLanded() || index != lineSegments - 1)
{
linePointsY[index] += velStep;
}
linePointsVel[index] += gravity;
int dx = linePointsX[index] - linePointsX[index - 1];
int dy = linePointsY[index] - linePointsY[index - 1];
int dist;
if ((dist = FixedMath.sqrt(FixedMath.mul(dx, dx) + FixedMath.mul(dy, dy))) > segmentLimit)
{
// excess is the fraction of the segment beyond the limit. The current point and the point before
// it each move that fraction times pull, 0.6 or 0.8 when fighting or casting. The index > 1 check
// keeps point 0 fixed. Once landed, only the current point moves, by half.
int excess = FixedMath.div(dist - segmentLimit, dist);
int pull = FixedMath.parse("0.6");
if (gameDirector.isFighting() || castingInProgress)
{
pull = FixedMath.parse("0.8");
}
if (!gameDirector.isLanded())
{
if (index != lineSegments - 1)
{
linePointsX[index] -= FixedMath.mul(FixedMath.mul(dx, pull), excess);
linePointsY[index] -= FixedMath.mul(FixedMath.mul(dy, pull), excess);
}
if (index > 1)
{
linePointsX[index - 1] += FixedMath.mul(FixedMath.mul(dx, pull), excess);
linePointsY[index - 1] += FixedMath.mul(FixedMath.mul(dy, pull), excess);
}
}
else
{
int halfPull = FixedMath.parse("0.5");
linePointsX[index] -= FixedMath.mul(FixedMath.mul(dx, halfPull), excess);
linePointsY[index] -= FixedMath.mul(FixedMath.mul(dy, halfPull), excess);
}
}
}
}
// The rope is hidden in state 3. Its colour blends along its length by index over lineSegments,
// and a 2 by 1 white mark shows the end point.
if (gameDirector.state != 3)
{
for (int index = 0; index < lineSegments - 1; index++)
{
int colorT = FixedMath.div(index << 16, lineSegments << 16);
graphics.setColor(Palette.blend(colorT, 9613474, 3953483));
int fromX = linePointsX[index];
int fromY = linePointsY[index];
int toX = linePointsX[index + 1];
int toY = linePointsY[index + 1];
graphics.drawLine(fromX < 0 ? -(-fromX >> 16) : fromX >> 16, fromY < 0 ? -(-fromY >> 16) : fromY >> 16, toX < 0 ? -(-toX >> 16) : toX >> 16, toY < 0 ? -(-toY >> 16) : toY >> 16);
}
}
graphics.setColor(16777215);
int endX = linePointsX[linePointsX.length - 1];
int endY = linePointsY[linePointsX.length - 1];
graphics.fillRect(endX < 0 ? -(-endX >> 16) : endX >> 16, endY < 0 ? -(-endY >> 16) : endY >> 16, 2, 1);
}
/**
 * Returns the rod, lure and rope to their starting state, clears the effects and velocities, and
 * sets lineDistance to its maximum.
 */
public final void resetLine()
{
lineController.reset();
lineDistance = maxDistance;
lineWaveStep = 0;
lineVelocity[2] = 0;
lineVelocity[1] = 0;
lineVelocity[0] = 0;
linePosition[0] = initialRodPosition[0];
linePosition[1] = initialRodPosition[1];
linePosition[2] = initialRodPosition[2];
rodPosition[0] = initialRodPosition[0];
rodPosition[1] = initialRodPosition[1];
rodPosition[2] = initialRodPosition[2];
panVelocity = 0;
segmentLimit = scaleHeight(393216);
lineNeedsReset = true;
castingInProgress = false;
Utils.clearKeys();
}
/**
 * Skips fish in state 3 and hides the hooked fish while its leap sprite is showing. The colour
 * blends by phase and then by depth within the swim range. A four-corner body is built around each
 * fish's position at its angle: the pair on the +radius side spans the full width, and the pair on
 * the -radius side is half as wide and shifted by the wiggle. Each corner is projected, then
 * filled as triangles with round caps and two fin triangles.
 */
public final void drawFish(Graphics graphics)
{
for (int index = 0; index < gameDirector.fishCount; index++)
{
if (gameDirector.fishState[index] != 3 && (!lineController.fishLeaping || !lineController.leapShown || gameDirector.hookedIndex != index))
{
int fishPhase = gameDirector.fishPhase[index];
int bodyColorA = Palette.blend(fishPhase, 2372412, 1911088);
int bodyColorB = Palette.blend(fishPhase, 4482163, 2965835);
int depthT = FixedMath.div(gameDirector.fishPos[index][1] - FishingEngine.minSwimY, FishingEngine.maxSwimY - FishingEngine.minSwimY);
graphics.setColor(Palette.blend(FixedMath.clamp(depthT, 0, 65536), bodyColorA, bodyColorB));
int fishAngle = gameDirector.fishAngle[index];
int fishRadius = gameDirector.fishRadius[index][1];
int fishWidth = gameDirector.fishRadius[index][0];
int sinA = FixedMath.sin(fishAngle);
int cosA = FixedMath.sin(fishAngle + 4194304);
int halfLen = FixedMath.mul(fishWidth, FixedMath.sin(gameDirector.fishWiggle[index])) >> 1;
for (int corner = 0; corner < 4; corner++)
{
switch (corner)
{
case 0 :
fishScratch[0] = FixedMath.mul(cosA, fishRadius) + FixedMath.mul(sinA, fishWidth);
fishScratch[1] = FixedMath.mul(sinA, fishRadius) - FixedMath.mul(cosA, fishWidth);
fishScratch[2] = 0;
break;
case 1 :
fishScratch[0] = FixedMath.mul(cosA, fishRadius) + FixedMath.mul(sinA, -fishWidth);
fishScratch[1] = FixedMath.mul(sinA, fishRadius) - FixedMath.mul(cosA, -fishWidth);
break;
case 2 :
fishScratch[0] = FixedMath.mul(cosA, -fishRadius) + FixedMath.mul(sinA, halfLen - (fishWidth >> 1));
fishScratch[1] = FixedMath.mul(sinA, -fishRadius) - FixedMath.mul(cosA, halfLen - (fishWidth >> 1));
break;
case 3 :
fishScratch[0] = FixedMath.mul(cosA, -fishRadius) + FixedMath.mul(sinA, (fishWidth >> 1) + halfLen);
fishScratch[1] = FixedMath.mul(sinA, -fishRadius) - FixedMath.mul(cosA, (fishWidth >> 1) + halfLen);
break;
default :
break;
}
VectorMath.add(tmpVector, fishScratch, gameDirector.fishPos[index]);
computeScreenPoint(tmpPoint, tmpVector);
fishCorners[corner][0] = tmpPoint[0];
fishCorners[corner][1] = tmpPoint[1];
}
graphics.fillTriangle(fishCorners[0][0], fishCorners[0][1], fishCorners[1][0], fishCorners[1][1], fishCorners[2][0], fishCorners[2][1]);
graphics.fillTriangle(fishCorners[0][0], fishCorners[0][1], fishCorners[2][0], fishCorners[2][1], fishCorners[3][0], fishCorners[3][1]);
int midAX = fishCorners[0][0] + fishCorners[1][0] >> 1;
int midAY = fishCorners[0][1] + fishCorners[1][1] >> 1;
int midBX = fishCorners[2][0] + fishCorners[3][0] >> 1;
int midBY = fishCorners[2][1] + fishCorners[3][1] >> 1;
int diffAX = fishCorners[0][0] - fishCorners[1][0];
int diffAY = fishCorners[0][1] - fishCorners[1][1];
int lenA = FixedMath.sqrt((diffAX * diffAX << 16) + (diffAY * diffAY << 16));
int diameterA = lenA < 0 ? -(-lenA >> 16) : lenA >> 16;
graphics.fillArc(midAX - (diameterA >> 1), midAY - (diameterA >> 1), diameterA, diameterA, 0, 360);
int diffBX = fishCorners[2][0] - fishCorners[3][0];
int diffBY = fishCorners[2][1] - fishCorners[3][1];
int lenB = FixedMath.sqrt((diffBX * diffBX << 16) + (diffBY * diffBY << 16));
int diameterB = lenB < 0 ? -(-lenB >> 16) : lenB >> 16;
graphics.fillArc(midBX - (diameterB >> 1), midBY - (diameterB >> 1), diameterB, diameterB, 0, 360);
int spanAX = fishCorners[2][0] - fishCorners[0][0];
int spanAY = fishCorners[2][1] - fishCorners[0][1];
int spanBX = fishCorners[3][0] - fishCorners[1][0];
int spanBY = fishCorners[3][1] - fishCorners[1][1];
int bulgeX = FixedMath.mul(spanAX + spanBX, FixedMath.parse("0.2"));
int bulgeY = FixedMath.mul(spanAY + spanBY, FixedMath.parse("0.2"));
int quarterAX = (spanAX >> 1) + midBX;
int quarterAY = (spanAY >> 1) + midBY;
int quarterBX = (spanBX >> 1) + midBX;
int quarterBY = (spanBY >> 1) + midBY;
int tipAX = bulgeX + midBX;
int tipAY = bulgeY + midBY;
graphics.fillTriangle(quarterAX, quarterAY, tipAX, tipAY, midBX, midBY);
graphics.fillTriangle(tipAX, tipAY, quarterBX, quarterBY, midBX, midBY);
}
}
}
/**
 * Advances the phase used for the boat bob, wrapping with the 0xffffff mask.
 */
public final void advanceWaveOffset()
{
waterPhase += FixedMath.mul(FixedMath.parse("50"), Application.frameDelta);
waterPhase &= 0xffffff;
}
/**
 * Draws the image once, then redraws it one pixel row at a time with a sine-based sideways shift.
 * Rows above splitY are unshifted. The amplitude is 1.0 at splitY and grows by shiftStep on each
 * row below, while the phase advances by scrollStep per row. waterScroll moves by 1.0 per call, so
 * the ripple drifts.
 */
public final void drawWaterLayer(Graphics graphics, Image image, int topY, int layerY, int splitY, int scrollStep, int shiftStep)
{
int shiftAccum = 0;
int phase = waterScroll;
int imageOffset = image.getWidth() - Utils.screenWidth >> 1;
graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
graphics.drawImage(image, 0, topY + layerY, Graphics.TOP | Graphics.LEFT);
// shift every row sideways by a sine wave to make the water ripple
for (int row = topY; row < Utils.screenHeight; row++)
{
if (row < splitY)
{
shiftAccum = 0;
}
else if (row == splitY)
{
shiftAccum = 65536;
}
int shift = FixedMath.mul(FixedMath.sin(phase), shiftAccum);
int shiftX = shift < 0 ? -(-shift >> 16) : shift >> 16;
graphics.setClip(0, row, Utils.screenWidth, 1);
graphics.drawImage(image, shiftX - imageOffset, topY + layerY, Graphics.TOP | Graphics.LEFT);
shiftAccum += shiftStep;
phase = (phase + scrollStep) & 0xffffff;
}
waterScroll += 65536;
waterScroll &= 0xffffff;
graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
}
public final void updateLineEndPoint()
{
tmpLinePoint[0] = rodPosition[0];
tmpLinePoint[1] = rodPosition[1];
tmpLinePoint[2] = rodPosition[2];
computeScreenPoint(linePointBuf, tmpLinePoint);
int startX = linePointBuf[0];
int startY = linePointBuf[1] + waterOffset;
int baseAngle = lineDistance;
int waveFactor = FixedMath.div(getRodLevel() + 1 << 16, 327680);
int waveScale = reelDragMin + FixedMath.mul(reelDragMax - reelDragMin, waveFactor);
for (int segment = 0; segment < 5; segment++)
{
int sinVal = FixedMath.mul(FixedMath.sin(baseAngle), waveScale);
int cosVal = FixedMath.mul(FixedMath.sin(baseAngle + 4194304), waveScale);
tmpLinePoint[1] -= sinVal;
tmpLinePoint[2] -= cosVal;
computeScreenPoint(linePointBuf, tmpLinePoint);
int pointX = linePointBuf[0];
int pointY = linePointBuf[1] + waterOffset;
startX = pointX;
startY = pointY;
baseAngle += lineWaveStep;
}
lineEndX = startX;
lineEndY = startY;
}
/**
 * The sky scrolls by 0.2 per frame while no menu is open and wraps at twice the image width minus
 * one. Its x is kept in half pixels. The alternate sky image is used when the starting half-pixel
 * offset is odd, and tiles repeat every 2w - 1 half pixels. The water and the location layer pan
 * by viewShift across their extra width.
 */
public final void drawBackground(Graphics graphics)
{
if (!isMenuOpen())
{
backgroundScroll += FixedMath.parse("0.2");
if (backgroundScroll > (backgroundImages[0].getWidth() << 1) - 1 << 16)
{
backgroundScroll = 0;
}
}
int negScroll = -backgroundScroll;
int skyX = negScroll < 0 ? -(-negScroll >> 16) : negScroll >> 16;
boolean useAltSky = (skyX & 1) != 0 && backgroundImages[1] != null;
int skyY = -scaleHeight(40);
for (; skyX < Utils.screenWidth << 1; skyX += (backgroundImages[0].getWidth() << 1) - 1)
{
if (useAltSky)
{
graphics.drawImage(backgroundImages[1], skyX / 2, skyY, Graphics.TOP | Graphics.LEFT);
}
else
{
graphics.drawImage(backgroundImages[0], skyX / 2, skyY, Graphics.TOP | Graphics.LEFT);
}
}
int farY = backgroundImages[0].getHeight() + skyY + scaleHeight(backgroundShifts[backgroundIndex]);
int waterShift = FixedMath.mul(viewShift, backgroundImages[3].getWidth() - Utils.screenWidth << 16);
int waterX = -(waterShift < 0 ? -(-waterShift >> 16) : waterShift >> 16);
int waterGap = scaleHeight(10);
lineController.drawWater(graphics, backgroundImages[3], waterX, backgroundImages[0].getHeight() + skyY + waterGap, 0, 0, FixedMath.parse("2.5"), FixedMath.parse("0.07"), isMenuOpen());
int farShift = FixedMath.mul(viewShift, backgroundImages[2].getWidth() - Utils.screenWidth << 16);
int farX = farShift < 0 ? -(-farShift >> 16) : farShift >> 16;
graphics.drawImage(backgroundImages[2], -farX, farY, Graphics.TOP | Graphics.LEFT);
}
/**
 * Draws black side strips, grey edge lines and the sprite's top and bottom caps around the meter's
 * rows.
 */
private void drawMeterFrame(Graphics graphics, Box box, Sprite sprite)
{
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
Palette.setColor(graphics, 0);
graphics.fillRect(box.x - 3, box.y, 3, box.height);
graphics.fillRect(box.x + box.width, box.y, 3, box.height);
Palette.setColor(graphics, 8618883);
graphics.drawLine(box.x - 2, box.y, box.x - 2, box.y + box.height);
graphics.drawLine(box.x + box.width + 1, box.y, box.x + box.width + 1, box.y + box.height);
sprite.drawFrame(graphics, 0, box.x - 3, box.y - sprite.frameHeight(0));
sprite.drawFrame(graphics, 1, box.x - 3, box.y + box.height);
}
/**
 * The meter's x slides between startX and endX by the engine's transition scale. The lit row count
 * is the value rounded to tenths, times ten, plus a small margin before truncation. Example: 0.47
 * rounds to 0.5, giving 5 lit rows. Rows are drawn from the bottom up, with colour blended by row
 * / 9.
 */
private void drawMeter(Graphics graphics, Sprite sprite, int startX, int endX, int value, boolean highlight)
{
meterBox.x = (short)FixedMath.lerp(FishingEngine.transitionScale, startX, endX);
meterBox.width = (short)(sprite.frameWidth(0) - 6);
drawMeterFrame(graphics, meterBox, sprite);
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
int rounded = roundToSteps(value, 10);
int fill = rounded * 10 + 64;
int litCount = FixedMath.clamp(fill < 0 ? -(-fill >> 16) : fill >> 16, 0, 10);
for (int row = 0; row < 10; row++)
{
int rowT = FixedMath.div(row << 16, 589824);
int borderColor;
int fillColor;
if (row < litCount)
{
if (highlight)
{
borderColor = Palette.blend(rowT, 1052688, 4210752);
}
else
{
borderColor = Palette.blend(rowT, 707, 49980);
}
if (highlight)
{
if (rowT < 32768)
{
fillColor = Palette.blend(rowT * 2, 16776960, 16744448);
}
else
{
fillColor = Palette.blend(rowT * 2 - 65536, 16744448, 16711680);
}
}
else if (rowT < 32768)
{
fillColor = Palette.blend(rowT * 2, 4337151, 3014653);
}
else
{
fillColor = Palette.blend(rowT * 2 - 65536, 3014504, 3014653);
}
}
else
{
fillColor = 4144959;
borderColor = 2039583;
}
Palette.setColor(graphics, borderColor);
graphics.drawRect(meterBox.x, meterBox.y + (10 - row - 1) * rowHeight, meterBox.width - 1, rowHeight);
Palette.setColor(graphics, fillColor);
graphics.fillRect(meterBox.x + 1, meterBox.y + (10 - row - 1) * rowHeight + 1, meterBox.width - 2, rowHeight - 1);
}
}
/**
 * Shows reelPower on the energy gauge at a fixed x while a cast is charging.
 */
public final void drawPowerMeter(Graphics graphics)
{
int iconX = sideMargin;
int meterX = iconX + (gaugeIconSprite.frameWidth(0) - gaugeEnergySprite.frameWidth(0)) / 2;
drawMeter(graphics, gaugeEnergySprite, meterX + 3, meterX + 3, reelPower, false);
}
/**
 * The energy meter slides in from off-screen left and the tension meter from off-screen right.
 * While the fish has energy, fightPattern 0, 1 or 2 picks the down, right or left arrow above the
 * boat. The arrow frame is the integer part of fightPhase, clamped to the sprite's frames.
 */
public final void drawFightHud(Graphics graphics)
{
int iconX = sideMargin;
int iconY = meterBox.y - gaugeIconSprite.frameHeight(0) - 6 - scaleHeight(10);
gaugeIconSprite.drawFrame(graphics, 0, iconX, iconY);
int energyX = iconX + (gaugeIconSprite.frameWidth(0) - gaugeEnergySprite.frameWidth(0)) / 2;
drawMeter(graphics, gaugeEnergySprite, -scaleWidth(20), energyX + 3, gameDirector.fishEnergy, false);
int tensionIconX = screenWidth - sideMargin - gaugeIconSprite.frameWidth(1);
gaugeIconSprite.drawFrame(graphics, 1, tensionIconX, iconY);
int tensionX = tensionIconX + (gaugeIconSprite.frameWidth(1) - gaugeTensionSprite.frameWidth(0)) / 2;
int strain = gameDirector.lineTension;
drawMeter(graphics, gaugeTensionSprite, screenWidth + scaleWidth(20), tensionX + 3, strain, true);
int boatHeight = 0;
if (backgroundImages[4] != null)
{
boatHeight = backgroundImages[4].getHeight();
}
if (gameDirector.fishEnergy > 0)
{
int arrowTime = gameDirector.fightPhase;
int arrowFrame = FixedMath.clamp(arrowTime < 0 ? -(-arrowTime >> 16) : arrowTime >> 16, 0, downArrowSprite.frameCount - 1);
if (gameDirector.fightPattern == 0)
{
downArrowSprite.drawFrame(graphics, arrowFrame, (screenWidth >> 1) - (downArrowSprite.frameWidth(0) >> 1), screenHeight - (boatHeight + downArrowSprite.frameHeight(0)));
return;
}
if (gameDirector.fightPattern == 1)
{
rightArrowSprite.drawFrame(graphics, arrowFrame, (screenWidth >> 1) - (rightArrowSprite.frameWidth(0) >> 1) + rightArrowSprite.frameWidth(0), screenHeight - (boatHeight + (rightArrowSprite.frameHeight(0) << 1)));
return;
}
if (gameDirector.fightPattern == 2)
{
leftArrowSprite.drawFrame(graphics, arrowFrame, (screenWidth >> 1) - (leftArrowSprite.frameWidth(0) >> 1) - leftArrowSprite.frameWidth(0), screenHeight - (boatHeight + (leftArrowSprite.frameHeight(0) << 1)));
}
}
}
/**
 * Draws the message, prompt or fight text for the current state, then the timer, catch progress
 * and score. The pause sprite and hurry banner appear only while no menu is open and pausing is
 * allowed.
 */
public final void drawOverlay(Graphics graphics)
{
if (lineCast)
{
drawPowerMeter(graphics);
}
boolean hideText = false;
if (menuState == 3 || menuState == 4)
{
hideText = true;
}
if (isMenuOpen())
{
hideText = true;
}
switch (gameDirector.state)
{
case 0 :
case 9 :
case 11 :
case 12 :
if (!hideText)
{
messagePanel.draw(graphics);
drawContinuePrompt(graphics, blinkOn);
}
break;
case 1 :
case 2 :
if (!hideText)
{
messagePanel.draw(graphics);
}
break;
case 5 :
if (gameDirector.isStrikeWindow() && !hideText)
{
drawCenteredText(graphics, gameFont, "STRIKE!", scaleHeight(60));
}
break;
case 6 :
{
int messageY = scaleHeight(60);
boolean showReelHint = !hideText;
if (!hideText)
{
// Above a tension of 0.75, the warning replaces the reel hint and blinks STOP REELING IN.
// Otherwise FISH ON! blinks while the engine timer is below 4.0.
if (gameDirector.lineTension > FixedMath.parse("0.75"))
{
drawCenteredText(graphics, gameFont, "HIGH TENSION!", messageY);
drawCenteredText(graphics, gameFont, "HIGH TENSION!", messageY);
if (blinkOn)
{
drawCenteredText(graphics, textFont, "STOP", messageY + scaleHeight(32));
drawCenteredText(graphics, textFont, "REELING IN!", messageY + scaleHeight(32) + textFont.height());
}
showReelHint = false;
}
else if (gameDirector.timer < 262144 && blinkOn)
{
drawCenteredText(graphics, gameFont, "FISH ON!", messageY);
}
if (showReelHint)
{
drawCenteredText(graphics, textFont, "PRESS 5", messageY + scaleHeight(32));
drawCenteredText(graphics, textFont, "TO REEL!", messageY + scaleHeight(32) + textFont.height());
}
}
drawFightHud(graphics);
break;
}
case 8 :
case 13 :
if (!hideText)
{
messagePanel.draw(graphics);
drawContinuePrompt(graphics, blinkOn);
}
break;
case 10 :
if (!hideText)
{
messagePanel.draw(graphics);
if (MainMenuScreen.continueMode == 0 && highScoreShown)
{
scorePanels[0].draw(graphics);
scorePanels[1].draw(graphics);
}
drawContinuePrompt(graphics, blinkOn);
}
break;
default :
break;
}
drawTimer(graphics);
drawCatchProgress(graphics);
drawScore(graphics);
if (!isMenuOpen())
{
if (canPause())
{
pauseMenuSprite.drawFrame(graphics, 0, screenWidth - pauseMenuSprite.frameWidth(0) - sideMargin, screenHeight - pauseMenuSprite.frameHeight(0) - textMargin);
}
if (MainMenuScreen.continueMode == 1 && canPause())
{
hurryBanner.drawFrame(graphics, 0, sideMargin, screenHeight - hurryBanner.frameHeight(0) - textMargin);
}
}
}
/**
 * Frames the panel's text with 8 scaled pixels of margin on each side, clamped to the screen. It
 * fills a shaded rectangle, then draws a white border around it.
 */
public final void drawPanelBackground(Graphics graphics, Screen panel)
{
int left = panel.textBounds.x + panel.bounds.x;
int top = panel.textBounds.y + panel.bounds.y;
short blockWidth = panel.textBounds.width;
int blockHeight = panel.textBounds.height;
int frameX;
if ((frameX = left - scaleWidth(8)) < 0)
{
frameX = 0;
}
int frameY;
if ((frameY = top - scaleHeight(8)) < 0)
{
frameY = 0;
}
int frameWidth;
if ((frameWidth = blockWidth + scaleHeight(16)) > screenWidth)
{
frameWidth = screenWidth;
}
int frameHeight;
if ((frameHeight = blockHeight + scaleHeight(16)) > screenHeight)
{
frameHeight = screenHeight;
}
Palette.fillShadedRect(graphics, 0, frameX, frameY, frameWidth, frameHeight);
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
graphics.setColor(16777215);
graphics.drawRect(frameX, frameY, frameWidth, frameHeight);
}
/**
 * Draws the layers from back to front. The boat bob offset is computed here before the line and
 * rod use it. While menuState is 1, the menu or quit confirmation is drawn over the scene and the
 * overlay is skipped.
 */
public final void paint(Graphics graphics)
{
drawBackground(graphics);
drawFish(graphics);
int bobHeight = Utils.scaleHeight(10);
int bob = FixedMath.mul(FixedMath.sin(waterPhase), bobHeight << 16);
int bobOffset = bob < 0 ? -(-bob >> 16) : bob >> 16;
waterOffset = bobOffset;
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
if (!isMenuOpen())
{
updateLineEndPoint();
drawFishingLine(graphics);
}
lineController.draw(graphics, 0);
if (backgroundImages[4] != null)
{
int boatShift = FixedMath.mul(viewShift, backgroundImages[4].getWidth() - Utils.screenWidth << 16);
int boatX = boatShift < 0 ? -(-boatShift >> 16) : boatShift >> 16;
graphics.drawImage(backgroundImages[4], -boatX, bobHeight + (Utils.screenHeight - backgroundImages[4].getHeight()) + bobOffset, Graphics.TOP | Graphics.LEFT);
}
else
{
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
graphics.setColor(11842997);
int deckHeight = Utils.scaleHeight(48);
int deckY = bobHeight + (Utils.screenHeight - deckHeight) + bobOffset;
graphics.fillRect(0, deckY, Utils.screenWidth, Utils.screenHeight - deckY);
graphics.setColor(15132647);
graphics.fillRect(0, deckY + 4, Utils.screenWidth, Utils.screenHeight - deckY);
}
if (!isMenuOpen())
{
if (gameDirector.state != 0 && gameDirector.state != 11 && gameDirector.state != 10)
{
drawRodAndReel(graphics);
}
lineController.draw(graphics, 1);
}
if (menuState == 1)
{
if (Sprite.clipDirty)
{
graphics.setClip(0, 0, Utils.screenWidth * 2, Utils.screenHeight * 2);
Sprite.clipDirty = false;
}
short barHeight = MainMenuScreen.barSprite.frameHeight(0);
int softkeyY = screenHeight - barHeight;
if (confirmingQuit)
{
drawPanelBackground(graphics, confirmPanel);
confirmPanel.draw(graphics);
MainMenuScreen.instance.drawSoftKey(graphics, 0, "YES", softkeyY, GameScreen.labelColor, 0, 0);
MainMenuScreen.instance.drawSoftKey(graphics, 1, "NO", softkeyY, GameScreen.labelColor, 0, 1);
}
else
{
drawPanelBackground(graphics, activeScreen);
activeScreen.draw(graphics);
MainMenuScreen.instance.drawSoftKey(graphics, 0, "SELECT", softkeyY, GameScreen.labelColor, 0, 0);
}
return;
}
drawOverlay(graphics);
}
// rounds a 16.16 fraction to the nearest multiple of 1/steps
public final int roundToSteps(int value, int steps)
{
// Adds or subtracts half a unit before truncating toward zero. Example: 0.47 with 10 steps gives
// 4.7, then 5.2, then 5.0, then 0.5. Small positive values below 0.05 also subtract half and so
// come out as 0.
int scaled;
if ((scaled = value * steps) < 32768)
{
scaled -= 32768;
}
else
{
scaled += 32768;
}
return (scaled < 0 ? -(-scaled & ~0xffff) : scaled & ~0xffff) / steps;
}
/**
 * Shows the action for pauseChoice under the press prompt. Values outside 0 to 3 leave only the
 * prompt.
 */
public final void buildChoicePanel()
{
menuPanel.clear();
menuPanel.append(textFont, "Press 5 or FIRE:\n");
switch (pauseChoice)
{
case 0 :
menuPanel.append(textFont, "Resume");
break;
case 1 :
menuPanel.append(textFont, "Return to your boat");
break;
case 2 :
menuPanel.append(textFont, "View your catch");
break;
case 3 :
menuPanel.append(textFont, "Change lure");
break;
default :
break;
}
menuPanel.layout();
}
/**
 * With menuState 1 and the quit confirmation showing, key 32768 saves (when
 * MainMenuScreen.lastSelection is not -1) and goes to the main menu, while key 65536 cancels.
 * Otherwise the menu consumes the input and the keys are cleared. With no menu open, key 65536
 * opens the pause menu, and in continueMode 1 key 32768 opens the choice panel with menuState 2.
 */
public final void handleInput()
{
if (menuState == 1)
{
if (confirmingQuit)
{
if (Screen.isKeyPressed(32768))
{
if (MainMenuScreen.lastSelection != -1)
{
GameApp.saveData();
}
menuState = 0;
confirmingQuit = false;
GameApp.mainScreen.showScreen(MainMenuScreen.mainMenu, true);
return;
}
if (Screen.isKeyPressed(65536))
{
menuState = 0;
confirmingQuit = false;
return;
}
}
else
{
activeScreen.update();
Utils.clearKeys();
}
return;
}
if (Screen.isKeyPressed(65536) && canPause())
{
openPauseMenu();
return;
}
if (Screen.isKeyPressed(32768) && MainMenuScreen.continueMode == 1 && canPause())
{
menuState = 2;
pauseChoice = 0;
pausedElapsed = 0;
buildChoicePanel();
}
}
}
