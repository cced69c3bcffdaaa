/*
 * Arranges child widgets in a grid of rows, each holding up to maxColumns cells, and lays them out
 * inside this screen's bounds. Callers size rows with setCell, fill cells with place and may shift
 * a row with setOffset; layout then computes every cell's rectangle, and draw paints the cells. A
 * Menu placed in the grid gets handler as its listener only if handler is already set when place
 * is called. Child screens are laid out again each time this grid is laid out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ScreenStack — a grid of rows, each split into columns; a row's weight shares the height left after
 * the rows that fit their content (-1), a column's weight shares the row's width.
 * Align bits: 1 centre across, 2 centre down; 0 fills the cell.
 */
public final class ScreenStack extends Screen {
    private static final int maxColumns = 4;

    /**
     * Read only during place, so it must be assigned before the menus are placed.
     */
    public MenuListener handler; // hears the menus placed in the grid

    /**
     * Per row, how many of the maxColumns cells are laid out and drawn; set by setCell.
     */
    private final int[] columns;
    /**
     * Per row: a negative weight fits the content, and zero or above shares the leftover height.
     */
    private final int[] rowWeights;
    /**
     * Per row, an x and y shift added to each cell's position; the next cell's x is not shifted by
     * it.
     */
    private final int[][] offsets;
    private final Widget[][] cells;
    private final int[][] columnWeights;
    private final int[][] aligns;

    public ScreenStack(int rows) {
        columns = new int[rows];
        rowWeights = new int[rows];
        offsets = new int[rows][2];
        cells = new Widget[rows][maxColumns];
        columnWeights = new int[rows][maxColumns];
        aligns = new int[rows][maxColumns];
    }

    /**
     * Despite its name, this sizes a whole row: columnCount must be at most maxColumns, because
     * cells beyond that would index past the arrays.
     */
    public final void setCell(int row, int columnCount, int weight) {
        columns[row] = columnCount;
        rowWeights[row] = weight;
    }

    public final void place(int row, int column, Widget widget, int columnWeight, int align) {
        cells[row][column] = widget;
        // Zero or negative weights become 1, so a cell that is present always takes part of the
        // width.
        columnWeights[row][column] = FixedMath.max(columnWeight, 1); // a fitting column shares as weight 1
        aligns[row][column] = align;
        if (widget instanceof Menu && handler != null) {
            ((Menu) widget).listener = handler;
        }
    }

    public final void setOffset(int row, int x, int y) {
        offsets[row][0] = x;
        offsets[row][1] = y;
    }

    /**
     * Tallest contentHeight among the row's non-null cells; 0 when the row is empty.
     */
    private int fitHeight(int row) {
        int height = 0;
        for (int column = 0; column < columns[row]; column++) {
            if (cells[row][column] != null) {
                height = FixedMath.max(height, cells[row][column].contentHeight());
            }
        }
        return height;
    }

    /**
     * Two passes: the first takes fitting rows' heights out of the free height and sums the other
     * weights. The second gives each row its height and splits its width. Example: height 100,
     * rows weighted -1 (fits 20), 1 and 3 get 20, 20 and 60 pixels.
     */
    public final void layout() {
        int free = bounds.height;
        int weights = 0;
        for (int row = 0; row < columns.length; row++) {
            if (rowWeights[row] < 0) {
                free -= fitHeight(row);
            } else {
                weights += rowWeights[row];
            }
        }
        int y = bounds.y;
        for (int row = 0; row < columns.length; row++) {
            // Division by at least 1 keeps the case with only fitting rows safe. Integer division
            // can leave a few pixels unused at the bottom.
            int height = rowWeights[row] < 0 ? fitHeight(row) : free * rowWeights[row] / FixedMath.max(weights, 1);
            int totalWeight = 0;
            for (int column = 0; column < columns[row]; column++) {
                // Empty cells add no weight, so their share goes to the others; for example, a
                // width of 240 with weights 1 and 2 gives 80 and 160.
                totalWeight += cells[row][column] == null ? 0 : columnWeights[row][column];
            }
            int x = bounds.x;
            for (int column = 0; column < columns[row]; column++) {
                Widget widget = cells[row][column];
                if (widget == null) {
                    continue;
                }
                // totalWeight is never 0 here, because a null cell is skipped before this
                // division.
                int width = bounds.width * columnWeights[row][column] / totalWeight;
                placeIn(widget, aligns[row][column], x + offsets[row][0], y + offsets[row][1], width, height);
                x += width;
            }
            y += height;
        }
    }

    /**
     * Align bit 1 centres across using the widget's current width and keeps it; otherwise the
     * widget fills the cell's width. Bit 2 centres down using contentHeight and keeps the height;
     * otherwise it fills the cell's height.
     */
    private static void placeIn(Widget widget, int align, int x, int y, int width, int height) {
        Box box = widget.bounds;
        if ((align & 1) != 0) {
            box.x = (short) (x + (width - box.width) / 2);
        } else {
            box.x = (short) x;
            box.width = (short) width;
        }
        if ((align & 2) != 0) {
            box.y = (short) (y + (height - widget.contentHeight()) / 2);
        } else {
            box.y = (short) y;
            box.height = (short) height;
        }
        // Screens, nested grids among them, lay out their own content once their bounds are set.
        if (widget instanceof Screen) {
            ((Screen) widget).layout();
        }
    }

    /**
     * Cells are painted row by row, left to right, so later cells draw over earlier ones where
     * they overlap.
     */
    public final void draw(Graphics g) {
        for (int row = 0; row < columns.length; row++) {
            for (int column = 0; column < columns[row]; column++) {
                if (cells[row][column] != null) {
                    cells[row][column].draw(g);
                }
            }
        }
    }
}
