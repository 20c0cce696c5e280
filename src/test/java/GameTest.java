/*
 * Starts one MIDlet with no ad server answering. Before each test it enters the game through the
 * menu's Play, stops the game's timer and clears the opened links. Private fields are read and set
 * by reflection. state gives the screen: 2 story, 5 level select, 0 between fire and play, 1 play,
 * 3 result, 4 time over. startLevel reaches play, throwAtTarget fires one dart and waits for it to
 * land, and finishLevelWith ends a level on a chosen hit count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game screen's jobs, driven through its key handlers. The game's own timer is stopped, and
 * each tick does what its RefreshTask does, so that the tests set the pace.
 */
public class GameTest {

    private static MyMidlet midlet;
    private BalloonCanvas game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = Emulator.start(null);
    }

    @Before
    public void playFromTheMenu() throws Exception {
        midlet.showMenu();
        MainMenuCanvas menu = (MainMenuCanvas) Emulator.waitFor(midlet, MainMenuCanvas.class);
        menu.keyPressed('5');
        game = (BalloonCanvas) Emulator.waitFor(midlet, BalloonCanvas.class);
        stopTimer();
        Emulator.opened.removeAllElements();
    }

    private void stopTimer() throws Exception {
        // stopTimer is private, so it is called by reflection; after that only tick moves the
        // game.
        Method stop = BalloonCanvas.class.getDeclaredMethod("stopTimer");
        stop.setAccessible(true);
        stop.invoke(game);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            new RefreshTask(game).run();
        }
    }

    private int state() throws Exception {
        return ((Integer) Emulator.get(game, "state")).intValue();
    }

    private int field(String name) throws Exception {
        return ((Integer) Emulator.get(game, name)).intValue();
    }

    /** From the story, through level select, to play on the given level. */
    private void startLevel(int level) throws Exception {
        // -7 leaves the story and each -4 raises the level by one. 13 ticks draw the rows that
        // fire waits for, and 14 more bring state 0 to play.
        game.keyPressed(-7);
        for (int i = 0; i < level; i++) {
            game.keyPressed(-4);
        }
        tick(13);
        game.keyPressed('5');
        assertEquals(0, state());
        tick(14);
        assertEquals(1, state());
    }

    /** Aims at the middle of the moving target, fires, and lets the dart land. */
    private void throwAtTarget(boolean onTarget) throws Exception {
        BalloonSprite target = (BalloonSprite) Emulator.get(game, "targetSprite");
        // The target is 40x40, so +20 aims at its centre. A miss aims at 200 or 30, whichever lies
        // on the side away from the target.
        Emulator.set(game, "aimX", Integer.valueOf(onTarget ? target.posX + 20 : (target.posX < 120 ? 200 : 30)));
        Emulator.set(game, "aimY", Integer.valueOf(onTarget ? target.posY + 20 : (target.posY < 110 ? 200 : 30)));
        tick(1);
        game.keyPressed('5');
        // Waits up to 30 ticks for flyingDart to clear, which marks the dart as landed.
        for (int i = 0; i < 30 && Emulator.get(game, "flyingDart") != null; i++) {
            tick(1);
        }
        assertNull(Emulator.get(game, "flyingDart"));
    }

    @Test
    public void storyNextOpensLevelSelect() throws Exception {
        assertEquals(2, state());
        game.keyPressed(-7);
        assertEquals(5, state());
    }

    @Test
    public void levelSelectChoosesOneToTenAndFireStartsPlayOnceTheRowsAreDrawn() throws Exception {
        game.keyPressed(-7);
        game.keyPressed('5');
        assertEquals("fire waits for the rows", 5, state());
        // Twelve raises stop at 9, the last of the ten levels, and -3 brings it back to 8.
        for (int i = 0; i < 12; i++) {
            game.keyPressed(-4);
        }
        assertEquals(9, field("levelIndex"));
        game.keyPressed(-3);
        assertEquals(8, field("levelIndex"));
        tick(13);
        game.keyPressed('5');
        tick(14);
        assertEquals(1, state());
        assertNotNull(Emulator.get(game, "targetSprite"));
    }

    @Test
    public void theAimMovesWithinItsBounds() throws Exception {
        startLevel(0);
        // While -4 is held, one tick moves aimX to 125 and 40 more stop it at 215. While 8 is
        // held, aimY likewise stops at 205, and after keyReleased a tick no longer moves it.
        game.keyPressed(-4);
        tick(1);
        assertEquals(125, field("aimX"));
        tick(40);
        assertEquals(215, field("aimX"));
        game.keyReleased(-4);
        game.keyPressed('8');
        tick(40);
        game.keyReleased('8');
        assertEquals(205, field("aimY"));
        tick(1);
        assertEquals(205, field("aimY"));
    }

    @Test
    public void fireThrowsSlotTwelvesColourAndShiftsTheRowWithoutOpeningTheBanner() throws Exception {
        startLevel(0);
        Balloon[] row = (Balloon[]) Emulator.get(game, "leftRow");
        int slot11 = row[11].column;
        int slot12 = row[12].column;
        // Fire throws the colour in slot 12 and shifts the row, so slot 12 then holds slot 11's
        // old colour.
        game.keyPressed('5');
        Balloon dart = (Balloon) Emulator.get(game, "flyingDart");
        assertEquals(slot12, dart.column);
        assertEquals(slot11, row[12].column);
        assertNull("fire in play opens no banner", Emulator.nextOpened());
        game.keyPressed(-6);
        assertNotNull("the left soft key opens the bottom banner", Emulator.nextOpened());
    }

    @Test
    public void aDartOnTheTargetCountsAndSticksToIt() throws Exception {
        startLevel(0);
        throwAtTarget(true);
        // totalCreated counts hits. The stuck dart tracks the target: after 5 ticks its x has
        // moved by 5 x velocityX, and its distance to the target is unchanged.
        assertEquals(1, FrameSprite.totalCreated);
        FrameSprite stuck = game.poppedBalloons[0];
        assertTrue(stuck.tracksView);
        BalloonSprite target = (BalloonSprite) Emulator.get(game, "targetSprite");
        int x = ((Integer) Emulator.get(stuck, "x")).intValue();
        int offset = target.posX - x;
        tick(5);
        assertEquals(x + 5 * target.velocityX, ((Integer) Emulator.get(stuck, "x")).intValue());
        assertEquals(offset, target.posX - ((Integer) Emulator.get(stuck, "x")).intValue());
        assertEquals(100, field("accuracyPercent"));
    }

    @Test
    public void aMissedDartLandsAtTheAimAndTheNextShotUsesTheOtherRow() throws Exception {
        startLevel(0);
        // A miss adds no hit, lands at aimX without tracking, and flips useSecondRow. A second
        // miss flips it back, leaving 0 of 2 shots on target.
        throwAtTarget(false);
        assertEquals(0, FrameSprite.totalCreated);
        FrameSprite landed = game.poppedBalloons[0];
        assertFalse(landed.tracksView);
        assertEquals(field("aimX"), ((Integer) Emulator.get(landed, "x")).intValue());
        assertEquals(Boolean.TRUE, Emulator.get(game, "useSecondRow"));
        throwAtTarget(false);
        assertEquals(Boolean.FALSE, Emulator.get(game, "useSecondRow"));
        assertEquals(0, field("accuracyPercent"));
    }

    @Test
    public void pauseStopsTheClockResumeGoesOnAndQuitReturnsToTheMenu() throws Exception {
        startLevel(0);
        // -7 pauses, and 30 ticks leave timeLeft unchanged. -6 resumes and restarts the game's
        // timer, so the timer is stopped again, and 30 ticks at ten a second then take off 3. Two
        // more -7 presses reach the menu.
        game.keyPressed(-7);
        int timeLeft = field("timeLeft");
        tick(30);
        assertEquals(timeLeft, field("timeLeft"));
        game.keyPressed(-6);
        stopTimer();
        tick(30);
        assertEquals(timeLeft - 3, field("timeLeft"));
        game.keyPressed(-7);
        game.keyPressed(-7);
        assertSame(MainMenuCanvas.class, Emulator.current(midlet).getClass());
    }

    /** Fires the last of the 50 shots on the target with hits already scored, and waits for the result. */
    private void finishLevelWith(int hits) throws Exception {
        startLevel(2);
        // With 49 shots counted and hits - 1 hits set, a hit on the 50th shot leaves exactly hits
        // of 50. 60 ticks then reach the result.
        Emulator.set(game, "shotCount", Integer.valueOf(49));
        FrameSprite.totalCreated = hits - 1;
        throwAtTarget(true);
        assertEquals(hits, FrameSprite.totalCreated);
        tick(60);
        assertEquals(3, state());
    }

    @Test
    public void seventyPercentPassesAndYesGoesBackToLevelSelect() throws Exception {
        // 35 of 50 shots on target is 70 %, enough to pass; -6 on the result then goes to level
        // select.
        finishLevelWith(35);
        assertEquals(70, field("accuracyPercent"));
        assertEquals(Boolean.TRUE, Emulator.get(game, "levelPassed"));
        game.keyPressed(-6);
        assertEquals(5, state());
    }

    @Test
    public void belowSeventyPercentFailsAndFireGoesToTheMenu() throws Exception {
        // 34 of 50 is 68 %, below the pass mark.
        finishLevelWith(34);
        assertEquals(Boolean.FALSE, Emulator.get(game, "levelPassed"));
        game.keyPressed('5');
        assertSame(MainMenuCanvas.class, Emulator.current(midlet).getClass());
        assertNull("no banner was selected", Emulator.nextOpened());
    }

    @Test
    public void theClockRunsOutAndTimeOverRaisesThePromptAndGoOpensTheTopBannerThenTheMenu() throws Exception {
        startLevel(0);
        // timeLeft 2 with tickCounter 0: ten ticks take it to 1, nine more keep play running, and
        // the twentieth ends it in state 4.
        Emulator.set(game, "timeLeft", Integer.valueOf(2));
        Emulator.set(game, "tickCounter", Integer.valueOf(0));
        tick(10);
        assertEquals("ten playing frames make a second", 1, field("timeLeft"));
        tick(9);
        assertEquals(1, state());
        tick(1);
        assertEquals(4, state());
        // -7 raises the prompt. After -4 and -3, fire opens exactly one link, the top banner's,
        // and the menu follows.
        game.keyPressed(-7);
        assertEquals(Boolean.TRUE, Emulator.get(game, "showSkipPrompt"));
        game.keyPressed(-4);
        game.keyPressed(-3);
        game.keyPressed('5');
        assertNotNull(Emulator.nextOpened());
        assertNull("only the top banner's link", Emulator.nextOpened());
        assertSame(MainMenuCanvas.class, Emulator.current(midlet).getClass());
    }
}
