/*
 * Presses the new-game command and follows the EndingCanvas scene. Once its landed flag is set,
 * the ufo layer must be at 100,100 and the ground at 0,100. The scene must then hand over to the
 * GameCanvas maze.
 */
import javax.microedition.lcdui.game.Layer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OpeningSceneTest {

    @Test
    public void newGameLandsTheUfoStillsTheGroundAndStartsTheMaze() {
        Phone.start();
        Phone.command("Новая игра");
        Phone.waitFor("the scene", () -> Phone.current() instanceof EndingCanvas, 5000);
        EndingCanvas scene = (EndingCanvas) Phone.current();
        Phone.waitFor("the message box", () -> Phone.<Boolean>field(scene, "landed"), 20000);
        Layer ufo = Phone.field(scene, "ufo");
        Layer ground = Phone.field(scene, "ground");
        assertEquals("ufo", "100,100", ufo.getX() + "," + ufo.getY());
        assertEquals("ground", "0,100", ground.getX() + "," + ground.getY());
        Phone.waitFor("the maze", () -> Phone.current() instanceof GameCanvas, 15000);
    }
}
