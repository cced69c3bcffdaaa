/*
 * Wraps text appended as runs, each in its own font, into lines that fit the bounds' width. Laying
 * out is lazy: append and clear only mark the block stale, and contentHeight or draw rebuild the
 * lines. Layout also works out each line's x offset and the text's box within the bounds.
 * scrollOffset moves the drawn text up inside a clip of the bounds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * TextBlock — text in several fonts, wrapped at word breaks to its bounds.
 * Alignment bits of mode | flags: 1 centre each line, 2 centre the text vertically, 512 align lines right.
 */
public final class TextBlock extends Screen {
    public int mode = 0;
    public int flags = 0;
    public short lineHeight = 0; // 0: each line as high as its font
    /**
     * Starts at 0 and falls as the text scrolls up; scrollBy keeps it in range.
     */
    public int scrollOffset = 0; // 16.16 pixels, 0 or below

    /**
     * runFonts and runTexts are parallel: element i of each forms one appended run.
     */
    private final Vector runFonts = new Vector();
    private final Vector runTexts = new Vector();
    /**
     * Rebuilt by layout as parallel lists of the wrapped lines and the font of each.
     */
    private final Vector lineFonts = new Vector();
    private final Vector lineTexts = new Vector();
    /**
     * Each line's x relative to bounds.x, one entry per line from the last layout.
     */
    private int[] lineX = new int[0];
    /**
     * Starts true because an empty block has nothing to lay out.
     */
    private boolean laidOut = true;

    public final void clear() {
        runFonts.removeAllElements();
        runTexts.removeAllElements();
        scrollOffset = 0;
        laidOut = false;
    }

    public final void append(Font font, String text) {
        runFonts.addElement(font);
        runTexts.addElement(text);
        laidOut = false;
    }

    /**
     * A grid row sized to fit its content asks this, and it may run a full layout first.
     */
    public final int contentHeight() {
        if (!laidOut) {
            layout();
        }
        return textBounds.height;
    }

    private short height(Font font) {
        return lineHeight > 0 ? lineHeight : font.height();
    }

    // breaks the runs into lines no wider than the bounds
    public final void layout() {
        lineFonts.removeAllElements();
        lineTexts.removeAllElements();
        Font lineFont = null;
        StringBuffer line = new StringBuffer();
        for (int run = 0; run < runTexts.size(); run++) {
            Font font = (Font) runFonts.elementAt(run);
            String text = (String) runTexts.elementAt(run);
            // A line keeps the font of the run in which it began, even when later runs add words
            // to it.
            if (lineFont == null) {
                lineFont = font;
            }
            int start = 0;
            while (start < text.length()) {
                int end = start;
                while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                    end++;
                }
                String word = text.substring(start, end);
                // The width check uses the line's own font on the line plus the next word. A
                // single word wider than the bounds stays whole on a line of its own. Empty words
                // from repeated spaces never force a break.
                if (line.length() > 0 && word.length() > 0
                        && lineFont.stringWidth(line.toString() + word) > bounds.width) {
                    addLine(lineFont, line);
                    lineFont = font;
                }
                line.append(word);
                // A newline ends the line even when it is empty, which leaves a blank line.
                if (end < text.length() && text.charAt(end) == '\n') {
                    addLine(lineFont, line);
                    lineFont = font;
                } else if (end < text.length()) {
                    line.append(' ');
                }
                // Skips the space or newline that ended the word.
                start = end + 1;
            }
        }
        if (line.length() > 0) {
            addLine(lineFont, line);
        }
        int align = mode | flags;
        int widest = 0;
        int total = 0;
        lineX = new int[lineTexts.size()];
        for (int i = 0; i < lineX.length; i++) {
            Font font = (Font) lineFonts.elementAt(i);
            int width = font.stringWidth((String) lineTexts.elementAt(i));
            // Right alignment (512) takes precedence over centring (1); with neither, lineX stays
            // at 0 from the new array.
            if ((align & 512) != 0) {
                lineX[i] = bounds.width - width;
            } else if ((align & 1) != 0) {
                lineX[i] = (bounds.width - width) / 2;
            }
            widest = FixedMath.max(widest, width);
            total += height(font);
        }
        textBounds.width = (short) widest;
        textBounds.height = (short) total;
        // textBounds is relative to bounds and uses the same alignment as the lines, measured with
        // the widest line.
        textBounds.x = (short) ((align & 512) != 0 ? bounds.width - widest : (align & 1) != 0 ? (bounds.width - widest) / 2 : 0);
        textBounds.y = (short) ((align & 2) != 0 ? (bounds.height - total) / 2 : 0);
        laidOut = true;
    }

    private void addLine(Font font, StringBuffer line) {
        String text = line.toString();
        lineFonts.addElement(font);
        // Only one trailing space is removed, the one added after the line's last word.
        lineTexts.addElement(text.endsWith(" ") ? text.substring(0, text.length() - 1) : text);
        line.setLength(0);
    }

    // scrolls by a 16.16 pixel step, within the text
    public final void scrollBy(int step) {
        // Reads textBounds from the last layout. Example: bounds 100 high with text 160 high gives
        // a range of -60 to 0 pixels, and text shorter than the bounds cannot scroll.
        int lowest = FixedMath.min(0, bounds.height - textBounds.height) << 16;
        scrollOffset = FixedMath.clamp(scrollOffset + step, lowest, 0);
    }

    public final void draw(Graphics g) {
        if (!laidOut) {
            layout();
        }
        // Lines scrolled or wider than the bounds are cut at its edges. The clip is reset to the
        // full screen afterwards for later drawing.
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        int y = bounds.y + textBounds.y + (scrollOffset >> 16);
        for (int i = 0; i < lineTexts.size(); i++) {
            Font font = (Font) lineFonts.elementAt(i);
            font.drawText(g, (String) lineTexts.elementAt(i), bounds.x + lineX[i], y, Utils.textColor);
            y += height(font);
        }
        g.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
    }
}
