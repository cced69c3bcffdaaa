package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * TextScreen — a text block filling the screen's bounds, with a scroll bar when the text is taller.
 */
public final class TextScreen extends Screen {
    public TextBlock textBlock = new TextBlock();
    public ScrollBar scrollBar = new ScrollBar();

    public final void layout() {
        textBlock.bounds.x = bounds.x;
        textBlock.bounds.y = bounds.y;
        // 4 px are left on the right for the 2-px scroll bar, which sits 3 px in from the edge.
        textBlock.bounds.width = (short) (bounds.width - 4);
        textBlock.bounds.height = bounds.height;
        textBlock.layout();
        scrollBar.bounds.x = (short) (bounds.x + bounds.width - 3);
        scrollBar.bounds.y = bounds.y;
        scrollBar.bounds.width = 2;
        scrollBar.bounds.height = bounds.height;
        // Layout always scrolls back to the top.
        scrollBar.setPosition(0);
    }

    public final void draw(Graphics g) {
        // follows the screen when it slides
        textBlock.bounds.x = bounds.x;
        textBlock.bounds.y = bounds.y;
        scrollBar.bounds.x = (short) (bounds.x + bounds.width - 3);
        scrollBar.bounds.y = bounds.y;
        textBlock.draw(g);
        // This is zero or negative when the text fits.
        scrollBar.range = textBlock.textBounds.height - bounds.height;
        scrollBar.draw(g);
    }
}
