/*
 * Starts the MIDlet once and checks that its screen is active with state 11 and remains the same
 * screen through five passes, printing the viewport's width and height.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends TestBase {
    @Test
    public void theMidletShowsItsCanvasAndTheLoaderRuns() {
        start();
        GameScreen screen = Engine.app.screen;
        assertEquals(11, screen.state);
        assertTrue(Engine.app.active.contains(screen));
        run(5);
        assertSame(screen, Engine.app.screen);
        System.out.println("viewport " + Engine.viewport.rect[2] + "x" + Engine.viewport.rect[3]);
    }
}
