/*
 * Plays an escape scene, the landing scene run in reverse: a UFO climbs diagonally from the ground
 * to the top-left corner, a short message appears, and after six seconds the MIDlet is asked for
 * its menu. The constructor loads the images, starts the animation thread and then the melody; run
 * moves the UFO and sets escaped, which paint reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class IntroCanvas extends Canvas implements Runnable {
    private TiledLayer ground;
    private Sprite ufo;
    private boolean escaped;
    private Thread animThread;
    private Player music;

    public IntroCanvas() {
        try {
            Image tiles = Image.createImage("/tiles.png");
            ground = new TiledLayer(5, 1, tiles, 32, 32);
            int[] tileIds = {4, 4, 4, 4, 4};
            for (int i = 0; i < 5; i++) {
                ground.setCell(i, 0, tileIds[i]);
            }
            ufo = new Sprite(Image.createImage("/ufo.png"));
        } catch (Exception e) {}

        escaped = false;
        animThread = new Thread(this);
        animThread.start();

        try {
            music = Manager.createPlayer(this.getClass().getResourceAsStream("/for_film_melody.mid"), "audio/midi");
            music.realize();
            music.prefetch();
            music.start();
        } catch (Exception e) {}
    }

    public final void run() {
        ground.setPosition(0, 100);
        ufo.setPosition(100, 100);
        escaped = false;

        // From (100,100), one pixel up and left per 100 ms pass: 100 passes, about ten seconds,
        // ending at (0,0).
        while (ufo.getY() > 0) {
            ufo.move(-1, -1);
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
        }

        escaped = true;

        try {
            Thread.sleep(6000);
        } catch (Exception e) {}

        try {
            music.stop();
            music.close();
        } catch (Exception e) {}

        // The music is closed just before this call, so returning to the menu leaves no player
        // from this scene running.
        SampleMIDlet.instance.showMenu();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        ground.paint(g);
        ufo.paint(g);

        if (escaped) {
            g.setColor(0, 0, 255);
            g.fillRect(10, 10, 100, 100);
            g.setColor(0, 0, 0);
            g.drawString("Ура, я выбрался", 11, 11, Graphics.TOP | Graphics.LEFT);
            g.drawString("игра пройдена", 11, 22, Graphics.TOP | Graphics.LEFT);
        }

        // Redrawing from paint keeps the climbing UFO visible.
        repaint();
    }
}
