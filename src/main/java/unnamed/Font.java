package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Font — text drawn with the device's font; a named bitmap set of a ResourceFile is not shipped.
 */
public final class Font {
    public int charGap;
    public int lineGap;
    public int spacing;
    private final javax.microedition.lcdui.Font face;

    public Font(ResourceFile file, String name) {
        face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL);
    }

    public Font(Font font) {
        face = font.face;
        charGap = font.charGap;
        lineGap = font.lineGap;
        spacing = font.spacing;
    }

    public final short height() {
        return (short) (face.getHeight() + lineGap);
    }

    public final short stringWidth(String s) {
        return (short) face.stringWidth(s);
    }

    // x, y from the anchor box's corner
    public final void drawString(Graphics g, String s, int x, int y, Box anchor) {
        drawText(g, s, anchor.x + x, anchor.y + y, Utils.textColor);
    }

    // with a dark edge so the text reads over the water and the sky
    public final void drawText(Graphics g, String s, int x, int y, int color) {
        g.setFont(face);
        g.setColor(0);
        g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
