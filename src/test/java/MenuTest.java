/*
 * Checks that the MIDlet opens on a Form with the game's title and exactly two commands, Выход
 * then Новая игра, in soft-key order.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    @Test
    public void startsOnTheMenuWithExitAndNewGame() {
        Phone.start();
        assertTrue(Phone.current() instanceof Form);
        assertEquals("Игра 'Инопланетянин в лабиринте'", Phone.current().getTitle());
        assertEquals(Arrays.asList("Выход", "Новая игра"), Phone.commandLabels());
    }
}
