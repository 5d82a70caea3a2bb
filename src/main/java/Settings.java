import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture (0, Frame), the drawing surface the canvas hands on (1) or a font with its colour (2).
 */
public class Settings {
    public byte[] data;
    public short width;
    public short height;
    public Graphics graphics;
    public Font font;
    public int color;
    public int originX;
    public int originY;

    public Settings(int kind) {
        if (kind == 2) {
            this.font = Font.getDefaultFont();
        }
    }

    public void applyData(byte[] data) {
    }

    public Image getImage() {
        return null;
    }

    /** Back to the origin of the node being painted, with no clip. */
    public final void reset() {
        this.graphics.translate(this.originX - this.graphics.getTranslateX(), this.originY - this.graphics.getTranslateY());
        this.graphics.setClip(-this.originX, -this.originY, 4096, 4096);
    }

    public final void drawImage(Settings picture, short x, int y) {
        Image image = picture.getImage();
        if (image != null) {
            this.graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws row `row` of this picture at (x, y) on the surface. */
    public final void drawLine(int row, Settings surface, short x, short y) {
        Image image = getImage();
        if (image == null || row >= image.getHeight()) {
            return;
        }
        Graphics g = surface.graphics;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, image.getWidth(), 1);
        g.drawImage(image, x, y - row, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    public final void setPalette(byte[] palette) {
        applyData(palette);
    }

    public final int stringWidth(Text text) {
        return this.font.charsWidth(text.value, 0, text.value.length);
    }
}
