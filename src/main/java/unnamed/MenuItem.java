package unnamed;

/**
 * MenuItem — one line of a menu: a title, an action the listener hears of, or a way to a target screen.
 */
public final class MenuItem extends Widget {
    public ItemLabel label;
    public boolean hidden;
    public boolean disabled;
    public boolean selectable;
    public boolean focusable;
    public Screen target;

    public MenuItem(boolean selectable) {
        this.selectable = selectable;
    }

    public MenuItem(Screen target) {
        this.target = target;
        selectable = true;
    }

    public final boolean isChoosable() {
        return selectable && !hidden && !disabled;
    }
}
