/**
 * A screen pushed on the application's screen stack.
 */
public class Transition extends Widget {
    public final void begin() {
    }
}
