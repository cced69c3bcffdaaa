package com.slg.j2me.lib.sys;

import com.slg.j2me.game.GameApp;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import unnamed.GameScreen;

/**
 * Starts GameApp in MicroEmulator's headless host in this JVM and plays it through its canvas keys.
 */
public final class GameDriver {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    private static Application canvas;

    public static void start() throws Exception {
        start(null);
    }

    // jad, when given: a JAD in the test resources whose properties the MIDlet reads
    public static synchronized void start(String jad) throws Exception {
        // The MIDlet starts once per JVM. Later calls reuse it, and its static state carries
        // between tests.
        if (canvas == null) {
            // Record stores live in memory, so nothing persists between runs.
            String[] args = {"--usesystemclassloader", "--rms", "memory", "--logCallLocation", "false",
                    GameApp.class.getName(), "--propertiesjad", ""};
            if (jad != null) {
                args[args.length - 1] = GameDriver.class.getResource("/" + jad).getPath();
            }
            // Without a JAD, the last two arguments (the option and its empty value) are dropped.
            Headless.main(jad == null ? java.util.Arrays.copyOf(args, args.length - 2) : args);
            waitFor("the title screen", () -> GameApp.mainScreen != null && GameApp.mainScreen.overlayImage != null
                    && Application.midlet != null);
            // The current displayable is taken to be the game's canvas.
            canvas = (Application) javax.microedition.lcdui.Display.getDisplay(Application.midlet).getCurrent();
        }
    }

    public static int action(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    public static void press(int keyCode) throws InterruptedException {
        // The pause after release keeps consecutive presses apart.
        hold(keyCode, 80);
        Thread.sleep(80);
    }

    public static void hold(int keyCode, int millis) throws InterruptedException {
        down(keyCode);
        Thread.sleep(millis);
        up(keyCode);
    }

    public static void down(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    public static void up(int keyCode) {
        canvas.keyReleased(keyCode);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // the screen is shown and its slide-in has ended; checked again after a few frames, as the slide-in
    // starts on the frame after the screen is shown
    public static void waitForScreen(Object screen) throws Exception {
        Callable<Boolean> shown = () -> GameScreen.currentScreen == screen && GameApp.mainScreen.inputMode == 0;
        waitFor("screen " + screen, shown);
        Thread.sleep(150);
        waitFor("screen " + screen, shown);
    }

    // from the title (left with the key) to the main menu
    public static void toMainMenu(int keyCode) throws Exception {
        start();
        // No current screen means the title is still up and needs a key.
        if (GameScreen.currentScreen == null) {
            press(keyCode);
        }
        waitForScreen(unnamed.MainMenuScreen.mainMenu);
    }
}
