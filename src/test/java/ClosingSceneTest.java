/*
 * Drives the scene that showIntro opens from start to finish. It waits for the scene's escaped
 * flag and checks where the ufo layer stopped. It then waits for the menu form and presses its
 * new-game command, which must open an EndingCanvas.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.Layer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClosingSceneTest {

    @Test
    public void ufoRisesThenTheMenuComesBackAndStartsANewGame() {
        Phone.start();
        SampleMIDlet.instance.showIntro();
        Phone.waitFor("the scene", () -> Phone.current() instanceof IntroCanvas, 5000);
        IntroCanvas scene = (IntroCanvas) Phone.current();
        Phone.waitFor("the message box", () -> Phone.<Boolean>field(scene, "escaped"), 25000);
        Layer ufo = Phone.field(scene, "ufo");
        // The coordinates are compared as one x,y string, so a failure shows both values.
        assertEquals("ufo", "0,0", ufo.getX() + "," + ufo.getY());
        Phone.waitFor("the menu", () -> Phone.current() instanceof Form, 15000);
        Phone.command("Новая игра");
        Phone.waitFor("the opening scene", () -> Phone.current() instanceof EndingCanvas, 5000);
    }
}
