package prilavia.maya;

import java.util.TimerTask;

/**
 * Runs repeatedly while the game loads. Each run does at most one heavy construction, chosen by
 * loadingStep, then advances the loading screen.
 */
public class GameTimerTask extends TimerTask
{
    GameManager game;

    public GameTimerTask(GameManager g)
    {
        game    = g;
    }

    public void run()
    {
        if (game.loadingStep == 1)
        {
            if (game.imageBank == null)
            {
                game.imageBank = new ImageBank(game);
            }
        }
        else if (game.loadingStep == 5)
        {
            if (game.gameScreen == null)
            {
                game.gameScreen = new StoryCanvas(game);
            }
        }
        else if (game.loadingStep == 7)
        {
            if (game.idleTask == null)
            {
                // The loop must exist before loadingStep passes 10, because it is scheduled there.
                game.idleTask   = new GameLoop(game);
            }
        }
        // Runs on every pass, so menuScreen must not be null while this task is scheduled.
        game.menuScreen.advanceLoading();
        // Loading is done. The game loop starts with a 185 ms period, and this task cancels itself
        // and releases the menu for collection.
        if (game.loadingStep > 10)
        {
            game.timer.schedule(game.idleTask, 0, 185);
            game.display.setCurrent(game.gameScreen);
            game.timerTask.cancel();
            game.loadingStep = 0;
            game.timerTask = null;
            game.menuScreen = null;
            System.gc();
        }
    }
}
