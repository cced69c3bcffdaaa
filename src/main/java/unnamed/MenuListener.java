package unnamed;

/**
 * MenuListener — hears which item of a menu was chosen.
 */
public interface MenuListener {
    void onMenuItemSelected(Screen screen, MenuItem item);
}
