/**
 * Something that plays in time: kind 1 moves its items along its path, kind 2 plays its items
 * together. Items are child sprites or widgets; time runs while shown, scaled by speed (16.16).
 */
public class Sprite {
    public int time;
    public int layer;
    // the items the pack gave it; the slot after them holds one more (insert)
    public int size;
    public int count;
    public int playMode;
    public int repeat;
    public short[] path;
    public int speed = 65536;
    public boolean shown;
    public boolean paused;
    public boolean enabled = true;
    public Sprite[] items;

    public Sprite(int kind) {
        this.playMode = kind;
    }

    /** Puts this sprite on the list the main loop updates. */
    public void activate() {
        if (!Engine.app.active.contains(this)) {
            Engine.app.active.addElement(this);
        }
    }

    public final void add(Sprite sprite) {
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] == sprite) {
                return;
            }
        }
        insert(sprite, this.count);
    }

    /** Puts sprite at index at, in place of what stands there, or at the end; a list holds a child once. */
    public final void insert(Sprite sprite, int at) {
        remove(sprite);
        if (at < this.count) {
            this.items[at] = sprite;
            return;
        }
        if (this.items == null || this.count == this.items.length) {
            Sprite[] grown = new Sprite[this.count + 4];
            if (this.items != null) {
                System.arraycopy(this.items, 0, grown, 0, this.count);
            }
            this.items = grown;
        }
        this.items[this.count++] = sprite;
    }

    public final void attach(Widget widget, int layer) {
        widget.layer = layer;
        add(widget);
    }

    public final void remove(Sprite sprite) {
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] == sprite) {
                System.arraycopy(this.items, i + 1, this.items, i, this.count - i - 1);
                this.items[--this.count] = null;
                return;
            }
        }
    }

    public void show() {
        this.shown = true;
        this.paused = false;
        if (this.enabled) {
            for (int i = 0; i < this.count; i++) {
                this.items[i].show();
            }
        }
    }

    /** Hidden, a sprite is back at time 0, its items where it left them. */
    public void hide() {
        this.shown = false;
        this.time = 0;
        if (this.enabled) {
            for (int i = 0; i < this.count; i++) {
                this.items[i].hide();
            }
        }
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public final int getSpeed() {
        return this.speed;
    }

    /** A disabled sprite plays but leaves the visibility of its items alone. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPlayback(int mode, int repeat) {
        this.playMode = mode;
        this.repeat = repeat;
    }

    public void update(int now, int elapsed) {
        if (this.shown && !this.paused) {
            this.time += (int) ((long) elapsed * this.speed >> 16);
        }
        if (this.path != null && this.path[0] > 0) {
            movePath();
        }
        for (int i = 0; i < this.count; i++) {
            this.items[i].update(now, elapsed);
        }
    }

    /** Path layout (Engine.createPath): count, values per key, interpolation, target, then keys of (time, values). */
    private void movePath() {
        short[] p = this.path;
        int count = p[0];
        int stride = 1 + p[1];
        int end = p[4 + (count - 1) * stride];
        int t = this.time;
        // repeat 0 loops the path, any other value holds its last key
        if (end > 0 && this.repeat == 0) {
            t = t % (end + 1);
        }
        int key = 0;
        while (key < count - 2 && t >= p[4 + (key + 1) * stride]) {
            key++;
        }
        int a = 4 + key * stride;
        int b = count > 1 ? a + stride : a;
        int span = p[b] - p[a];
        int f = span <= 0 ? 65536 : (t <= p[a] ? 0 : (t >= p[b] ? 65536 : (int) (((long) (t - p[a]) << 16) / span)));
        short x = (short) (p[a + 1] + ((p[b + 1] - p[a + 1]) * f >> 16));
        short y = (short) (p[a + 2] + ((p[b + 2] - p[a + 2]) * f >> 16));
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] instanceof Widget) {
                Widget w = (Widget) this.items[i];
                w.left = x;
                w.top = y;
            }
        }
    }
}
