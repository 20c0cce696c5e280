/*
 * With no ad server answering, no ad loads, so choosing Exit (8, then fire) ends the MIDlet.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitWithNoAdEndsTheMidlet() throws Exception {
        MyMidlet midlet = Emulator.start(null);
        MainMenuCanvas menu = (MainMenuCanvas) Emulator.current(midlet);
        menu.keyPressed('8');
        menu.keyPressed('5');
        assertTrue(Emulator.ended(midlet));
    }
}
