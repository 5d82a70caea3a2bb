/**
 * The lane: the pins standing, the throw, and the ball track the throw leaves.
 */
public final class Stage {
    public Engine ball = new Engine(9);
    public short pins;

    public final short getPinMask() {
        return this.pins;
    }

    public final void setPins(int lane, short standing) {
        this.pins = standing;
    }

    public final void setThrow(int lane, int speed, int spin, int angle) {
    }
}
