/**
 * A menu or dialog screen; kind says which.
 */
public final class Menu extends Transition {
    public int kind;
    public int flag;
    public int[] args;
    public GameScreen owner;

    public Menu(int kind) {
        this.kind = kind;
    }

    public Menu(boolean flag, int kind) {
        this(flag ? 1 : 0, kind);
    }

    public Menu(byte flag, int kind) {
        this((int) flag, kind);
    }

    public Menu(int flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    public Menu(int title, int body, int leftText, int leftScreen, int rightText, int rightScreen, boolean wait, int a, int b, int c, int kind) {
        this.kind = kind;
        this.args = new int[] {title, body, leftText, leftScreen, rightText, rightScreen, wait ? 1 : 0, a, b, c};
    }

    public final void setOwner(GameScreen owner) {
        this.owner = owner;
    }

    public final void close() {
    }

    public final void goTo(int screen) {
    }
}
