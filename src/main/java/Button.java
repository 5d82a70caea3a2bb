/*
 * Draws the widget as one frame of a vertically stacked image strip, clipped to the widget's width
 * and height, then its text centred in the font's colour. setPosition keeps x/y and left/top in
 * step, and setFrame picks which frame the next draw shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A widget showing one frame of its image (frames stacked top to bottom, one button high) and its
 * text centred in its font.
 */
public final class Button extends Widget {
    public Settings font;
    public Settings image;
    public Settings strip;
    public Text text;
    public int row = -1;
    public short x;
    public short y;
    public int frame;

    public final int getLeft() {
        return this.left;
    }

    public final short[] getRect() {
        return new short[] {this.left, this.top, this.width, this.height};
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
        this.left = x;
        this.top = y;
    }

    public final void setSize(short width, short height) {
        this.width = width;
        this.height = height;
    }

    public final void setText(Text text) {
        this.text = text;
    }

    final void draw(Settings surface) {
        Graphics g = surface.graphics;
        Image picture = this.image == null ? null : this.image.getImage();
        if (picture != null) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            // Narrowing the clip to the widget's box hides the other frames of the strip; the
            // saved clip is restored afterwards so later drawing is not cut down.
            g.clipRect(0, 0, this.width, this.height);
            // For example, a 60-high picture on a 20-high button gives 3 frames, and frame 4 wraps
            // to 1 and is drawn at y = -20. A picture shorter than the button gives 0 frames and
            // offset 0.
            int frames = picture.getHeight() / Math.max(1, (int) this.height);
            g.drawImage(picture, 0, -(frames > 0 ? this.frame % frames : 0) * this.height, Graphics.TOP | Graphics.LEFT);
            g.setClip(cx, cy, cw, ch);
        }
        if (this.text != null && this.font != null) {
            g.setFont(this.font.font);
            g.setColor(this.font.color);
            // The text's top sits at (height - font height) / 2, so a 20-high button with a
            // 12-high font starts the text at 4.
            g.drawChars(this.text.value, 0, this.text.value.length, this.width / 2, (this.height - this.font.font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
