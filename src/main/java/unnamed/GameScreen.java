package unnamed;

import com.slg.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameScreen — shows one screen at a time, with a history for BACK, message dialogs with YES/NO or OK,
 * and the slide animations of a screen change. A screen change runs handleAction: 0 on entering a screen,
 * 2 on choosing a menu item, 3 on going back; the switch happens when the transition it sets ends.
 */
public abstract class GameScreen extends Screen implements MenuListener {
    /**
     * These are static and shared by every GameScreen.
     */
    public static Screen currentScreen;
    public static Font smallFont;
    public static Font mediumFont;
    public static Font defaultFont;
    public static int labelColor = 0xffffff;
    public static TextScreen messageBox = new TextScreen();

    public Sprite buttonIcon;
    public Image overlayImage;
    public int softKeyMask; // 1 BACK, 2 SELECT, 4 title
    public int pendingAction = -1; // handleAction run at the end of the update
    public int inputMode; // 1 while a transition takes the input
    public int dialogMode = -1; // the message's NO command, -1 for OK alone

    // a view of part of an image, drawn under the screen when enabled
    public boolean cameraEnabled;
    public Widget viewport = new Widget();
    public Image sourceImage;
    public Box sourceRect = new Box(0, 0, 0, 0);
    public int viewX;
    public int viewY;

    private final Vector history = new Vector();
    private int yesCommand = -1;
    private int transitionTime;
    private int pendingSwitch; // 2 open the chosen item, 3 go back
    private MenuItem chosenItem;

    // running slides: the widget and {kind, delay, duration, elapsed, home x, home y}
    private final Vector animatedWidgets = new Vector();
    private final Vector animations = new Vector();

    public abstract void onScreenEnter(Screen s);

    public int handleAction(int action) {
        return 0;
    }

    public void handleCommand(int cmd) {
        if (cmd == 3) {
            goBack();
        }
    }

    /**
     * The switch back happens in update, and only once a transition set by handleAction(3) through
     * setTransition has run out.
     */
    private void goBack() {
        pendingSwitch = 3;
        handleAction(3);
    }

    /**
     * The old screen is hidden before the new one is shown. softKeyMask is cleared so the new
     * screen sets its own keys.
     */
    private void enter(Screen s) {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        currentScreen = s;
        softKeyMask = 0;
        s.onShow();
        onScreenEnter(s);
    }

    // shows s; a screen already in the history is returned to
    public final void showScreen(Screen s, boolean push) {
        int index = history.indexOf(s);
        // Returning to a screen in the history drops it and everything after it: with [A, B, C],
        // showing B leaves [A].
        if (index != -1) {
            history.setSize(index);
        } else if (push && currentScreen != null && currentScreen != s) {
            history.addElement(currentScreen);
        }
        enter(s);
        // handleAction(0) runs at the end of this update.
        pendingAction = 0;
    }

    // shows s in place of the current screen; back, when given, is where BACK returns to
    public final void replaceScreen(Screen s, Screen back) {
        if (back != null) {
            history.addElement(back);
        }
        showScreen(s, false);
    }

    // shows the menu as the first screen, with no history
    public final void setMenu(Menu menu) {
        // No entry action is queued here, unlike showScreen.
        history.removeAllElements();
        enter(menu);
    }

    // from a finished game back to the first screen of the history
    public final void endGame(boolean finished) {
        if (finished) {
            currentScreen.onDestroy();
        }
        // The history must not be empty. Index 0 is found by indexOf, so the history is cut to
        // empty.
        showScreen((Screen) history.elementAt(0), false);
    }

    public final void showMessage(String text, int yesCmd, int noCmd, boolean centered) {
        messageBox.textBlock.clear();
        messageBox.textBlock.mode = centered ? 3 : 1;
        messageBox.textBlock.append(defaultFont, text);
        yesCommand = yesCmd;
        dialogMode = noCmd;
        // The box is pushed, so going back returns to the screen under it.
        showScreen(messageBox, true);
    }

    public final void setBackgroundImage(String path) {
        overlayImage = ResourceFile.loadImage(path);
    }

    public final void setTransition(int mode, int millis) {
        inputMode = mode;
        transitionTime = millis;
    }

    // a key skips the running transition
    public final void skipTransition(boolean skip) {
        if (skip) {
            transitionTime = 0;
        }
    }

    // kind 0x10 slides in, 0x20 out; 1 left, 2 right, 4 top, 8 bottom
    public final void animateItem(Widget widget, int kind, int delay, int duration) {
        animatedWidgets.addElement(widget);
        animations.addElement(new int[]{kind, delay, duration, 0, widget.bounds.x, widget.bounds.y});
    }

    private void runAnimations() {
        // The loop runs backwards, so removing an entry doesn't skip the next one.
        for (int i = animations.size() - 1; i >= 0; i--) {
            Widget widget = (Widget) animatedWidgets.elementAt(i);
            int[] a = (int[]) animations.elementAt(i);
            a[3] += Application.frameMillis;
            // t is (elapsed - delay) / duration in 16.16, held to 0..1. Before the delay it stays
            // 0, and max(…, 1) avoids dividing by zero. With delay 100, duration 400 and elapsed
            // 300, t is 32768 (0.5).
            int t = FixedMath.clamp(FixedMath.div(a[3] - a[1] << 16, FixedMath.max(a[2], 1) << 16), 0, 65536);
            // For a slide-in, away goes 1→0 so the widget arrives home; for a slide-out it goes
            // 0→1.
            int away = (a[0] & 0x10) != 0 ? 65536 - t : t;
            // If both side bits are set, left wins over right and top over bottom.
            int dx = (a[0] & 1) != 0 ? -Utils.screenWidth : (a[0] & 2) != 0 ? Utils.screenWidth : 0;
            int dy = (a[0] & 4) != 0 ? -Utils.screenHeight : (a[0] & 8) != 0 ? Utils.screenHeight : 0;
            // The offset is applied to the saved home position, so it never accumulates.
            widget.bounds.x = (short) (a[4] + FixedMath.mul(dx, away));
            widget.bounds.y = (short) (a[5] + FixedMath.mul(dy, away));
            if (t == 65536) {
                animatedWidgets.removeElementAt(i);
                animations.removeElementAt(i);
            }
        }
    }

    public void update() {
        if (inputMode != 0) {
            // The countdown happens only while a transition holds the input.
            transitionTime -= Application.frameMillis;
            if (transitionTime <= 0) {
                transitionTime = 0;
                int action = pendingSwitch;
                pendingSwitch = 0;
                if (action == 2 && chosenItem.target != null) {
                    showScreen(chosenItem.target, true);
                } else if (action == 2) {
                    Screen menu = currentScreen;
                    ((Menu) menu).listener.onMenuItemSelected(menu, chosenItem);
                    // If the listener neither changed screen nor queued an action, the entry
                    // action runs again.
                    if (currentScreen == menu && pendingAction == -1) {
                        pendingAction = 0; // the menu stays: its items slide back
                    }
                } else if (action == 3 && !history.isEmpty()) {
                    showScreen((Screen) history.lastElement(), false);
                }
                // A screen shown here, or the listener, may have started a new transition; in that
                // case input stays taken.
                if (transitionTime == 0) {
                    inputMode = 0;
                }
            }
        } else if (currentScreen == messageBox && isKeyPressed(16 | 32768)) {
            handleCommand(yesCommand == -1 ? 3 : yesCommand);
        } else if (currentScreen == messageBox && dialogMode != -1 && isKeyPressed(65536)) {
            handleCommand(dialogMode);
        } else if (currentScreen != messageBox && (softKeyMask & 1) != 0 && isKeyPressed(65536) && !history.isEmpty()) {
            goBack();
        } else if (currentScreen instanceof Menu && isKeyPressed(16 | 32768)) {
            Menu menu = (Menu) currentScreen;
            // selectedIndex must be a valid index into items.
            chosenItem = (MenuItem) menu.items.elementAt(menu.selectedIndex);
            if (chosenItem.isChoosable()) {
                pendingSwitch = 2;
                handleAction(2);
            }
        } else if (currentScreen != null) {
            currentScreen.update();
        }
        // This runs after the input, so an action queued this frame sees the screen shown in it.
        if (pendingAction != -1) {
            int action = pendingAction;
            pendingAction = -1;
            handleAction(action);
        }
        runAnimations();
    }

    // the splash or title image, centred on black
    public void paintScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Utils.screenWidth, Utils.screenHeight);
        if (overlayImage != null) {
            g.drawImage(overlayImage, Utils.screenWidth / 2, Utils.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // a soft key's icon in the screen's corner and its label beside it; side 0 left, 1 right
    public final void drawSoftKey(Graphics g, int side, String label, int y, int color, int inset, int iconFrame) {
        int iconWidth = buttonIcon.frameWidth(iconFrame);
        // The icon and the text are each centred in the band from y down to the bottom of the
        // screen.
        int iconY = y + (Utils.screenHeight - y - buttonIcon.frameHeight(iconFrame)) / 2;
        int textY = y + (Utils.screenHeight - y - smallFont.height()) / 2;
        int x = side == 0 ? 2 + inset : Utils.screenWidth - 2 - inset - iconWidth;
        buttonIcon.drawFrame(g, iconFrame, x, iconY);
        // On the right side the label sits to the left of the icon.
        int textX = side == 0 ? x + iconWidth + 2 : x - 2 - smallFont.stringWidth(label);
        smallFont.drawText(g, label, textX, textY, color);
    }
}
