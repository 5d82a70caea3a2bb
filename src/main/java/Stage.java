/**
 * The lane and one throw on it: the ball rolls from the foul line, hooks with its spin, drops in
 * a gutter when it leaves the lane, and knocks pins that knock others. Lengths are metres, along
 * the lane (depth, negative towards the pins) and across it (offset, 0 the left edge).
 */
public final class Stage {
    static final double WIDTH = 69075 / 65536.0;
    static final double HEAD_PIN = 18.29;
    static final double PIT = 19.6;
    // the cushion behind the deck, where the far view ends; a ball past it is in the pit
    static final double BACK = 19.25;
    static final double BALL_RADIUS = 0.109;
    static final double PIN_RADIUS = 0.06;
    static final double PIN_HEIGHT = 0.38;
    static final int STEP_MS = 20;
    // the lane screen shows the far view past 17 m; the roll up to there takes 600 ms of track at any speed
    static final double FAR = 17;
    static final int APPROACH_MS = 600;
    // a pin that is hit tilts over to lying flat (90) in this time
    static final int FALL_MS = 300;

    public Engine ball = new Engine(9);
    public short pins;
    public boolean gutter;

    /** Pins whose bit is set in down are not on the deck. */
    public final void setPins(int lane, short down) {
        this.pins = down;
    }

    public final short getPinMask() {
        return this.pins;
    }

    /** Rolls the ball with speed (m/s), spin and angle (radians), all 16.16, and records the track. */
    public final void setThrow(int lane, int speed, int spin, int angle) {
        double[] x = new double[11];
        double[] y = new double[11];
        double[] vx = new double[11];
        double[] vy = new double[11];
        int[] fell = new int[11];
        for (int i = 1; i <= 10; i++) {
            int row = i <= 1 ? 0 : i <= 3 ? 1 : i <= 6 ? 2 : 3;
            int first = row * (row + 1) / 2 + 1;
            x[i] = WIDTH / 2 + ((i - first) - row / 2.0) * 0.3048;
            y[i] = HEAD_PIN + row * 0.2639;
            fell[i] = Engine.hasBit(this.pins, i - 1) ? -1 : 0;
        }
        double v = speed / 65536.0;
        double a = angle / 65536.0;
        x[0] = WIDTH / 2;
        vx[0] = v * a;
        vy[0] = v;
        this.gutter = false;
        Engine track = this.ball;
        track.values = new int[0];
        int t = 0;
        double clock = 0;
        for (int step = 0; step < 2000 && (t < 1000 || moving(vx, vy, y) || falling(fell, t)); step++) {
            if (step % 4 == 0) {
                record(track, t, x, y, fell);
                clock += y[0] < FAR ? STEP_MS * APPROACH_MS * v / (FAR * 1000) : STEP_MS;
                t = (int) clock;
            }
            double dt = STEP_MS / 4000.0;
            // past the oil the spin hooks the ball, by 10 to 30 cm at the head pin; a slow ball hooks a little more
            if (!this.gutter && y[0] > 12 && y[0] < HEAD_PIN) {
                vx[0] += spin / 65536.0 * 0.003 * vy[0] * Math.sqrt(vy[0]) * dt;
            }
            if (!this.gutter && (x[0] < 0 || x[0] > WIDTH)) {
                this.gutter = true;
                x[0] = x[0] < 0 ? -0.06 : WIDTH + 0.06;
                vx[0] = 0;
            }
            for (int i = 0; i <= 10; i++) {
                if (i > 0 && fell[i] != 0) {
                    double slow = Math.max(0, 1 - 3 * dt / Math.max(0.01, Math.sqrt(vx[i] * vx[i] + vy[i] * vy[i])));
                    vx[i] *= slow;
                    vy[i] *= slow;
                }
                if (y[i] < PIT + 1) {
                    x[i] += vx[i] * dt;
                    y[i] += vy[i] * dt;
                }
                // the pins stop at the cushion; the ball drops past it into the pit
                double stop = i == 0 ? PIT : BACK;
                if (y[i] > stop) {
                    y[i] = stop;
                    vx[i] = 0;
                    vy[i] = 0;
                }
                // the kickbacks beside the gutters throw a pin back
                if (i > 0 && (x[i] < -0.07 || x[i] > WIDTH + 0.07)) {
                    x[i] = Math.max(-0.07, Math.min(WIDTH + 0.07, x[i]));
                    vx[i] = -vx[i] * 0.5;
                }
            }
            for (int i = 0; i <= 10; i++) {
                for (int j = i + 1; j <= 10; j++) {
                    collide(i, j, x, y, vx, vy, fell, t);
                }
            }
            // the heavy ball carries on through the pins into the pit, and never rolls back
            if (y[0] < PIT) {
                vy[0] = Math.max(vy[0], 1);
            }
        }
        record(track, t, x, y, fell);
        track.first = 0;
        track.last = t;
        for (int i = 1; i <= 10; i++) {
            if (fell[i] != 0) {
                this.pins |= 1 << (i - 1);
            }
        }
    }

    private static boolean moving(double[] vx, double[] vy, double[] y) {
        for (int i = 0; i <= 10; i++) {
            if (y[i] < PIT && vx[i] * vx[i] + vy[i] * vy[i] > 0.01) {
                return true;
            }
        }
        return false;
    }

    /** A pin still falling over keeps the track going until it lies flat. */
    private static boolean falling(int[] fell, int t) {
        for (int i = 1; i <= 10; i++) {
            if (fell[i] > 0 && t - fell[i] < FALL_MS) {
                return true;
            }
        }
        return false;
    }

    /** Pushes two bodies apart along the line between them; a standing pin that is hit falls. */
    private void collide(int i, int j, double[] x, double[] y, double[] vx, double[] vy, int[] fell, int t) {
        if (fell[j] < 0 || fell[i] < 0 || (i == 0 && (this.gutter || y[0] >= BACK)) || y[i] > PIT || y[j] > PIT) {
            return;
        }
        double dx = x[j] - x[i];
        double dy = y[j] - y[i];
        double reach = (i == 0 ? BALL_RADIUS : PIN_RADIUS) + PIN_RADIUS;
        double d = Math.sqrt(dx * dx + dy * dy);
        if (d >= reach || d == 0) {
            return;
        }
        double nx = dx / d;
        double ny = dy / d;
        double closing = (vx[i] - vx[j]) * nx + (vy[i] - vy[j]) * ny;
        if (closing <= 0) {
            return;
        }
        double mi = i == 0 ? 7.0 : 1.5;
        double mj = 1.5;
        double impulse = 2 * closing / (1 / mi + 1 / mj) * 0.9;
        vx[i] -= impulse / mi * nx;
        vy[i] -= impulse / mi * ny;
        vx[j] += impulse / mj * nx;
        vy[j] += impulse / mj * ny;
        topple(j, x, y, vx, vy, fell, t);
        if (i > 0) {
            topple(i, x, y, vx, vy, fell, t);
        }
    }

    /** A pin that falls lies down the way it moves and takes the standing pins it falls on. */
    private static void topple(int j, double[] x, double[] y, double[] vx, double[] vy, int[] fell, int t) {
        if (fell[j] != 0) {
            return;
        }
        fell[j] = t + 1;
        double v = Math.sqrt(vx[j] * vx[j] + vy[j] * vy[j]);
        if (v < 0.05) {
            return;
        }
        for (int k = 1; k <= 10; k++) {
            double dx = x[k] - x[j];
            double dy = y[k] - y[j];
            double along = (dx * vx[j] + dy * vy[j]) / v;
            double across = Math.abs(dx * vy[j] - dy * vx[j]) / v;
            // a pin falls over further the faster it goes, as far as its height
            if (fell[k] == 0 && along > 0 && along < PIN_HEIGHT * Math.min(1, v / 8) && across < 3 * PIN_RADIUS) {
                vx[k] += vx[j] * 0.6;
                vy[k] += vy[j] * 0.6;
                topple(k, x, y, vx, vy, fell, t);
            }
        }
    }

    /** One sample of every channel: depth, offset, and the tilt of a falling pin. */
    private static void record(Engine track, int t, double[] x, double[] y, int[] fell) {
        int[] old = track.values;
        int[] grown = new int[old.length + 34];
        System.arraycopy(old, 0, grown, 0, old.length);
        int at = old.length;
        grown[at++] = t;
        for (int i = 0; i <= 10; i++) {
            grown[at++] = (int) (-y[i] * 65536);
            grown[at++] = (int) (x[i] * 65536);
            grown[at++] = fell[i] <= 0 ? (fell[i] < 0 ? 90 : 0) : Math.min(90, (t - fell[i]) * 90 / FALL_MS);
        }
        track.values = grown;
    }
}
