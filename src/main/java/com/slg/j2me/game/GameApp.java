package com.slg.j2me.game;

import com.slg.j2me.lib.sys.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.FishingGame;
import unnamed.Leaderboard;
import unnamed.MainMenuScreen;
import unnamed.Utils;

/**
 * GameApp — the MIDlet: sets up the canvas, the menus and the game, then runs the frame loop.
 */
public final class GameApp extends MIDlet {
    private static final String storeName = "LakesideBass";

    public static MainMenuScreen mainScreen;
    public static FishingGame gameScreen;
    public static Leaderboard hiscores = new Leaderboard();

    /**
     * A second call, after pauseApp, finds mainScreen already set and only unpauses; setup runs
     * once per MIDlet instance.
     */
    protected final void startApp() {
        if (mainScreen != null) {
            resumeGame();
            return;
        }
        Application app = new Application(this);
        Utils.setScreenSize(app.getWidth(), app.getHeight());
        mainScreen = new MainMenuScreen();
        mainScreen.initResources();
        // The splash is painted and flushed before loadData and the FishingGame constructor run,
        // so it shows while they load.
        app.repaint(); // the splash, while the rest loads
        app.serviceRepaints();
        // This comes after mainScreen exists, because loadData calls mainScreen.loadState.
        loadData();
        gameScreen = new FishingGame();
        mainScreen.initTitleScreen();
        app.start();
    }

    protected final void pauseApp() {
        Application.paused = true;
    }

    protected final void destroyApp(boolean unconditional) {
        saveData();
    }

    public static final void resumeGame() {
        Application.paused = false;
    }

    // the high scores and the menu's saved state, kept in one record
    public static final void saveData() {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            hiscores.write(out);
            mainScreen.saveState(out);
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(storeName, true);
            // A new store's first record gets id 1, so later saves overwrite that same record
            // instead of adding more.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the save threw; store is still null if opening failed.
        closeStore(store);
    }

    static void loadData() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // The record is read in the order saveData wrote it: high scores, then the menu state.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                hiscores.read(in);
                mainScreen.loadState(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStore(store);
    }

    private static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
