/*
 * Plays a landing scene: a UFO drifts diagonally onto a strip of ground, the ground shakes, a
 * message box appears, and after six more seconds the MIDlet is asked for the game screen. The
 * constructor loads the images, starts the animation thread and then the melody; run moves the
 * sprites and sets landed, which paint reads to add the message.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class EndingCanvas extends Canvas implements Runnable {
    private TiledLayer ground;
    private Sprite ufo;
    private boolean landed;
    private Thread animThread;
    private Player music;

    public EndingCanvas() {
        try {
            Image tiles = Image.createImage("/tiles.png");
            // Five 32-pixel cells in one row make a 160-pixel strip, each cell filled with tile 4.
            ground = new TiledLayer(5, 1, tiles, 32, 32);
            int[] tileIds = {4, 4, 4, 4, 4};
            for (int i = 0; i < 5; i++) {
                ground.setCell(i, 0, tileIds[i]);
            }
            ufo = new Sprite(Image.createImage("/ufo.png"));
        } catch (Exception e) {}

        landed = false;
        // The animation begins before the melody is loaded.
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
        ufo.setPosition(0, 0);
        landed = false;

        // Заставка падения до земли
        while (ufo.getY() < 100) {
            // Each pass moves one pixel right and down, so from (0,0) the loop runs 100 times,
            // about five seconds, and ends at (100,100) on the ground's top edge.
            ufo.move(1, 1);
            try {
                Thread.sleep(50);
            } catch (Exception e) {}
        }

        // Заставка ударотряска - трясём землю вверх-вниз несколько раз
        for (int i=0; i<2; ++i) {
            // Each pass shifts the ground by (2,2) and back, so it ends where it started.
            ground.move(2, 2);
            try { Thread.sleep(100); } catch (Exception e) {}
            ground.move(-2, -2);
            try { Thread.sleep(100); } catch (Exception e) {}
        }

        landed = true;

        try {
            Thread.sleep(6000);
        } catch (Exception e) {}

        try {
            music.stop();
            music.close();
        } catch (Exception e) {}

        SampleMIDlet.instance.showGame();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        ground.paint(g);
        ufo.paint(g);

        if (landed) {
            g.setColor(0, 0, 255);
            g.fillRect(10, 10, 200, 150);
            g.setColor(0, 0, 0);
            g.drawString("Куда я попал...", 11, 11, Graphics.TOP | Graphics.LEFT);
            g.drawString("похоже на планету Земля,", 11, 22, Graphics.TOP | Graphics.LEFT);
            g.drawString("надо выбраться отсюда.", 11, 32, Graphics.TOP | Graphics.LEFT);
        }

        // Calling repaint from paint keeps the canvas redrawing, so moves made on the animation
        // thread keep showing.
        repaint();
    }
}
