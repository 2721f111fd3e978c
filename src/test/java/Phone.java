import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.fail;

/**
 * Starts SampleMIDlet in MicroEmulator's headless phone, in the test's own JVM, and reaches its
 * screens the way the phone does.
 */
final class Phone {

    static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SampleMIDlet"});
        waitFor("the menu", () -> SampleMIDlet.instance != null && current() != null, 10000);
    }

    static Displayable current() {
        return Display.getDisplay(SampleMIDlet.instance).getCurrent();
    }

    static DisplayAccess displayAccess() {
        return MIDletBridge.getMIDletAccess(SampleMIDlet.instance).getDisplayAccess();
    }

    /** The labels of the current screen's commands, as the phone shows them on its soft keys. */
    static Vector<String> commandLabels() {
        Vector<String> labels = new Vector<String>();
        for (Object ui : displayAccess().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    /** Presses the soft key of the current screen's command with this label. */
    static void command(String label) {
        DisplayAccess display = displayAccess();
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
                display.commandAction(((CommandUI) ui).getCommand(), display.getCurrent());
                return;
            }
        }
        fail("no command " + label);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Reads a screen's private field, such as a canvas's sprite or its level number. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
