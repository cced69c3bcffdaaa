/*
 * Lays out and runs a vertical menu. layout sizes each item to its label and centres the visible
 * ones in the screen's bounds. activate and move keep selectedIndex on an item that is selectable,
 * not hidden and not disabled. update reads the keys and tells the listener of a choice, and draw
 * colours each label by its state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu — a column of items; UP/DOWN move over the choosable ones, FIRE or SELECT chooses.
 */
public final class Menu extends Screen {
    public Vector items = new Vector();
    public int selectedIndex = -1;
    /**
     * With style 1 the selected item keeps the plain colour.
     */
    public int style = 0; // 0: the menu marks its selected item itself, 1: the host draws a cursor
    public MenuListener listener;

    public final void addItem(MenuItem item) {
        items.addElement(item);
    }

    private MenuItem item(int index) {
        return (MenuItem) items.elementAt(index);
    }

    // the height an item takes, as FishingGame.layoutMenu counts it
    private static int rowHeight(MenuItem item) {
        if (MainMenuScreen.barSprite != null) {
            // While the bar sprite exists, every row is its height plus 2, whatever the label.
            return MainMenuScreen.barSprite.frameHeight(0) + 2;
        }
        return item.bounds.height + 5;
    }

    // sizes each item to its label
    public final void refresh() {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = item(i);
            item.bounds.width = item.label == null ? 0 : item.label.font.stringWidth(item.label.text);
            item.bounds.height = item.label == null ? 0 : item.label.font.height();
        }
    }

    // centres the visible items in the menu's bounds
    public final void layout() {
        refresh();
        int total = 0;
        int widest = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!item(i).hidden) {
                total += rowHeight(item(i));
                widest = FixedMath.max(widest, item(i).bounds.width);
            }
        }
        // Three rows of 20 in bounds at y 40, height 160 give a total of 60, so rows start at 90,
        // 110 and 130.
        int y = bounds.y + (bounds.height - total) / 2;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = item(i);
            if (!item.hidden) {
                int row = rowHeight(item);
                item.bounds.x = (short) (bounds.x + (bounds.width - item.bounds.width) / 2);
                item.bounds.y = (short) y;
                // The 2 pixel gap between rows is left out of the item's height.
                item.bounds.height = (short) (row - 2);
                y += row;
            }
        }
        // Unlike the item bounds, textBounds is measured from the menu's own corner, not the
        // screen's.
        textBounds.x = (short) ((bounds.width - widest) / 2);
        textBounds.y = (short) ((bounds.height - total) / 2);
        textBounds.width = (short) widest;
        textBounds.height = (short) total;
    }

    public final void build() {
        layout();
        activate();
    }

    // selects the first choosable item unless a choosable one is selected
    public final void activate() {
        if (selectedIndex >= 0 && selectedIndex < items.size() && item(selectedIndex).isChoosable()) {
            return;
        }
        // Walking from the end leaves the lowest choosable index selected; with none choosable it
        // stays 0.
        selectedIndex = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (item(i).isChoosable()) {
                selectedIndex = i;
            }
        }
    }

    private void move(int step) {
        for (int i = 1; i < items.size(); i++) {
            // Adding the size keeps the index non-negative when stepping back from 0, and the walk
            // wraps around. If no other item is choosable, the selection does not move.
            int index = (selectedIndex + step * i + items.size()) % items.size();
            if (item(index).isChoosable()) {
                selectedIndex = index;
                return;
            }
        }
    }

    public final void update() {
        // UP takes priority over DOWN, and both over choosing, when several keys are pressed at
        // once.
        if (isKeyPressed(1)) {
            move(-1);
        } else if (isKeyPressed(8)) {
            move(1);
        } else if (isKeyPressed(16 | 32768) && listener != null && item(selectedIndex).isChoosable()) {
            listener.onMenuItemSelected(this, item(selectedIndex));
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = item(i);
            if (item.hidden || item.label == null) {
                continue;
            }
            int color = Utils.textColor;
            if (item.disabled) {
                // Disabled items are grey whether selected or not.
                color = 0x808080;
            } else if (style == 0 && i == selectedIndex) {
                color = 0xffd800;
            }
            // Centres the label's height inside the row height that layout set.
            item.label.draw(g, item.bounds.x, item.bounds.y + (item.bounds.height - item.label.font.height()) / 2, color);
        }
    }
}
