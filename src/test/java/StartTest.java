import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.Test;

public class StartTest {
    /** Starts the MIDlet in MicroEmulator with no window, as the README's start does with one. */
    static SimsBowling start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SimsBowling"});
        for (int i = 0; i < 100 && (Engine.app == null || Engine.app.screen == null); i++) {
            Thread.sleep(50);
        }
        return Engine.midlet;
    }

    @Test
    public void theMidletShowsItsCanvasAndTheLoaderRuns() throws Exception {
        SimsBowling midlet = start();
        GameScreen screen = Engine.app.screen;
        assertEquals(11, screen.state);
        for (int i = 0; i < 40 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(Display.getDisplay(midlet).getCurrent() instanceof Canvas);
        assertTrue(Engine.app.active.contains(screen));
        for (int i = 0; i < 5; i++) {
            midlet.step(i * 40, 40);
        }
        assertSame(screen, Engine.app.screen);
    }
}
