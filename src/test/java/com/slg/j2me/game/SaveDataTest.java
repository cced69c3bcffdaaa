/*
 * Checks that saving and loading restore the leaderboard tables and the cheat flags: values are
 * set and saved, then overwritten in memory, and loading must bring the saved ones back.
 */
package com.slg.j2me.game;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Leaderboard;
import unnamed.MainMenuScreen;

public class SaveDataTest {
    @Test
    public void theTablesAndTheKempyUnlockAreSavedAndReadBackAtStart() throws Exception {
        toMainMenu(Canvas.KEY_NUM1);
        GameApp.hiscores.insert(1, 999, "PLAYER");
        MainMenuScreen.enableCheats();
        // saveFlag is saved as false and set true before loading, so only a read of the stored
        // data can make it false again.
        MainMenuScreen.saveFlag = false;
        GameApp.saveData();
        GameApp.hiscores = new Leaderboard();
        MainMenuScreen.disableCheats();
        MainMenuScreen.saveFlag = true;
        GameApp.loadData();
        assertEquals("PLAYER", GameApp.hiscores.getName(1, 0));
        assertEquals(999, GameApp.hiscores.getScore(1, 0));
        assertTrue(MainMenuScreen.cheatsUnlocked);
        assertFalse(MainMenuScreen.saveFlag);
    }
}
