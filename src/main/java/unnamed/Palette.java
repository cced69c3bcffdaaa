/*
 * Blends colours channel by channel and fills panels as a vertical gradient of one row per pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Palette — colour blends and shaded panels.
 */
public final class Palette {
    // colours of the panel behind menus and messages, top to bottom
    private static final int[][] panelColors = {{0x1c3a5e, 0x0b1a2c}};

    public static final int blend(int t, int c1, int c2) {
        // Each 8-bit channel is interpolated on its own: t = 0 gives c1 and t = 65536 gives c2.
        int r = FixedMath.lerp(t, c1 >> 16 & 0xff, c2 >> 16 & 0xff);
        int g = FixedMath.lerp(t, c1 >> 8 & 0xff, c2 >> 8 & 0xff);
        int b = FixedMath.lerp(t, c1 & 0xff, c2 & 0xff);
        return FixedMath.clamp(r, 0, 255) << 16 | FixedMath.clamp(g, 0, 255) << 8 | FixedMath.clamp(b, 0, 255);
    }

    public static final void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    public static final void fillShadedRect(Graphics g, int style, int x, int y, int width, int height) {
        int[] colors = panelColors[style];
        for (int row = 0; row < height; row++) {
            // The fraction reaches (height - 1) / height at the last row, so the bottom stops just
            // short of the second colour; a height of 0 draws nothing.
            g.setColor(blend(FixedMath.div(row << 16, height << 16), colors[0], colors[1]));
            g.fillRect(x, y + row, width, 1);
        }
    }
}
