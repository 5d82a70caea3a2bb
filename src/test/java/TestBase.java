import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.app.util.DeviceEntry;

/** MicroEmulator in-process with no window; the MIDlet is created as startApp does, and the test runs its loop. */
public class TestBase {
    static SimsBowling midlet;

    static boolean emulator;

    /** A new start of the MIDlet; the record stores stay from the previous start in this test class. */
    static SimsBowling start() {
        if (!emulator) {
            emulator = true;
            emulator();
        }
        midlet = new SimsBowling();
        midlet.create();
        // the canvas is shown (showNotify) from the emulator's event thread
        for (int i = 0; i < 100 && !Engine.app.screen.visibleFlag; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return midlet;
    }

    private static void emulator() {
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        common = new Common(ctx);
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    static Common common;

    /** Presses and releases a key, as the canvas hands it on. */
    static void press(int keyCode) {
        Engine.app.screen.handleEvent(SimsBowling.action(keyCode), false);
        Engine.app.screen.handleEvent(SimsBowling.action(keyCode), true);
    }

    /** The phone hides the canvas (a call comes in) or shows it again: hideNotify or showNotify. */
    static void canvas(String notify) throws Exception {
        java.lang.reflect.Method method = midlet.canvas.getClass().getDeclaredMethod(notify);
        method.setAccessible(true);
        method.invoke(midlet.canvas);
    }

    static int top() {
        return ((Menu) Engine.app.screen.pendingTransition).kind;
    }

    /** Runs the loop for the given number of 40 ms passes. */
    static void run(int passes) {
        for (int i = 0; i < passes; i++) {
            midlet.step(i * 40, 40);
        }
    }
}
