/*
 * Keeps child widgets as a singly linked list threaded through each widget's next field, with head
 * and tail marking its ends. append and unlink keep head, tail and each child's container in step,
 * so a widget sits in at most one node's list. paint walks the list in order, shifting the
 * graphics and the surface origin to each visible child before drawing it and undoing both
 * afterwards. Nodes among the children paint recursively and buttons draw themselves.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A widget holding a list of child widgets (head to tail through next), painted in that order
 * inside its own bounds.
 */
public class Node extends Widget {
    public Widget head;
    public Widget tail;
    public byte id;
    public boolean fitted;
    /**
     * -1 means no child is selected, because child indexes start at 0 and paint never matches -1.
     */
    public int selected = -1;

    public Node(int id) {
        this.id = (byte) id;
    }

    /** Takes this node off the list the main loop updates. */
    public final void deactivate() {
        Engine.app.active.removeElement(this);
    }

    public final void append(Widget widget) {
        // Unlinking from the previous container first keeps the widget in a single list; appending
        // a widget that is already here moves it to the end.
        if (widget.container != null) {
            widget.container.unlink(widget);
        }
        widget.container = this;
        widget.next = null;
        if (this.tail == null) {
            this.head = widget;
        } else {
            this.tail.next = widget;
        }
        this.tail = widget;
    }

    /**
     * Walks from head, keeping the previous widget so its next can skip the removed one. If the
     * tail is removed, tail falls back to that previous widget, or to null if it was the only
     * child. A widget that is not in the list leaves the list unchanged.
     */
    public final void unlink(Widget widget) {
        Widget before = null;
        for (Widget w = this.head; w != null; w = w.next) {
            if (w == widget) {
                if (before == null) {
                    this.head = w.next;
                } else {
                    before.next = w.next;
                }
                if (this.tail == w) {
                    this.tail = before;
                }
                w.next = null;
                return;
            }
            before = w;
        }
    }

    /**
     * Returns null when index is past the end, and head for a negative index.
     */
    public final Widget getChild(int index) {
        Widget w = this.head;
        for (int i = 0; i < index && w != null; i++) {
            w = w.next;
        }
        return w;
    }

    public final short[] getPosition() {
        return Engine.point(this.left, this.top);
    }

    public final void setPosition(short[] point) {
        this.left = point[0];
        this.top = point[1];
    }

    public final void invalidate() {
        Engine.midlet.repaint();
    }

    /** The selected child is painted with a frame around it. */
    public final void select(int index) {
        this.selected = index;
    }

    public void paint(Settings surface) {
        Graphics g = surface.graphics;
        int index = 0;
        // index also counts hidden children, so selected is a position in the whole list, not
        // among the visible children only.
        for (Widget w = this.head; w != null; w = w.next, index++) {
            if (!w.visible) {
                continue;
            }
            // Each child draws in its own coordinates from (0,0). Undoing the shift afterwards
            // means the next child starts again from this node's origin. For example, a child at
            // left 10, top 5 is drawn at the node's (10,5).
            g.translate(w.left, w.top);
            surface.originX += w.left;
            surface.originY += w.top;
            if (w instanceof Node) {
                ((Node) w).paint(surface);
            } else if (w instanceof Button) {
                ((Button) w).draw(surface);
            }
            if (index == this.selected) {
                g.setColor(0xffff00);
                // Subtracting 1 keeps the frame inside the child's bounds, because drawRect covers
                // one pixel more than the width and height it is given.
                g.drawRect(0, 0, w.width - 1, w.height - 1);
            }
            surface.originX -= w.left;
            surface.originY -= w.top;
            g.translate(-w.left, -w.top);
        }
    }
}
