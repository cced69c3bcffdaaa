package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen — a widget that takes the frame's update and the keys.
 */
public class Screen extends Widget {
    // the laid-out content, relative to bounds
    public Box textBounds = new Box(0, 0, 0, 0);

    public static final boolean isKeyDown(int keys) {
        return (Utils.keysDown & keys) != 0;
    }

    public static final boolean isKeyPressed(int keys) {
        return (Utils.keysPressed & keys) != 0;
    }

    public static final boolean isKeyReleased(int keys) {
        return (Utils.keysReleased & keys) != 0;
    }

    public void update() {
    }

    public void layout() {
    }

    public void paint(Graphics g) {
        draw(g);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }
}
