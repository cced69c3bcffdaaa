package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Widget — something drawn in a rectangle; covers the whole screen until laid out.
 */
public class Widget {
    public Box bounds = new Box(0, 0, Utils.screenWidth, Utils.screenHeight);

    // height the widget needs for its content (a grid row that fits its content asks this)
    public int contentHeight() {
        return bounds.height;
    }

    public void draw(Graphics g) {
    }
}
