/*
 * Owns the display and moves the player through the screens: the menu form, then the landing scene
 * on New game, the four-level maze, the escape scene, and back to the menu. Each scene canvas
 * reaches the next one through the static instance, calling showGame, showIntro or showMenu from
 * its own thread.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class SampleMIDlet extends MIDlet implements CommandListener {

    private Display display;
    private GameCanvas game;
    private EndingCanvas ending;
    public static SampleMIDlet instance;
	private Form menuForm;  
	private Command exitCommand;
	private Command newGameCommand;
	private IntroCanvas intro;

    public SampleMIDlet() {
        display = Display.getDisplay(this);
        // Set in the constructor so the canvases, which hold no reference to the MIDlet, can call
        // back through it.
        instance = this;

        // Создаём форму главного меню
        menuForm = new Form("Игра 'Инопланетянин в лабиринте'");

        // Команда выхода
        exitCommand = new Command("Выход", Command.EXIT, 1);
        menuForm.addCommand(exitCommand);

        // Команда "Новая игра"
        newGameCommand = new Command("Новая игра", Command.OK, 1);
        menuForm.addCommand(newGameCommand);
    }
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void pauseApp() {
    }

    public void startApp() {
        display.setCurrent(menuForm);
        menuForm.setCommandListener(this);
    }

    /**
     * Clearing the references lets finished scenes be garbage collected.
     */
    public final void showMenu() {
        // Сброс всех предыдущих игровых состояний
        game = null;
        ending = null;
        intro = null;

        display.setCurrent(menuForm);
        menuForm.setCommandListener(this);
    }

    public final void showGame() {
        this.ending = null;
        this.game = new GameCanvas();
        display.setCurrent(game);
    }

    public final void showIntro() {
        this.game = null;
        this.ending = null;
		this.intro = new IntroCanvas();
        display.setCurrent(intro);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
        }
        // A fresh landing scene is built each time, and it starts its thread and melody at once.
        if (c == newGameCommand){
            ending = new EndingCanvas();
            display.setCurrent(ending);
        }
    }
}
