/*
 * Plays MayaMIDlet through each job a player meets on the emulated handset that Handset starts:
 * the first start and its saved table, the main menu, starting, playing, pausing, clearing, losing
 * and continuing, a whole game, and the screens reached from the menu. Most tests call play or
 * hold first, so the game loop moves only when step runs it, which makes tick counts and energies
 * exact. Screen changes are awaited with waitFor rather than read at once.
 */
package prilavia.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** One test for each job of the game, as a player runs it. */
public class JobsTest extends Handset
{
    @Test
    public void startSavesAnEmptyTableShowsTheTitleAndPlaysTheIntro() throws Exception
    {
        // The first start leaves the title canvas showing and writes one record: five zero scores
        // followed by the sound flag, true.
        assertSame(game.menuScreen, current());
        assertEquals(1, game.scoreStore.getNumRecords());
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(game.scoreStore.getRecord(1)));
        for (int i = 0; i < 5; i++)
        {
            assertEquals(0, record.readInt());
        }
        assertTrue(record.readBoolean());
        // Priority 5 is the intro melody started with the title; draw then paints the title so
        // that a failing paint throws here.
        assertEquals(5, melodyPriority());
        draw(game.menuScreen);

        // A phone whose store cannot be opened still shows the title, and the Sound toggle works.
        Common phone = (Common) MIDletBridge.getMicroEmulator();
        // Every call on the replacing record store manager throws RecordStoreFullException, so a
        // second GameManager built now meets a store that can neither be opened nor written; the
        // old manager is kept for the finally block.
        RecordStoreManager stores = phone.getRecordStoreManager();
        phone.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    throw new RecordStoreFullException();
                }));
        GameManager full = new GameManager(game.display, (MayaMIDlet) midlet);
        try
        {
            // Even with no store, changeState reaches the title, sound starts enabled, and
            // choosing menu item 1 turns its label to OFF.
            full.changeState();
            waitFor(() -> current() == full.menuScreen);
            assertTrue(full.soundEnabled);
            full.menuScreen.mainMenu.setSelectedIndex(1, true);
            full.menuScreen.commandAction(List.SELECT_COMMAND, full.menuScreen.mainMenu);
            assertEquals("Sound : OFF", full.menuScreen.mainMenu.getString(1));
        }
        finally
        {
            // The @After method cancels only the first manager's timer, so this one is cancelled
            // here, and putting the old manager back keeps the failing store out of later tests.
            full.timer.cancel();
            phone.setRecordStoreManager(stores);
        }
    }

    @Test
    public void leftSoftKeyOpensTheMenuAndBackReturnsToTheTitle() throws Exception
    {
        // The left soft key on the title opens the seven-item main menu; the back command returns
        // to the title canvas.
        game.menuScreen.keyPressed(LEFT_SOFT);
        final List menu = game.menuScreen.mainMenu;
        waitFor(() -> current() == menu);
        String[] items = {"Start Game", "Sound : ON", "High Scores", "About", "Key Map", "Contact Us", "Exit"};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++)
        {
            assertEquals(items[i], menu.getString(i));
        }
        back(menu);
        waitFor(() -> current() == game.menuScreen);
    }

    @Test
    public void startGameLoadsAndAnyKeyDismissesTheEpisodeOneTitle() throws Exception
    {
        MenuCanvas title = game.menuScreen;
        startGame();
        assertEquals(74, title.offsetX);
        // With the loop held, mode 5 at level 0 is the Episode 1 title; it paints, and the pound
        // key moves the loop to mode 0 for play.
        GameLoop loop = hold();
        assertEquals(5, loop.mode);
        assertEquals(0, loop.level);
        draw(game.gameScreen);
        press(Canvas.KEY_POUND);
        assertEquals(0, loop.mode);
    }

    @Test
    public void playSpawnsMovesDrainsAndFireMakesMayaJump() throws Exception
    {
        GameLoop loop = play();
        // Stage 0 starts with energy 20, so twenty ticks drain it to 19 while slot 0 still holds
        // SENTINEL; by tick 30 a kind-0 object sits at y 116, and one tick later it is at 112.
        step(20);
        assertEquals(19, loop.energy);
        assertEquals(loop.SENTINEL, loop.enemyKind[0]);
        step(10);
        assertEquals(0, loop.enemyKind[0]);
        assertEquals(116, loop.enemyY[0]);
        step(1);
        assertEquals(112, loop.enemyY[0]);

        // Holding fire for four ticks gives phase 2 with wave 2; releasing drops phase to 0 at
        // once, three ticks later spriteIndex is 4, and within twenty more ticks phase reaches 1
        // with wave back at 0.
        game.gameScreen.keyPressed(Canvas.KEY_NUM5);
        step(4);
        assertEquals(2, loop.phase);
        assertEquals(2, loop.wave);
        game.gameScreen.keyReleased(Canvas.KEY_NUM5);
        assertEquals(0, loop.phase);
        step(3);
        assertEquals(4, game.gameScreen.spriteIndex);
        for (int i = 0; i < 20 && loop.phase == 0; i++)
        {
            step(1);
        }
        assertEquals(1, loop.phase);
        assertEquals(0, loop.wave);
        draw(game.gameScreen);
    }

    @Test
    public void rightSoftKeyPausesAndResumes() throws Exception
    {
        GameLoop loop = play();
        // The right soft key sets mode 6; while paused, stepping leaves tick at 0, and after
        // resuming one step moves it to 1.
        press(RIGHT_SOFT);
        assertEquals(6, loop.mode);
        step(3);
        assertEquals(0, loop.tick);
        draw(game.gameScreen);
        press(RIGHT_SOFT);
        assertEquals(0, loop.mode);
        step(1);
        assertEquals(1, loop.tick);
    }

    @Test
    public void menuDuringPlayOffersContinue() throws Exception
    {
        // The loop is not held here, so the game runs on its timer; during play the left soft key
        // opens the menu with Continue as item 0, and choosing it returns to the game screen in
        // mode 0.
        startGame();
        press(Canvas.KEY_POUND);
        press(LEFT_SOFT);
        waitFor(() -> current() == game.menuScreen.mainMenu);
        assertEquals("Continue", game.menuScreen.mainMenu.getString(0));
        choose(0);
        waitFor(() -> current() == game.gameScreen);
        assertEquals(0, game.idleTask.mode);
    }

    @Test
    public void clearScoresAndTheLastStoryPageLeavesTheNextTitleUp() throws Exception
    {
        GameLoop loop = play();
        // Clearing with energy 40 scores 100 plus the energy left, 140, and moves to the story
        // pages in mode 2.
        loop.energy = 40;
        clearStage();
        assertEquals(140, game.currentScore);
        assertEquals(2, loop.mode);
        // Ten presses of 5 page through the story; the last leaves the next title up, mode 5 at
        // level 1, where stepping leaves tick at 0 until pound is pressed.
        for (int page = 1; page <= 10; page++)
        {
            press(Canvas.KEY_NUM5);
            draw(game.gameScreen);
        }
        assertEquals(5, loop.mode);
        assertEquals(1, loop.level);
        step(2);
        assertEquals(0, loop.tick);
        press(Canvas.KEY_POUND);
        assertEquals(0, loop.mode);
    }

    @Test
    public void gameOverContinuesOrEndsAndEachGameRanksItsOwnScore() throws Exception
    {
        // Each game clears the first stage with energy 20 for 100 + 20 = 120, loses the next
        // stage, continues once with 1, which refills energy to 70, loses again and ends with 2.
        for (int gameNumber = 1; gameNumber <= 2; gameNumber++)
        {
            GameLoop loop = play();
            loop.energy = 20;
            loop.frameCounter = 0;
            clearStage();
            loop.resetStage();
            press(Canvas.KEY_POUND);
            loop.energy = 0;
            step(1);
            assertEquals(3, loop.mode);
            draw(game.gameScreen);
            press(Canvas.KEY_NUM1);
            assertEquals(0, loop.mode);
            assertEquals(70, loop.energy);
            loop.energy = 0;
            step(1);
            press(Canvas.KEY_NUM2);
            waitFor(() -> current() == game.highScoreScreen);
            // The first game's 120 ranks 1; the second game's equal 120 ranks below the stored
            // tie, row 2, so the first two slots and the first two saved ints hold 120.
            assertEquals(gameNumber, game.highScoreScreen.highlightRow);
            draw(game.highScoreScreen);
            game.highScoreScreen.keyPressed(RIGHT_SOFT);
        }
        assertEquals(120, game.firstScore);
        assertEquals(120, game.secondScore);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(game.scoreStore.getRecord(1)));
        assertEquals(120, record.readInt());
        assertEquals(120, record.readInt());
    }

    @Test
    public void everyEpisodePlaysThroughToTheFinalScore() throws Exception
    {
        startGame();
        GameLoop loop = hold();
        // after CLEAR: 0 for the next round at once, 2 for the story pages
        int[] afterClear = {2, 0, 2, 2, 0, 2, 2};
        for (int stage = 0; stage < 7; stage++)
        {
            // Only some clears lead to a title in mode 5; when one is up it is painted and
            // dismissed before the stage is played.
            if (loop.mode == 5)
            {
                draw(game.gameScreen);
                press(Canvas.KEY_POUND);
            }
            // Full energy and forty ticks give slot 0 time to hold a spawned object, so each stage
            // is painted with an object on screen.
            loop.energy = 100;
            step(40);
            assertNotEquals(loop.SENTINEL, loop.enemyKind[0]);
            draw(game.gameScreen);
            // The expected score is 100 plus the energy left after the forty ticks of drain, the
            // same rule as the 140 above.
            int score = game.currentScore + 100 + loop.energy;
            loop.frameCounter = 0;
            clearStage();
            assertEquals(score, game.currentScore);
            assertEquals(afterClear[stage], loop.mode);
            // Up to twelve presses of 5 page through a story; the loop stops as soon as mode
            // leaves 2.
            for (int page = 0; page < 12 && loop.mode == 2; page++)
            {
                draw(game.gameScreen);
                press(Canvas.KEY_NUM5);
            }
        }
        // After the seventh clear, mode 4 shows the final score; pressing 5 ends the game, and the
        // score takes row 1 of the table, which was empty.
        assertEquals(4, loop.mode);
        draw(game.gameScreen);
        int score = game.currentScore;
        press(Canvas.KEY_NUM5);
        waitFor(() -> current() == game.highScoreScreen);
        assertEquals(score, game.firstScore);
        assertEquals(1, game.highScoreScreen.highlightRow);
    }

    @Test
    public void highScoresFromTheMenuAndBack() throws Exception
    {
        game.menuScreen.keyPressed(LEFT_SOFT);
        choose(2);
        waitFor(() -> current() == game.highScoreScreen);
        // Opened from the menu, the table has highlightRow 0, and the right soft key returns to
        // the main menu.
        assertEquals(0, game.highScoreScreen.highlightRow);
        draw(game.highScoreScreen);
        game.highScoreScreen.keyPressed(RIGHT_SOFT);
        waitFor(() -> current() == game.menuScreen.mainMenu);
    }

    @Test
    public void soundToggleIsKeptInTheStore() throws Exception
    {
        game.menuScreen.keyPressed(LEFT_SOFT);
        // Choosing item 1 turns sound off; startApp then reads the store again, so both the flag
        // read back and a freshly built MenuCanvas show OFF.
        choose(1);
        assertEquals("Sound : OFF", game.menuScreen.mainMenu.getString(1));
        ((MayaMIDlet) midlet).startApp();
        assertFalse(game.soundEnabled);
        assertEquals("Sound : OFF", new MenuCanvas(game).mainMenu.getString(1));
    }

    @Test
    public void aboutKeyMapAndContactOpenAndGoBack() throws Exception
    {
        final MenuCanvas menu = game.menuScreen;
        menu.keyPressed(LEFT_SOFT);
        // Items 3 and 5 open forms titled Prologue and Contact Us, and back returns to the main
        // menu; the step of 2 skips item 4.
        for (int item = 3; item <= 5; item += 2)
        {
            choose(item);
            waitFor(() -> current() instanceof Form);
            final Form form = (Form) current();
            assertEquals(item == 3 ? "Prologue" : "Contact Us", form.getTitle());
            back(form);
            waitFor(() -> current() == menu.mainMenu);
        }
        // Item 4, the key map, is painted on the title canvas itself; down moves helpPage to 1 and
        // a second down keeps it there, up returns to 0 and a second up keeps it there, so both
        // ends are clamped.
        choose(4);
        waitFor(() -> current() == menu);
        int down = menu.getKeyCode(Canvas.DOWN);
        int up = menu.getKeyCode(Canvas.UP);
        int[][] keysAndPages = {{down, 1}, {down, 1}, {up, 0}, {up, 0}};
        draw(menu);
        for (int[] keyAndPage : keysAndPages)
        {
            menu.keyPressed(keyAndPage[0]);
            assertEquals(keyAndPage[1], menu.helpPage);
            draw(menu);
        }
        // The right soft key closes the help, clearing helpShown, and shows the main menu again.
        menu.keyPressed(RIGHT_SOFT);
        waitFor(() -> current() == menu.mainMenu);
        assertFalse(menu.helpShown);
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception
    {
        game.menuScreen.keyPressed(LEFT_SOFT);
        // Item 6 destroys the MIDlet, after which the emulator holds no context for it.
        choose(6);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
