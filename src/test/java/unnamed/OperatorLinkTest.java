/*
 * Checks the JAD's MORE GAMES item: it sits just above QUIT and asks first, and on YES its URL
 * goes to the host's platformRequest, watched through a proxy; when the host fails the request,
 * the prompt stays and a second YES brings up a message.
 */
package unnamed;

import static com.slg.j2me.lib.sys.GameDriver.*;
import static org.junit.Assert.*;

import com.slg.j2me.game.GameApp;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class OperatorLinkTest {
    /**
     * The last URL passed to platformRequest, null until the first request.
     */
    static String requested;
    /**
     * When false, the proxy throws instead of passing the request on, as a host without a browser
     * would.
     */
    static boolean hostCanOpen = true;

    // the host, with its URL requests seen by the test
    static void watchHost() {
        // Wraps the running host in a dynamic proxy that records platformRequest's URL and
        // forwards the other calls, and platformRequest too unless hostCanOpen is false.
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[]{MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requested = (String) args[0];
                        if (!hostCanOpen) {
                            throw new IllegalStateException("no browser");
                        }
                    }
                    return method.invoke(host, args);
                }));
    }

    static void chooseMoreGames() throws Exception {
        // Two UPs from START wrap past QUIT to the item before it.
        press(action(Canvas.UP));
        press(action(Canvas.UP));
        press(Canvas.KEY_NUM5);
        waitForScreen(GameScreen.messageBox);
    }

    @Test
    public void theJadsMoreGamesItemStandsBeforeQuitAndAsksBeforeTheHostOpensItsUrl() throws Exception {
        // start launches the emulator only once per JVM, so the JAD takes effect only if no
        // earlier test started it.
        start("operator.jad");
        watchHost();
        toMainMenu(Canvas.KEY_NUM1);
        Menu menu = MainMenuScreen.mainMenu;
        assertSame(MainMenuScreen.operatorItem, menu.items.elementAt(menu.items.size() - 2));
        assertEquals("MORE GAMES", MainMenuScreen.operatorItem.label.text);
        chooseMoreGames();
        press(SOFT_RIGHT); // NO
        waitForScreen(MainMenuScreen.mainMenu);
        assertNull(requested);
        chooseMoreGames();
        press(SOFT_LEFT); // YES
        assertEquals("http://localhost/games", requested);
        assertEquals("still the prompt", 3, GameApp.mainScreen.dialogMode);
        hostCanOpen = false;
        press(SOFT_LEFT);
        waitFor("the message with the URL", () -> GameApp.mainScreen.dialogMode == -1 && GameApp.mainScreen.inputMode == 0);
        press(SOFT_LEFT); // OK
        waitForScreen(MainMenuScreen.mainMenu);
    }
}
