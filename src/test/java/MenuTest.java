import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
        // nothing is left on the stack under the new start
        assertEquals(1, Engine.app.screens.size());
        assertEquals(0, Engine.app.screen.statsEngine.playerName.value.length);
        assertEquals(25, top());
    }

    @Test
    public void backFromTheNameEntryKeepsTheOldNameAndTheSoundQuestionGoesBackToOptions() {
        mainMenu();
        Engine stats = Engine.app.screen.statsEngine;
        stats.playerName.append("AL".toCharArray());
        down(7);
        press(FIRE);
        // Options > Your name: a letter taken away, then back
        down(2);
        press(FIRE);
        assertEquals(18, top());
        press(-3);
        press(RIGHT_SOFT);
        assertEquals(15, top());
        assertEquals("AL", new String(stats.playerName.value));
        // Options > Sound, answered with back (no): Options again, with the sound off
        press(FIRE);
        assertEquals(25, top());
        press(RIGHT_SOFT);
        assertEquals(15, top());
        assertEquals(0, stats.soundMode);
        // Options > Reset: the next test starts as a new player
        down(6);
        press(FIRE);
        press(FIRE);
        run(3);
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

    @Test
    public void aTutorialHiddenAndShownAgainIsOverAndTheNextGameIsSaved() throws Exception {
        mainMenu();
        down(6);
        press(FIRE);
        run(3);
        press(FIRE);
        // the first run's welcome
        press(FIRE);
        run(3);
        assertEquals(5, top());
        canvas("hideNotify");
        canvas("showNotify");
        run(3);
        assertEquals(6, top());
        assertFalse(Engine.app.screen.recordEngine.hasSave());
        // it is written as over: a new start (the app ended at once) finds no game to go on with
        start();
        run(3);
        assertFalse(Engine.app.screen.recordEngine.hasSave());
        press(FIRE);
        run(3);
        // a quick game bowled then is kept, and goes on after a new start
        Engine.app.screen.openScreen(36);
        run(3);
        GameTest.ball(0);
        start();
        run(3);
        assertTrue(Engine.app.screen.recordEngine.hasSave());
        assertEquals(10, Engine.app.screen.frameEngine.kind);
    }

    @Test
    public void playOnANewProfileStartsAQuickGameAndRestartShowsItsPanelAgain() {
        mainMenu();
        press(FIRE);
        // the name, then the first run's help pages and welcome
        press(-4);
        for (int i = 0; i < 4; i++) {
            press(FIRE);
        }
        run(3);
        press(FIRE);
        run(3);
        assertEquals(5, top());
        assertEquals(10, Engine.app.screen.frameEngine.kind);
        for (int game = 0; game < 2; game++) {
            Menu menu = (Menu) Engine.app.screen.pendingTransition;
            assertSame(menu.view, menu.panel.rootPanel.container);
            // Pause > Restart
            press(RIGHT_SOFT);
            down(1);
            press(FIRE);
            run(3);
        }
    }

    @Test
    public void theLastHelpPageAndTheLanguagesBackLeadWhereTheyCameFrom() {
        mainMenu();
        Engine.app.screen.statsEngine.firstRun = false;
        Engine.app.screen.openScreen(56);
        press(FIRE);
        assertEquals(7, top());
        Engine.app.screen.openScreen(26);
        down(4);
        press(FIRE);
        assertEquals(2, top());
        press(RIGHT_SOFT);
        assertEquals(15, top());
        // a language chosen from Options goes back there, with the sound as it was
        int sound = Engine.app.screen.statsEngine.soundMode;
        down(4);
        press(FIRE);
        press(FIRE);
        assertEquals(15, top());
        assertEquals(sound, Engine.app.screen.statsEngine.soundMode);
    }
}
