package prilavia.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MayaMIDlet in MicroEmulator's Headless as the phone does, with an empty record store, and
 * drives it through its own key and command handlers.
 */
public abstract class Handset
{
    static final int LEFT_SOFT  = -6;
    static final int RIGHT_SOFT = -7;

    MIDlet      midlet;
    GameManager game;

    @Before
    public void startMidlet() throws Exception
    {
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "128", "128", "prilavia.maya.MayaMIDlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != before
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MenuCanvas);
        midlet = MIDletBridge.getCurrentMIDlet();
        game = ((MenuCanvas) current()).game;
    }

    @After
    public void stopTimer()
    {
        game.timer.cancel();
    }

    Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    /** Selects an item of the main menu. */
    void choose(int index)
    {
        List menu = game.menuScreen.mainMenu;
        menu.setSelectedIndex(index, true);
        game.menuScreen.commandAction(List.SELECT_COMMAND, menu);
    }

    void back(Displayable from)
    {
        game.menuScreen.commandAction(game.menuScreen.backCommand, from);
    }

    /** From the title: the menu, Start Game and the loading, until the game screen shows. */
    void startGame() throws InterruptedException
    {
        game.menuScreen.keyPressed(LEFT_SOFT);
        choose(0);
        waitFor(() -> game.gameScreen != null && current() == game.gameScreen);
    }

    /** Cancels the scheduled game loop, once a tick already running has ended, so the test steps it. */
    GameLoop hold() throws InterruptedException
    {
        game.idleTask.cancel();
        final CountDownLatch ran = new CountDownLatch(1);
        game.timer.schedule(new TimerTask()
        {
            public void run()
            {
                ran.countDown();
            }
        }, 0);
        assertTrue(ran.await(15, TimeUnit.SECONDS));
        return game.idleTask;
    }

    /** Starts a game, holds its loop and dismisses the Episode 1 title. */
    GameLoop play() throws InterruptedException
    {
        startGame();
        GameLoop loop = hold();
        press(Canvas.KEY_POUND);
        return loop;
    }

    void step(int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            game.idleTask.run();
        }
    }

    void press(int keyCode)
    {
        game.gameScreen.keyPressed(keyCode);
        game.gameScreen.keyReleased(keyCode);
    }

    /** Empties the stage's budget, then ticks through the clear animation and CLEAR. */
    void clearStage()
    {
        GameLoop loop = game.idleTask;
        loop.enemyBudget = 0;
        step(1);
        assertEquals(1, loop.mode);
        for (int i = 0; i < 40 && loop.mode == 1; i++)
        {
            step(1);
        }
    }

    /** Paints the canvas into an image, so that a failed draw throws here. */
    static void draw(Canvas canvas) throws Exception
    {
        canvas.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class)
                .invoke(canvas, Image.createImage(128, 128).getGraphics());
    }

    /** The priority of the melody playing, 0 when none plays. */
    int melodyPriority()
    {
        try
        {
            Field priority = SoundPlayer.class.getDeclaredField("currentPriority");
            priority.setAccessible(true);
            return priority.getInt(game.soundPlayer);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
