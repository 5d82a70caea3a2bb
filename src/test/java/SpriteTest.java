/*
 * Checks timed sprite groups built with GameScreen3: a group shown for a set time that then
 * reports to its listener, a ticker whose scroll time follows its text length, and a sprite that
 * holds one of the buttons inserted into it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest extends TestBase {
    /**
     * Keeps the last event and id it receives and returns true, so a test can see whether and how
     * a group reported.
     */
    static class Listener extends Widget {
        int event;
        int id;

        public boolean onEvent(Widget source, int event, int id) {
            this.event = event;
            this.id = id;
            return true;
        }
    }

    @Test
    public void aGroupTellsItsListenerOnceItsTimeHasPassed() {
        start();
        run(3);
        Button caption = (Button) Engine.app.screen.resultTable.getPack(42, true).get(8);
        GameScreen3 group = new GameScreen3((Sprite) Engine.app.screen.resultTable.getPack(42, true).get(5), 250, 14);
        Listener listener = new Listener();
        group.setListener(listener, 7);
        group.show();
        assertTrue(caption.visible);
        // At 40 ms a pass, six passes make 240 ms, short of the 250 given, so there is no event
        // yet. The seventh reaches 280 ms and brings event 13 with the id 7 set above.
        run(6);
        assertEquals(0, listener.event);
        run(1);
        assertEquals(13, listener.event);
        assertEquals(7, listener.id);
        assertTrue(!caption.visible);
        // shown again after it finished, it plays its whole time once more
        listener.event = 0;
        group.show();
        run(6);
        assertEquals(0, listener.event);
        run(1);
        assertEquals(13, listener.event);
    }

    @Test
    public void aTickerScrollsItsCaptionForATimeThatFollowsTheTextLength() {
        start();
        run(3);
        DataReader pack = Engine.app.screen.resultTable.getPack(42, true);
        Node panel = (Node) pack.get(27);
        Button caption = (Button) pack.get(30);
        caption.setText(Engine.text("A caption of forty-six characters for the bars"));
        GameScreen3 ticker = new GameScreen3(panel, caption, false, 0);
        Listener listener = new Listener();
        ticker.setListener(listener, 17);
        ticker.showPopup(-1, false);
        // The time is 2000 plus 2000 per 23 characters: 2000 + 2000 × 46 / 23 = 6000. The 152
        // passes below, 6080 ms, cover it.
        assertEquals(2000 + 2000 * 46 / 23, ticker.rootView.limit);
        run(2);
        assertTrue(caption.left < panel.width && caption.left > 0);
        run(150);
        assertEquals(19, listener.event);
        assertEquals(17, listener.id);
        assertTrue(caption.left <= -caption.width + 1);
    }

    @Test
    public void theEndButtonsOfTheResultsTakeOneSlotOfTheirSprite() {
        start();
        run(3);
        DataReader pack = Engine.app.screen.resultTable.getPack(42, true);
        Sprite group = (Sprite) pack.get(11);
        Button ok = (Button) pack.get(9);
        Button next = (Button) pack.get(10);
        // ok is inserted once and next twice, yet the count stays 1, and after show only next is
        // visible.
        group.insert(ok, group.size);
        group.insert(next, group.size);
        group.insert(next, group.size);
        assertEquals(1, group.count);
        group.show();
        assertTrue(next.visible);
        assertTrue(!ok.visible);
    }
}
