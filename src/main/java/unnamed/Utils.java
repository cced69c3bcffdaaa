package unnamed;

/**
 * Utils — screen size and scaling from the reference layout, text defaults and the key state.
 * Key bits: 1 up, 2 left, 4 right, 8 down, 16 fire, 16384 cheat (#), 32768 left soft key, 65536 right soft key.
 */
public final class Utils {
    // the layout the game's pixel numbers were made for
    private static final int referenceWidth = 208;
    /**
     * All reference pixel numbers are scaled from 208 × 220.
     */
    private static final int referenceHeight = 220;

    public static int screenWidth;
    public static int screenHeight;
    public static Box anchor;
    public static int textColor = 0xffffff;
    public static int pixelScale; // one reference pixel on this screen, 16.16
    public static boolean cheatActivated = false;

    // keys held now, and pressed / released during the current frame
    public static int keysDown;
    public static int keysPressed;
    public static int keysReleased;
    private static int held;
    private static int pressedSince;
    private static int releasedSince;

    public static final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        anchor = new Box(0, 0, width, height);
        // 1.0 scaled by width: a 176-px-wide screen gives 55453 (about 0.85).
        pixelScale = scaleWidth(1 << 16);
    }

    public static final int scaleWidth(int value) {
        // long keeps 16.16 values times the width from overflowing.
        return (int) ((long) value * screenWidth / referenceWidth);
    }

    public static final int scaleHeight(int value) {
        return (int) ((long) value * screenHeight / referenceHeight);
    }

    /**
     * Only the width is used, so vertical sizes scale by width too.
     */
    public static final int scaled(int value) {
        return scaleWidth(value);
    }

    public static final int randomOffset(int range) {
        return FishingEngine.randomRange(0, range);
    }

    /**
     * Synchronized against nextFrame, which reads and clears the same fields on the game loop.
     */
    public static final synchronized void keyEvent(int bits, boolean down) {
        if (down) {
            held |= bits;
            pressedSince |= bits;
        } else {
            held &= ~bits;
            releasedSince |= bits;
        }
    }

    // the key state that the coming frame sees
    public static final synchronized void nextFrame() {
        keysPressed = pressedSince;
        keysReleased = releasedSince;
        // A press released within the same frame still shows as down for that frame.
        keysDown = held | pressedSince;
        pressedSince = 0;
        releasedSince = 0;
    }

    // forget the presses of this frame
    public static final void reset() {
        // keysDown is kept, and presses since the last nextFrame still arrive.
        keysPressed = 0;
        keysReleased = 0;
    }

    // forget every key until it is pressed again
    public static final synchronized void clearKeys() {
        held = 0;
        pressedSince = 0;
        releasedSince = 0;
        keysDown = 0;
        reset();
    }
}
