/*
 * Shows one frame of a sprite, sizing its bounds to that frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * TitleBar — the menu title sprite.
 */
public final class TitleBar extends Widget {
    private final Sprite sprite;
    private final int frame;

    public TitleBar(Sprite sprite, int frame) {
        this.sprite = sprite;
        this.frame = frame;
        // A null sprite leaves the bar at zero size and draws nothing.
        bounds.width = sprite == null ? 0 : sprite.frameWidth(frame);
        bounds.height = sprite == null ? 0 : sprite.frameHeight(frame);
    }

    public final void draw(Graphics g) {
        if (sprite != null) {
            sprite.drawFrame(g, frame, bounds.x, bounds.y);
        }
    }
}
