package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ItemLabel — the text of a menu item in its font.
 */
public final class ItemLabel {
    public Font font;
    public String text;

    public ItemLabel(Font font, String text) {
        this.font = font;
        this.text = text;
    }

    public final void draw(Graphics g, int x, int y, int color) {
        font.drawText(g, text, x, y, color);
    }
}
