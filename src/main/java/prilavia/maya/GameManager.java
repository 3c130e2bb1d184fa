/*
 * Holds the state every screen and task shares: the display, the screens, one timer, the sound
 * player, the score of the game in progress and a five-entry high-score table. The table and the
 * sound flag are kept in one record store record of five ints followed by one boolean;
 * openScoreStore must run before loadScores or saveScores, which do nothing while the store is
 * null. changeState acts on the value of state: the menu branch opens and reads the store, shows
 * the menu and plays the intro. The play branch stops the game loop, ranks currentScore with
 * insertScore, saves if it ranked, and shows the table with that row marked.
 */
package prilavia.maya;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameManager
{
    public static final int SCREEN_WIDTH        = 128;
    public static final int SCREEN_HEIGHT       = 128;

    /**
     * changeState switches on 0 and 2 only; any other value leaves the switch with no effect.
     */
    public static final int STATE_MENU      = 0;
    public static final int STATE_SCORES    = 1;
    public static final int STATE_PLAY      = 2;

    Display             display;
    RecordStore         scoreStore;
    MayaMIDlet              midlet;
    ImageBank           imageBank;
    MenuCanvas          menuScreen;
    /**
     * Scheduled by GameTimerTask every 185 ms once loading ends, and cancelled in changeState when
     * play ends.
     */
    GameLoop            idleTask;
    StoryCanvas         gameScreen;
    HighScoreCanvas     highScoreScreen;
    GameTimerTask       timerTask;
    Timer               timer;
    SoundPlayer         soundPlayer;

    /**
     * Set by the caller before calling changeState, which reads it but never writes it.
     */
    int     state;
    int     pendingState;
    /**
     * Ranked against the table and reset to 0 each time changeState leaves play.
     */
    int     currentScore;
    /**
     * The five scores are kept in descending order, first to fifth; insertScore shifts entries
     * down to keep that order.
     */
    int     firstScore;
    int     secondScore;
    int     thirdScore;
    int     fourthScore;
    int     fifthScore;
    /**
     * Read by GameTimerTask: steps 1, 5 and 7 each build one object, and any value above 10 starts
     * play and resets it to 0.
     */
    int     loadingStep;

    /**
     * When false, leaving the high-score screen drops the game loop, the story canvas and the
     * images so the next game rebuilds them.
     */
    boolean     keepState;
    /**
     * Saved with the scores; SoundPlayer plays nothing while it is false.
     */
    boolean     soundEnabled = true;

    public GameManager(Display d, MayaMIDlet m)
    {
        display     = d;
        midlet      = m;
        // One timer serves both the loading task and the game loop.
        timer       = new Timer();
        if (soundPlayer == null)
        {
            soundPlayer = new SoundPlayer(this);
        }
    }

    private void openScoreStore()
    {
        try
        {
            if (scoreStore == null)
            {
                // Passing true creates the store on first run. On failure, scoreStore stays null
                // and the table and sound flag are kept in memory only.
                scoreStore = RecordStore.openRecordStore("ScoreDB", true);
            }
        } catch (RecordStoreException re){}
    }

    /**
     * Reads record ID 1; on failure the fields read before the error keep their new values and the
     * rest keep their old ones.
     */
    private void loadScores()
    {
        if (scoreStore == null)
        {
            return;
        }
        try
        {
            // An empty store gets the default table written at once, so record 1 exists and later
            // saves can overwrite it.
            if (scoreStore.getNumRecords() == 0)
            {
                firstScore        = 0;
                secondScore       = 0;
                thirdScore        = 0;
                fourthScore       = 0;
                fifthScore        = 0;
                soundEnabled      = true;
                saveScores();
            }
            else
            {
                ByteArrayInputStream bais  = new ByteArrayInputStream(scoreStore.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                try
                {
                firstScore        = dis.readInt();
                secondScore       = dis.readInt();
                thirdScore        = dis.readInt();
                fourthScore       = dis.readInt();
                fifthScore        = dis.readInt();
                soundEnabled      = dis.readBoolean();
                } catch (IOException ie){}
            }
        } catch (RecordStoreException re){}
    }

    /**
     * Writes 5 × 4 bytes of ints plus 1 byte for the boolean, a 21-byte record, in the order
     * loadScores reads it.
     */
    void saveScores()
    {
        if (scoreStore == null)
        {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try
        {
            dos.writeInt(firstScore);
            dos.writeInt(secondScore);
            dos.writeInt(thirdScore);
            dos.writeInt(fourthScore);
            dos.writeInt(fifthScore);
            dos.writeBoolean(soundEnabled);
        } catch (IOException ie){}
        byte[] bytes = baos.toByteArray();
        try
        {
            // The first save adds the record, which becomes ID 1 in a fresh store; later saves
            // overwrite ID 1.
            if (scoreStore.getNumRecords() == 0)
            {
                scoreStore.addRecord(bytes, 0, bytes.length);
            }
            else
            {
                scoreStore.setRecord(1, bytes, 0, bytes.length);
            }
        } catch (RecordStoreException re){}
    }

    void closeScoreStore()
    {
        try
        {
            if (scoreStore != null)
            {
                scoreStore.closeRecordStore();
            }
        } catch (RecordStoreException re){}
    }

    /**
     * Returns the rank 1 to 5 the score took, or 0 if it beat none. The comparisons are strict, so
     * a tie ranks below the equal score. Example: with 90, 70, 50, 30, 10 and a score of 60, the
     * third test passes, 50 and 30 move down, and the table becomes 90, 70, 60, 50, 30 with 3
     * returned.
     */
    public int insertScore()
    {
        if (currentScore > firstScore)
        {
            fifthScore  = fourthScore;
            fourthScore = thirdScore;
            thirdScore  = secondScore;
            secondScore = firstScore;
            firstScore  = currentScore;
            return 1;
        }
        else if (currentScore > secondScore)
        {
            fifthScore  = fourthScore;
            fourthScore = thirdScore;
            thirdScore  = secondScore;
            secondScore = currentScore;
            return 2;
        }
        else if (currentScore > thirdScore)
        {
            fifthScore  = fourthScore;
            fourthScore = thirdScore;
            thirdScore  = currentScore;
            return 3;
        }
        else if (currentScore > fourthScore)
        {
            fifthScore  = fourthScore;
            fourthScore = currentScore;
            return 4;
        }
        else if (currentScore > fifthScore)
        {
            fifthScore  = currentScore;
            return 5;
        }
        return 0;
    }

    public void changeState()
    {
        switch (state)
        {
            case STATE_MENU:
                // The store is opened first because loadScores returns at once while it is null.
                openScoreStore();
                loadScores();
                if (menuScreen == null)
                {
                    menuScreen = new MenuCanvas(this);
                }
                display.setCurrent(menuScreen);
                soundPlayer.playIntro();
                break;
            // Requires idleTask to be non-null, as it is once loading has built and scheduled it.
            case STATE_PLAY:
                // leaving play: stop the game loop, rank the score and show the table
                idleTask.cancel();
                keepState  = false;
                int rank    = insertScore();
                // Rank 0 means the table is unchanged, so nothing is written.
                if (rank != 0)
                {
                    saveScores();
                }
                // The next game starts from 0; Continue on Game Over never comes here.
                currentScore = 0;
                if (highScoreScreen == null)
                {
                    highScoreScreen = new HighScoreCanvas(this);
                }
                // Rank 0 tells the canvas to mark no row.
                highScoreScreen.highlightRow = rank;
                display.setCurrent(highScoreScreen);
                break;
        }
    }
}
