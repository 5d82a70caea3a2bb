/*
 * Drives whole games through the emulated screen and checks the score sheet, the panel texts, the
 * saved game and the records that follow. Most tests start from ThrowTest.game(), bowl with ball()
 * or ThrowTest.bowl(), and read the state held under Engine.app.screen. The private sheet() builds
 * a Game straight from ball values with no screen at all. In those values 10 is a strike, 11 a
 * spare and 12 a gutter ball, as the sums asserted below bear out. Saves outlive start() within
 * the class, and the two restart tests rely on that.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends TestBase {
    /** Bowls one ball and runs the game on to the next ball or its end. */
    static void ball(int aimSteps) {
        // Read before bowling so the same Menu is polled while its phase changes. The loop ends as
        // soon as phase is 0 or 6, or after 2000 passes, so a game that reaches neither still lets
        // the test go on.
        Menu game = (Menu) Engine.app.screen.pendingTransition;
        ThrowTest.bowl(aimSteps, 20, 10);
        for (int i = 0; i < 2000 && game.phase != 0 && game.phase != 6; i++) {
            run(1);
        }
    }

    @Test
    public void aPerfectGameTotals300AndEndsOnTheResults() {
        ThrowTest.game();
        Engine frame = Engine.app.screen.frameEngine;
        // Twelve strikes: nine frames of one ball each, then three balls in the tenth.
        for (int i = 0; i < 12; i++) {
            ball(0);
        }
        Game sheet = frame.game.slots[0].game;
        assertEquals(300, sheet.current);
        // the tenth frame keeps its three balls, and the panel stays on it
        assertEquals(9, sheet.turn);
        assertEquals(10, sheet.get(9, 2));
        assertEquals(15, frame.mode);
        assertTrue(Engine.app.screen.rankEngine.result.perfectGame);
        Menu game = (Menu) Engine.app.screen.pendingTransition;
        assertEquals(14, game.throwScreen.gameMode);
        run(300);
        assertEquals(22, top());
        // Results > Main menu, Records: the best game
        press(-2);
        press(-2);
        press(-5);
        run(3);
        // The records screen is opened by its number, so this check does not depend on the menu's
        // item order. Its fourth child holds the best game line.
        Engine.app.screen.openScreen(82);
        run(3);
        Menu records = (Menu) Engine.app.screen.pendingTransition;
        assertEquals(26, records.kind);
        assertEquals("Best game: 300", Engine.asString(((Button) records.view.getChild(3)).text));
        // a quick game after it starts with empty frame boxes
        Engine.app.screen.openScreen(36);
        run(3);
        Node frames = ((Menu) Engine.app.screen.pendingTransition).panel.rootPanel;
        // Each of the first six frame boxes must show blank ball cells (children 1 and 3), so
        // nothing is carried over from the perfect game just bowled. Box 5 is shown while box 7 is
        // hidden.
        for (int i = 0; i < 6; i++) {
            Node cells = (Node) ((Node) frames.getChild(i)).getChild(1);
            assertEquals("", (Engine.asString(((Button) cells.getChild(1)).text) + Engine.asString(((Button) cells.getChild(3)).text)).trim());
        }
        assertTrue(frames.getChild(5).visible);
        assertFalse(frames.getChild(7).visible);
    }

    @Test
    public void aCareersFirstBallOfPinsIsPraisedAsNoStrike() {
        ThrowTest.mainMenu();
        Engine.app.screen.openScreen(54);
        run(3);
        // Career > New career, and on through the first run's pages
        press(-2);
        // Fire is pressed until the top screen has kind 5, at most eight times, so the count of
        // first-run pages is not fixed here.
        for (int i = 0; i < 8 && top() != 5; i++) {
            press(-5);
            run(3);
        }
        assertEquals(5, Engine.app.screen.frameEngine.kind);
        ThrowTest.bowl(5, 20, 10);
        assertEquals(1, ((Menu) Engine.app.screen.pendingTransition).throwScreen.gameMode);
        Text caption = ((Button) Engine.app.screen.resultTable.getPack(42, true).get(8)).text;
        assertEquals("Great ball!", Engine.asString(caption));
    }

    @Test
    public void fireEndsAResultAndTheSweepAndTheNextBallStartsAtTheFoulLine() {
        Menu game = ThrowTest.game();
        GameScreen lane = Engine.app.screen.getLaneScreen();
        // A straight full-power ball is a strike, after which phase is 4. Each fire then moves it
        // on: 4 to 5 with the help shown, then 5 to 0 with the help and the ball marker hidden.
        ThrowTest.bowl(0, 20, 10);
        assertEquals(4, game.phase);
        press(-5);
        run(2);
        assertEquals(5, game.phase);
        assertTrue(game.panel.helpText.visible);
        press(-5);
        run(2);
        assertEquals(0, game.phase);
        assertFalse(game.panel.helpText.visible);
        assertFalse(lane.worldEngine.marker.visible);
        // These are the same three fires ThrowTest.bowl uses, here with no passes between them.
        press(-5);
        press(-5);
        press(-5);
        // the roll starts in the near view
        for (int i = 0; i < 100 && lane.currentMode() == 7; i++) {
            run(1);
        }
        assertEquals(8, lane.currentMode());
    }

    @Test
    public void thePanelNamesTheTurnAndTheBall() {
        Menu game = ThrowTest.game();
        assertEquals("Get ready", Engine.asString(game.panel.footerText.text));
        assertTrue(game.panel.footerText.visible);
        ThrowTest.bowl(0, 20, 10);
        assertEquals("Strike!", Engine.asString(game.panel.titleText.text));
        assertTrue(game.panel.titleText.visible);
    }

    @Test
    public void aSecondBallAfterAGutterBallThatClearsThePinsIsASpare() {
        ThrowTest.game();
        Engine frame = Engine.app.screen.frameEngine;
        // A gutter ball and then a straight ball: the second clears the rest, so frame 0's second
        // cell holds 11, the spare value.
        ball(-16);
        ball(0);
        assertEquals(11, frame.getPlayer().game.get(0, 1));
        assertEquals(9, frame.result.type);
    }

    /**
     * Scores a list of ball values as the game would, moving on a frame whenever the frame's rule
     * says it is done. It returns the sheet so tests can read its cells and total.
     */
    private static Game sheet(int[] balls) {
        Game sheet = new Game(4);
        int frame = 0;
        for (int i = 0; i < balls.length; i++) {
            sheet.set(balls[i]);
            // In frames 0 to 8 a frame ends on a 10 or on its second ball (streak 1). In the tenth
            // it ends on the third ball, or on the second unless the first was a strike or the
            // second is a spare. Otherwise streak counts up for the next ball.
            boolean done = frame < 9 ? balls[i] == 10 || sheet.streak == 1 : sheet.streak == 2 || sheet.streak == 1 && sheet.get(9, 0) != 10 && balls[i] != 11;
            if (done) {
                sheet.nextRound();
                frame++;
            } else {
                sheet.streak++;
            }
        }
        return sheet;
    }

    @Test
    public void twentyOneBallsOfFiveTotal150() {
        int[] balls = new int[21];
        for (int i = 0; i < 21; i++) {
            // Pairs of 5 then 11 make ten spare frames, and the 21st ball is the tenth frame's
            // bonus 5. Each frame scores 10 + 5 = 15, and 10 × 15 = 150.
            balls[i] = i % 2 == 0 ? 5 : 11;
        }
        assertEquals(150, sheet(balls).current);
    }

    @Test
    public void anOpenFrameCountsItsPins() {
        // Frame 0 is 3 + 4 = 7. Frame 1 is a strike plus the next two balls, 10 + 2 + 0 with 12
        // counting no pins, so its cell is 7 + 12 = 19. Frame 2 adds 2, for 21.
        Game sheet = sheet(new int[] {3, 4, 10, 2, 12});
        assertEquals(7, sheet.cells[sheet.slotIndex(0)]);
        assertEquals(7 + 12, sheet.cells[sheet.slotIndex(1)]);
        assertEquals(7 + 12 + 2, sheet.current);
    }

    @Test
    public void aStrikeInTheTenthFrameGivesTwoMoreBalls() {
        ThrowTest.game();
        Engine frame = Engine.app.screen.frameEngine;
        Game sheet = frame.getPlayer().game;
        // Setting turn and step to 9 puts the first ball straight into the tenth frame.
        sheet.turn = 9;
        sheet.step = 9;
        ball(0);
        assertEquals(1, sheet.streak);
        assertFalse(sheet.advanced);
        ball(-16);
        assertEquals(2, sheet.streak);
        assertFalse(sheet.advanced);
        // The third ball clears the rack after a gutter ball, so it is written as a spare, 11. The
        // frame then counts 10 + 0 + 10.
        ball(0);
        assertTrue(sheet.advanced);
        assertEquals(11, sheet.get(9, 2));
        assertEquals(10 + 0 + 10, sheet.cells[sheet.slotIndex(9)]);
    }

    @Test
    public void twoPlayersTakeTurns() {
        ThrowTest.mainMenu();
        // Party > Start, then the first run's welcome: Good luck
        for (int i = 0; i < 4; i++) {
            press(-2);
        }
        press(-5);
        press(-5);
        press(-5);
        run(3);
        Engine frame = Engine.app.screen.frameEngine;
        assertEquals(8, frame.kind);
        assertEquals(0, frame.game.current);
        // In the party game each strike passes the turn, from player 0 to player 1 and back, so
        // current is 0 again. Player 1's first frame holds the strike's 10.
        ball(0);
        ball(0);
        assertEquals(0, frame.game.current);
        assertEquals(10, frame.game.slots[1].game.cells[frame.game.slots[1].game.slotIndex(0)]);
        // saved after the turn passed: a new start goes on with the second player, on a run of one strike
        ball(0);
        start();
        run(3);
        assertEquals(1, Engine.app.screen.frameEngine.game.current);
        assertEquals(1, Engine.app.screen.frameEngine.game.slots[1].game.count);
    }

    @Test
    public void aGameSavedHalfWayContinuesAfterAStart() {
        ThrowTest.game();
        ball(0);
        ball(-6);
        ball(3);
        Engine frame = Engine.app.screen.frameEngine;
        // A copy, so the check after the restart compares against the values as they stand now,
        // not whatever the same array holds later.
        int[] cells = (int[]) frame.game.slots[0].game.cells.clone();
        int turn = frame.game.slots[0].game.turn;
        int streak = frame.game.slots[0].game.streak;
        short pins = frame.value;

        start();
        run(3);
        frame = Engine.app.screen.frameEngine;
        // The restarted game must read back the same cells, turn, streak and pin value, and come
        // up as kind 10.
        assertTrue(Engine.app.screen.recordEngine.hasSave());
        assertArrayEquals(cells, frame.game.slots[0].game.cells);
        assertEquals(turn, frame.game.slots[0].game.turn);
        assertEquals(streak, frame.game.slots[0].game.streak);
        assertEquals(pins, frame.value);
        assertEquals(10, frame.kind);
    }
}
