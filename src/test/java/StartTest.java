/*
 * Checks that pressing '5' on the launched midlet's main menu opens a balloon canvas in state 2
 * without ending the midlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheMenuAndPlayShowsTheStory() throws Exception {
        MyMidlet midlet = Emulator.start(null);
        // The cast fails the test unless launch shows the main menu.
        MainMenuCanvas menu = (MainMenuCanvas) Emulator.current(midlet);
        menu.keyPressed('5');
        BalloonCanvas game = (BalloonCanvas) Emulator.waitFor(midlet, BalloonCanvas.class);
        assertEquals(2, Emulator.get(game, "state"));
        assertTrue(!Emulator.ended(midlet));
    }
}
