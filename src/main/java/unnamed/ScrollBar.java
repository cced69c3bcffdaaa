package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ScrollBar — shows how far a text taller than its screen is scrolled.
 */
public final class ScrollBar extends Widget {
    public int range; // pixels the text can scroll
    private int position; // 16.16 pixels scrolled

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void draw(Graphics g) {
        if (range <= 0) {
            return;
        }
        int thumb = FixedMath.max(bounds.height * bounds.height / (bounds.height + range), 8);
        int y = bounds.y + (int) ((long) (position >> 16) * (bounds.height - thumb) / range);
        g.setColor(0x405060);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(Utils.textColor);
        g.fillRect(bounds.x, y, bounds.width, thumb);
    }
}
