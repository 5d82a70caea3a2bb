import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrowTest extends TestBase {
    private static final int FIRE = -5;

    /** From the main menu's quick game to the aim meter of the first ball. */
    static Menu game() {
        mainMenu();
        Engine.app.screen.openScreen(36);
        run(3);
        assertEquals(5, top());
        return (Menu) Engine.app.screen.pendingTransition;
    }

    /** A start in English with the sound dialog answered. */
    static void mainMenu() {
        System.setProperty("microedition.locale", "en");
        start();
        run(3);
        press(FIRE);
        run(3);
    }

    /** Stops the power and the spin meters at the given passes of their swing, then runs until the result. */
    static void bowl(int aimSteps, int powerPasses, int spinPasses) {
        for (int i = 0; i < Math.abs(aimSteps); i++) {
            press(aimSteps < 0 ? -3 : -4);
        }
        press(FIRE);
        run(powerPasses);
        press(FIRE);
        run(spinPasses);
        press(FIRE);
        Menu game = (Menu) Engine.app.screen.pendingTransition;
        for (int i = 0; i < 1000 && game.phase == 3; i++) {
            run(1);
        }
    }

    @Test
    public void aStraightFullSpeedThrowIsAStrike() {
        game();
        Engine frame = Engine.app.screen.frameEngine;
        bowl(0, 20, 10);
        assertEquals(0, frame.getAngle());
        assertEquals(9, frame.getSpeed());
        assertEquals(0, frame.getSpin());
        assertEquals(1023, frame.lane.getPinMask());
        assertEquals(3, frame.result.type);
        assertEquals(10, frame.getPlayer().game.get(0, 0));
    }

    @Test
    public void aGutterBallKnocksNoPin() {
        game();
        Engine frame = Engine.app.screen.frameEngine;
        bowl(-16, 20, 10);
        assertEquals(-20, frame.getAngle());
        assertTrue(frame.lane.gutter);
        assertEquals(0, frame.lane.getPinMask());
        assertEquals(4, frame.result.type);
        assertEquals(12, frame.getPlayer().game.get(0, 0));
    }

    @Test
    public void theNearEndOfTheLaneIsOnTheRowTheLayoutGives() {
        game();
        GameScreen lane = Engine.app.screen.getLaneScreen();
        DataReader point = new DataReader(6);
        point.offset = 34537;
        short[] at = lane.toScreenPosition(point);
        assertEquals(lane.pinLayout[0] + 81, at[1]);
        assertEquals((lane.pinLayout[2] + lane.pinLayout[3]) / 2 - 79, at[0], 1);
    }
}
