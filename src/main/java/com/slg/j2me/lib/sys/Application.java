/*
 * Runs the game loop on this full-screen canvas. The constructor stores the MIDlet and shows the
 * canvas, and start() must follow it: start() launches a thread running run(). Each pass of run()
 * measures the frame time, advances Utils, updates GameApp.mainScreen, and repaints before
 * sleeping toward a 33 ms frame. Key events become game bits through keyBits and go to
 * Utils.keyEvent. The static helpers call the collector before loads, save and exit, and pad
 * numbers.
 */
package com.slg.j2me.lib.sys;

import com.slg.j2me.game.GameApp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Sprite;
import unnamed.Utils;

/**
 * Application — the full-screen canvas and the frame loop: each frame the key state goes into Utils,
 * the main screen updates, and the canvas repaints it.
 */
public final class Application extends Canvas implements Runnable {
    private static final int frameTarget = 33; // ms, about 30 frames a second

    public static MIDlet midlet;
    public static int frameMillis = frameTarget;
    /**
     * Frame time in 16.16 seconds; at 33 ms it is (33 << 16) / 1000 = 2162.
     */
    public static int frameDelta = (frameTarget << 16) / 1000;
    public static boolean paused;
    /**
     * Cleared by quit, which stops run after the current pass.
     */
    private static boolean running;

    public Application(MIDlet app) {
        midlet = app;
        setFullScreenMode(true);
        Display.getDisplay(app).setCurrent(this);
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            // A stall is clamped to 100 ms, so a 500 ms pause moves the game only as far as 100 ms
            // would; the 1 ms floor keeps frameDelta above zero.
            frameMillis = (int) Math.max(1, Math.min(now - last, 100));
            frameDelta = (frameMillis << 16) / 1000;
            last = now;
            Utils.nextFrame();
            GameApp.mainScreen.update();
            repaint();
            // Blocks until paint has run, so the next update never overlaps drawing.
            serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                // A 40 ms frame still sleeps 5 ms, leaving other threads time to run.
                Thread.sleep(Math.max(5, frameTarget - spent));
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop for good.
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        // Resets the clip in case an earlier paint left it narrowed.
        g.setClip(0, 0, getWidth(), getHeight());
        Sprite.clipDirty = false;
        if (GameApp.mainScreen != null) {
            GameApp.mainScreen.paintScreen(g);
        }
    }

    // the game's key bit for a device key code
    private int keyBits(int keyCode) {
        // The number keys are checked before getGameAction, so 2, 4, 6, 8 and 5 keep their bits
        // whatever the device maps them to.
        switch (keyCode) {
            case KEY_NUM2:
                return 1;
            case KEY_NUM4:
                return 2;
            case KEY_NUM6:
                return 4;
            case KEY_NUM8:
                return 8;
            case KEY_NUM5:
                return 16;
            case KEY_POUND:
                return 16384;
            case -6:
                return 32768;
            case -7:
                return 65536;
            default:
                break;
        }
        // Other digits and star become the any-key bit rather than a direction.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_STAR) {
            return 1 << 18; // a key without a game meaning: "any key"
        }
        // Keys not handled above fall back to the device's game actions; an unmapped key also
        // gives the any-key bit.
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case LEFT:
                return 2;
            case RIGHT:
                return 4;
            case DOWN:
                return 8;
            case FIRE:
                return 16;
            default:
                return 1 << 18;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Press and release pass the same bit, so Utils can track the key being held.
        Utils.keyEvent(keyBits(keyCode), true);
    }

    protected final void keyReleased(int keyCode) {
        Utils.keyEvent(keyBits(keyCode), false);
    }

    public static final void gc() {
        System.gc();
    }

    // free memory before images are loaded
    public static final void prepareImageLoad() {
        gc();
    }

    // free memory before text is laid out
    public static final void prepareTextLayout() {
        gc();
    }

    // free memory before the title screen loads
    public static final void prepareTitleScreen() {
        gc();
    }

    // keeps the saved data, then ends the MIDlet
    public static final void quit() {
        // The save comes first, because notifyDestroyed ends the MIDlet.
        GameApp.saveData();
        running = false;
        midlet.notifyDestroyed();
    }

    public static final String padNumber(int n, int width, char pad) {
        StringBuffer s = new StringBuffer().append(n);
        // Pads on the left, so padNumber(7, 3, '0') gives "007"; a longer number such as 1234 is
        // kept whole.
        while (s.length() < width) {
            s.insert(0, pad);
        }
        return s.toString();
    }

    public static final void reportError(int code) {
        System.out.println("Error " + code);
    }
}
