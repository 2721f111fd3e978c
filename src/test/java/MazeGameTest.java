/*
 * Plays the maze canvas through all four levels by pressing number keys. It first checks that a
 * key toward a wall, and the 5 key, leave the direction field at 0 and the maze unmoved. For each
 * level it finds a shortest route with a breadth-first search over the maze's zero cells. It then
 * presses the route's keys one at a time, waiting after each for the maze to scroll and the
 * direction to return to 0. Finishing level 4 must bring up the IntroCanvas.
 */
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MazeGameTest {

    /**
     * Cells are packed as row * 100 + column, so START is column 2, row 2 and GOAL is column 15,
     * row 19.
     */
    private static final int START = 2 * 100 + 2;
    private static final int GOAL = 19 * 100 + 15;
    // key, column step, row step
    private static final int[][] MOVES = {
        {Canvas.KEY_NUM2, 0, -1}, {Canvas.KEY_NUM4, -1, 0}, {Canvas.KEY_NUM6, 1, 0}, {Canvas.KEY_NUM8, 0, 1}};

    @Test
    public void walksAllFourLevelsToTheClosingScene() {
        Phone.start();
        SampleMIDlet.instance.showGame();
        Phone.waitFor("the maze", () -> Phone.current() instanceof GameCanvas, 5000);
        GameCanvas game = (GameCanvas) Phone.current();
        Maze maze = Phone.field(game, "background");

        // A key toward a wall leaves the maze where it is; a key other than 2, 4, 6, 8 does nothing.
        for (int[] move : MOVES) {
            // A nonzero cell next to the start is a wall, so only those moves are tried here.
            if (maze.getCell(2 + move[1], 2 + move[2]) != 0) {
                game.keyPressed(move[0]);
                Phone.waitFor("the blocked move", () -> Phone.<Integer>field(game, "direction") == 0, 5000);
                assertEquals("0,0", maze.getX() + "," + maze.getY());
            }
        }
        game.keyPressed(Canvas.KEY_NUM5);
        assertEquals(0, (int) Phone.<Integer>field(game, "direction"));

        for (int level = 1; level <= 4; level++) {
            final int number = level;
            Phone.waitFor("level " + number, () -> Phone.<Integer>field(game, "level") == number, 10000);
            // The route is recomputed for each level because the maze object's cells are read
            // afresh after the level changes.
            List<int[]> path = path(maze);
            for (int i = 0; i < path.size(); i++) {
                int[] step = path.get(i);
                game.keyPressed(step[0]);
                // The last step is not waited on, since reaching the goal starts the next level,
                // and the loop then waits for the level number instead.
                if (i < path.size() - 1) {
                    // The maze scrolls so that the player's cell maps to offset 64 - 32 * index;
                    // for example, column 3, row 2 gives x = -32, y = 0, and the start cell gives
                    // 0,0.
                    Phone.waitFor("the move to column " + step[1] + ", row " + step[2], () ->
                            maze.getX() == 64 - 32 * step[1] && maze.getY() == 64 - 32 * step[2]
                            && Phone.<Integer>field(game, "direction") == 0, 5000);
                }
            }
        }
        Phone.waitFor("the closing scene", () -> Phone.current() instanceof IntroCanvas, 10000);
    }

    /** The shortest walk from the start cell to the goal cell over the maze's empty cells. */
    private static List<int[]> path(Maze maze) {
        // Maps each reached cell to {key, column, row, previous cell}; the null for START ends the
        // walk back.
        Map<Integer, int[]> cameFrom = new HashMap<Integer, int[]>();
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(START);
        cameFrom.put(START, null);
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            for (int[] move : MOVES) {
                int column = cell % 100 + move[1];
                int row = cell / 100 + move[2];
                int next = row * 100 + column;
                if (maze.getCell(column, row) == 0 && !cameFrom.containsKey(next)) {
                    cameFrom.put(next, new int[] {move[0], column, row, cell});
                    queue.add(next);
                }
            }
        }
        assertNotNull("no way to the goal", cameFrom.get(GOAL));
        List<int[]> path = new ArrayList<int[]>();
        // Walks back from the goal through step[3], inserting at the front so that the list runs
        // from the start to the goal.
        for (int[] step = cameFrom.get(GOAL); step != null; step = cameFrom.get(step[3])) {
            path.add(0, step);
        }
        return path;
    }
}
