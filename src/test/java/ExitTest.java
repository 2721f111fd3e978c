/*
 * Presses the exit command on the start menu, then checks that the MIDlet has no context left and
 * that the emulator's launcher is the current MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExitTest {

    @Test
    public void exitDestroysTheMidletAndTheHostShowsItsLauncher() {
        Phone.start();
        Phone.command("Выход");
        assertNull(MIDletBridge.getMIDletContext(SampleMIDlet.instance));
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
