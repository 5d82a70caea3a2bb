import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        bowl(aimSteps, powerPasses, spinPasses, true);
    }

    static void bowl(int aimSteps, int powerPasses, int spinPasses, boolean roll) {
        for (int i = 0; i < Math.abs(aimSteps); i++) {
            press(aimSteps < 0 ? -3 : -4);
        }
        press(FIRE);
        run(powerPasses);
        press(FIRE);
        run(spinPasses);
        press(FIRE);
        Menu game = (Menu) Engine.app.screen.pendingTransition;
        for (int i = 0; roll && i < 1000 && game.phase == 3; i++) {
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

    /** Across the screen, and for a pin also from its top to its bottom; the ball comes up from below. */
    private static void onScreen(Button marker, boolean pin) {
        if (marker.visible) {
            assertTrue(marker.left >= 0 && marker.left + marker.width <= 176);
            assertTrue(!pin || marker.top >= 0 && marker.top + marker.height <= 220);
        }
    }

    @Test
    public void theFarViewShowsItsDeckWithTheBallAndThePinsOnTheScreen() {
        Menu game = game();
        GameScreen lane = Engine.app.screen.getLaneScreen();
        // the head pin is the front one in the middle, pin 7 the back one on the left
        assertTrue(lane.pinToggles[0].top > lane.pinToggles[6].top);
        assertTrue(lane.pinToggles[6].left < lane.pinToggles[0].left);
        press(-4);
        press(FIRE);
        run(20);
        press(FIRE);
        run(10);
        press(FIRE);
        int far = 0;
        for (int i = 0; i < 1000 && game.phase == 3; i++) {
            run(1);
            if (lane.currentMode() == 9) {
                far++;
                assertTrue(lane.scoreboard.visible);
                onScreen(lane.worldEngine.marker, false);
                for (int k = 0; k < 10; k++) {
                    onScreen(lane.pinEngines[k].marker, true);
                }
            }
        }
        assertTrue(far > 0);
    }

    @Test
    public void theRollEndsWithTheBallInThePitAndTheFallenPinsLyingFlat() {
        Menu game = game();
        GameScreen lane = Engine.app.screen.getLaneScreen();
        Stage stage = Engine.app.screen.frameEngine.lane;
        for (int ball = 0; ball < 2; ball++) {
            // a ball to the left leaves pins; the second, far left, is a gutter ball
            bowl(ball == 0 ? -5 : -16, 20, 10, false);
            int depth = 0;
            int[] held = new int[10];
            boolean ballShown = true;
            while (game.phase == 3) {
                run(1);
                DataReader at = lane.worldEngine.position;
                // the ball never rolls back, and once in the gutter stays there
                assertTrue(at.depth <= depth);
                depth = at.depth;
                assertTrue(ball == 0 || depth > -15 << 16 || at.offset < 0);
                if (game.phase == 3) {
                    for (int k = 0; k < 10; k++) {
                        held[k] = lane.pinEngines[k].status;
                    }
                    ballShown = lane.worldEngine.marker.visible;
                }
            }
            // the view held before the result is the roll's end: the ball in the pit, the pins down flat
            assertFalse(ballShown);
            for (int k = 0; k < 10; k++) {
                assertEquals(Engine.hasBit(stage.getPinMask(), k) ? 90 : 0, held[k]);
            }
            assertTrue(stage.gutter == (ball == 1));
            press(FIRE);
            run(2);
        }
    }

    @Test
    public void theSpinHooksTheBallEachWayAndWithoutSpinItRollsStraight() {
        double[] across = new double[3];
        for (int k = 0; k < 3; k++) {
            game();
            // full power, the spin meter stopped at its left end, its middle and its right end
            bowl(0, 20, k == 0 ? 1 : k * 10, false);
            int[] track = Engine.app.screen.frameEngine.lane.ball.values;
            // where the ball is across the lane as it reaches the head pin
            for (int at = 0; at < track.length && -track[at + 1] < (int) (18.1 * 65536); at += 34) {
                across[k] = track[at + 2] / 65536.0 - Stage.WIDTH / 2;
            }
        }
        assertEquals(0, across[1], 0.001);
        assertTrue(across[0] < -0.1 && across[0] > -0.3);
        assertTrue(across[2] > 0.1 && across[2] < 0.3);
    }
}
