/**
 * A screen pushed on the application's screen stack (Engine.pushScreen); its view is shown on the
 * application screen from begin() until it is closed.
 */
public class Transition extends Widget {
    public Node view = new Node(0);

    public final void begin() {
        if (this.view.container == null) {
            this.view.attach(Engine.app.screen);
        }
    }
}
