/*
 * Checks the resource packs from resultTable.getPack: a packed picture decoded into an Image, a
 * palette swapped into it, and pack 0 shown by the loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class PackTest extends TestBase {
    /**
     * Reads the top-left pixel and drops the alpha byte, leaving 0xRRGGBB.
     */
    private static int pixel(Settings picture) {
        int[] rgb = new int[1];
        picture.getImage().getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void aPackedPictureBecomesAnImageOfItsSizeAndAPaletteRecoloursIt() {
        start();
        DataReader pack = Engine.app.screen.resultTable.getPack(42, true);
        Settings lane = (Settings) pack.get(212);
        Image image = lane.getImage();
        assertEquals(120, image.getWidth());
        assertEquals(86, image.getHeight());
        assertEquals(lane.width, image.getWidth());
        int before = pixel(lane);
        // Item 210 of the same pack is a palette. Applying it must change the pixel to the value
        // asserted.
        lane.setPalette((byte[]) pack.get(210));
        assertNotEquals(before, pixel(lane));
        assertEquals(0xdc5ac8, pixel(lane));
    }

    @Test
    public void theLoaderShowsPackZero() {
        start();
        run(1);
        DataReader pack = Engine.app.screen.resultTable.getPack(0, true);
        Node splash = (Node) pack.get(0);
        assertTrue(pack.isLoaded());
        assertEquals(Engine.app.screen, splash.container);
        assertTrue(((Button) pack.get(1)).visible);
    }
}
