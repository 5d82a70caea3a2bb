import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.jar.Attributes;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.JadProperties;

public class MenuTest extends TestBase {
    private static final int DOWN = -2;
    private static final int FIRE = -5;
    private static final int RIGHT_SOFT = -7;

    /** Starts in English, answers the sound dialog and reaches the main menu. */
    private static void mainMenu() {
        System.setProperty("microedition.locale", "en");
        start();
        run(3);
        assertEquals(25, top());
        press(FIRE);
        run(3);
        assertEquals(6, top());
    }

    private static void down(int times) {
        for (int i = 0; i < times; i++) {
            press(DOWN);
        }
    }

    @Test
    public void selectingAnItemOpensItsScreen() {
        mainMenu();
        assertEquals(1, Engine.app.screen.statsEngine.soundMode);
        down(7);
        press(FIRE);
        assertEquals(15, top());
        press(RIGHT_SOFT);
        assertEquals(6, top());
        assertEquals(1, Engine.app.screens.size());
    }

    @Test
    public void aDialogsTwoKeysOpenItsTwoScreens() {
        mainMenu();
        down(7);
        press(FIRE);
        down(6);
        press(FIRE);
        assertEquals(25, top());
        press(RIGHT_SOFT);
        assertEquals(15, top());
        Engine.app.screen.statsEngine.playerName.append("Al".toCharArray());
        Engine.app.screen.saveRecords();
        press(FIRE);
        assertEquals(25, top());
        press(FIRE);
        run(3);
        assertEquals(0, Engine.app.screen.statsEngine.playerName.value.length);
        assertEquals(25, top());
    }

    private static void jad(boolean browser) throws Exception {
        JadProperties properties = new JadProperties();
        properties.read(new FileInputStream("game.jad"));
        if (!browser) {
            properties.getMainAttributes().remove(new Attributes.Name("Browser-Launch-Enabled"));
        }
        Field field = Common.class.getDeclaredField("jad");
        field.setAccessible(true);
        field.set(common, properties);
    }

    @Test
    public void moreGamesAsksForTheBrowserOnlyWhenThePropertiesAllowIt() throws Exception {
        System.setProperty("microedition.platform", "MicroEmulator");
        mainMenu();
        jad(false);
        Engine.app.screen.openScreen(81);
        assertFalse(midlet.launchBrowser);
        assertEquals(25, top());
        jad(true);
        Engine.app.screen.openScreen(81);
        assertTrue(midlet.launchBrowser);
        assertEquals("http://localhost/", midlet.browserUrl);
    }
}
