/*
 * Starts the game on the first startApp. create sets Engine's static midlet, app and viewport,
 * builds a full-screen canvas and a GameScreen, and then a thread runs the loop. Each pass of run
 * updates every sprite on the active list and asks for a repaint, then sleeps 40 ms. The update,
 * the canvas paint, and the key and visibility callbacks all hold the lock on Engine.app, so none
 * of them interleave. quit stops the loop and may open a browser URL before the MIDlet ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets up the application, shows the canvas and runs the loop that updates the
 * active sprites and paints the application screen.
 */
public final class SimsBowling extends MIDlet implements Runnable {
    public boolean launchBrowser;
    public String browserUrl;
    /**
     * The loop thread reads this on each pass, so clearing it in quit or destroyApp ends run after
     * the current sleep.
     */
    public boolean running;
    public Canvas canvas;
    public Settings surface = new Settings(1);

    /** Key code to action: soft keys, select and clear, arrows (and 2 4 6 8), 5, the other digits, * and #. */
    private static final int[] KEYS = {
        -6, 24, -7, 22, -5, 20, -8, 23, Canvas.KEY_NUM5, 20,
        -1, 38, -2, 43, -3, 45, -4, 50, Canvas.KEY_NUM2, 38, Canvas.KEY_NUM8, 43, Canvas.KEY_NUM4, 45, Canvas.KEY_NUM6, 50,
        Canvas.KEY_NUM1, 31, Canvas.KEY_NUM3, 32, Canvas.KEY_NUM7, 33, Canvas.KEY_NUM9, 47, Canvas.KEY_NUM0, 27,
        Canvas.KEY_STAR, 39, Canvas.KEY_POUND, 46, 8, 35
    };

    /**
     * Scans the even slots for the key code and returns the slot after it; a code not in the table
     * gives 0. For example, keyCode -5 matches at index 4 and gives 20, the same action as
     * KEY_NUM5.
     */
    public static int action(int keyCode) {
        for (int i = 0; i < KEYS.length; i += 2) {
            if (KEYS[i] == keyCode) {
                return KEYS[i + 1];
            }
        }
        return 0;
    }

    protected void startApp() {
        // Only create sets canvas, so a later startApp after a pause neither rebuilds the
        // application nor starts a second loop thread.
        if (this.canvas == null) {
            create();
            this.running = true;
            new Thread(this).start();
        }
    }

    /** The application, the viewport, the app screen and the canvas showing it. */
    public final void create() {
        Engine.midlet = this;
        Engine.app = new Engine(2);
        this.canvas = new Canvas() {
            protected void paint(Graphics g) {
                // The surface origin starts at the graphics translation, so nodes can add and
                // subtract child offsets from it and Settings.reset can return here.
                surface.graphics = g;
                surface.originX = g.getTranslateX();
                surface.originY = g.getTranslateY();
                synchronized (Engine.app) {
                    g.setColor(0);
                    // The whole canvas is cleared to black first, so any area the screen does not
                    // paint is left black.
                    g.fillRect(0, 0, getWidth(), getHeight());
                    if (Engine.app.screen != null) {
                        Engine.app.screen.paint(surface);
                    }
                }
            }

            protected void keyPressed(int keyCode) {
                synchronized (Engine.app) {
                    // A press passes false and a release passes true; a key with no mapping still
                    // reaches the screen as action 0.
                    Engine.app.screen.handleEvent(action(keyCode), false);
                }
            }

            protected void keyReleased(int keyCode) {
                synchronized (Engine.app) {
                    Engine.app.screen.handleEvent(action(keyCode), true);
                }
            }

            protected void hideNotify() {
                synchronized (Engine.app) {
                    // Hiding the canvas mutes the engine, pauses channel 0 and turns the screen's
                    // sound off; showNotify reverses all three.
                    Engine.getInstance().muted = true;
                    Engine.getInstance().channels[0].setPaused(true);
                    Engine.app.screen.setSoundEnabled(false);
                }
            }

            protected void showNotify() {
                synchronized (Engine.app) {
                    Engine.getInstance().muted = false;
                    Engine.getInstance().channels[0].setPaused(false);
                    Engine.app.screen.setSoundEnabled(true);
                }
            }
        };
        this.canvas.setFullScreenMode(true);
        Engine.viewport = new Engine(3);
        // The viewport covers the whole canvas; its size is read after full-screen mode is set.
        Engine.viewport.rect = new short[] {0, 0, (short) this.canvas.getWidth(), (short) this.canvas.getHeight()};
        new GameScreen(11);
        // setCurrent comes last, so the canvas is shown only once the app, the viewport and the
        // screen have been built.
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public void run() {
        long before = System.currentTimeMillis();
        while (this.running) {
            long now = System.currentTimeMillis();
            // The clock is truncated to int, and elapsed is the milliseconds since the previous
            // pass, which includes the time spent updating and repainting as well as the sleep.
            // For example, passes at 1000 and 1045 give an elapsed of 45.
            step((int) now, (int) (now - before));
            before = now;
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the loop thread at once and leaves running true.
                return;
            }
        }
    }

    /** One pass of the loop: every active sprite, the application screen among them, is updated. */
    public final void step(int now, int elapsed) {
        synchronized (Engine.app) {
            // size() is read again on each iteration, so a sprite that an update activates during
            // this pass is also updated in this pass.
            for (int i = 0; i < Engine.app.active.size(); i++) {
                ((Sprite) Engine.app.active.elementAt(i)).update(now, elapsed);
            }
        }
    }

    public final void repaint() {
        if (this.canvas != null) {
            this.canvas.repaint();
        }
    }

    /** 3 the emulator, 2 a MIDP 2 phone, 1 any other. */
    public final int getPlatform() {
        String platform = System.getProperty("microedition.platform");
        // MicroEmulator is checked first, so it gives 3 even if it also reports MIDP-2.
        if (platform != null && platform.startsWith("MicroEmulator")) {
            return 3;
        }
        String profiles = System.getProperty("microedition.profiles");
        return profiles != null && profiles.indexOf("MIDP-2") >= 0 ? 2 : 1;
    }

    /** The phone's language as the two-letter code of one of the given language ids, or "menu". */
    public final byte[] readSetting(byte[] ids, int count) {
        String locale = System.getProperty("microedition.locale");
        // Each code takes three characters with its dash, so a code found at index at is entry
        // at/3 and must match language id 3 + at/3. For example, locale "fr-FR" gives "fr" at 6,
        // which is entry 2 and id 5. Requiring at % 3 == 0 rejects a match that straddles two
        // entries.
        String codes = "en-es-fr-da-de-it-pt-nl-zh-ja-no-sv-fi-sc-tc";
        if (locale != null && locale.length() >= 2) {
            String code = locale.substring(0, 2).toLowerCase();
            int at = codes.indexOf(code);
            for (int i = 0; i < count && at >= 0 && at % 3 == 0; i++) {
                if (ids[i] == 3 + at / 3) {
                    return code.getBytes();
                }
            }
        }
        // Returned when there is no usable locale, its language is not listed, or its id is not
        // among the first count ids.
        return "menu".getBytes();
    }

    public final void quit() {
        this.running = false;
        if (this.launchBrowser) {
            // Any failure of platformRequest is ignored, so notifyDestroyed is still reached.
            try {
                platformRequest(this.browserUrl);
            } catch (Throwable ignored) {
            }
        }
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Only stops the loop; nothing else is released here.
        this.running = false;
    }
}
