/**
 * A thing on screen: bounds relative to its container node, visibility, and events that bubble
 * up the containers until one handles them.
 */
public class Widget extends Sprite {
    public Node container;
    public Widget next;
    public short left;
    public short top;
    public short width;
    public short height;
    public boolean visible = true;
    public Object renderer;

    public Widget() {
        super(0);
    }

    /** Moves this widget to the end of node's children, or takes it out of the tree with null. */
    public final void attach(Node node) {
        if (this.container != null) {
            this.container.unlink(this);
            this.container = null;
        }
        if (node != null) {
            node.append(this);
        }
    }

    public boolean onEvent(Widget source, int event, int arg) {
        return false;
    }

    public final void sendEvent(Widget source, int event, int arg) {
        Widget target = this;
        while (target != null && !target.onEvent(source, event, arg)) {
            target = target.container;
        }
    }

    public final void setBounds(short left, short top, short width, short height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setRenderer(Object renderer) {
        this.renderer = renderer;
    }

    /** A fitted container takes the size of what it holds. */
    public final void updateLayout() {
        Node node = this.container;
        if (node != null && node.fitted) {
            if (node.width < this.left + this.width) {
                node.width = (short) (this.left + this.width);
            }
            if (node.height < this.top + this.height) {
                node.height = (short) (this.top + this.height);
            }
        }
    }

    public void show() {
        super.show();
        this.visible = true;
    }

    public void hide() {
        super.hide();
        this.visible = false;
    }
}
