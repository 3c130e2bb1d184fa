/*
 * Checks the rules under the player's jobs by calling GameManager, SoundPlayer and GameLoop
 * members directly: score ranking and saving, melody priority, collisions by object kind, the ends
 * of the spawn script, the order of stages with continues, and the bounds of movement. Tests that
 * need a running game call play, so the loop is held and only step advances it, and place builds
 * exact overlaps for checkCollisions.
 */
package prilavia.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest extends Handset
{
    @Test
    public void insertScoreRanksTiesBelowAndReturnsZeroWhenItDoesNotPlace()
    {
        // Starting from five zeros: 50 ranks 1, 30 ranks 2, 40 cuts in at 2, 10 and 20 each rank
        // 4, 35 ranks 3, a second 40 ranks 3 below the first, and 30 ties the fifth entry, ranks
        // below it and so returns 0, as does 5.
        int[][] scoresAndRanks = {{50, 1}, {30, 2}, {40, 2}, {10, 4}, {20, 4}, {35, 3}, {40, 3}, {30, 0}, {5, 0}};
        for (int[] scoreAndRank : scoresAndRanks)
        {
            game.currentScore = scoreAndRank[0];
            assertEquals(scoreAndRank[1], game.insertScore());
        }
        int[] table = {game.firstScore, game.secondScore, game.thirdScore, game.fourthScore, game.fifthScore};
        assertEquals("[50, 40, 40, 35, 30]", java.util.Arrays.toString(table));
    }

    @Test
    public void savedTableAndSoundAreReadBackAtTheNextStart() throws Exception
    {
        // The values saved are then overwritten in memory, and startApp reads them back; one
        // record afterwards shows that saving rewrites record 1 rather than adding another.
        game.firstScore = 90;
        game.fifthScore = 7;
        game.soundEnabled = false;
        game.saveScores();
        game.firstScore = 0;
        game.fifthScore = 0;
        game.soundEnabled = true;
        ((MayaMIDlet) midlet).startApp();
        assertEquals(90, game.firstScore);
        assertEquals(7, game.fifthScore);
        assertFalse(game.soundEnabled);
        assertEquals(1, game.scoreStore.getNumRecords());
    }

    @Test
    public void aHigherMelodyCutsInAndALowerOneWaitsForTheEnd() throws Exception
    {
        // The intro plays at 5; track 3 is refused and 5 stays, track 7 cuts in at 8, and after it
        // ends track 0 starts at 1; stopSound clears the priority, and with sound off playTrack
        // leaves it at 0.
        assertEquals(5, melodyPriority());
        game.soundPlayer.playTrack(3);
        assertEquals(5, melodyPriority());
        game.soundPlayer.playTrack(7);
        assertEquals(8, melodyPriority());
        waitFor(() -> melodyPriority() == 0);
        game.soundPlayer.playTrack(0);
        assertEquals(1, melodyPriority());
        game.soundPlayer.stopSound();
        assertEquals(0, melodyPriority());
        game.soundEnabled = false;
        game.soundPlayer.playTrack(13);
        assertEquals(0, melodyPriority());
    }

    /** Puts an object of the kind in the slot, over the box of sprite 1 at (0, 0). */
    private void place(GameLoop loop, int slot, int kind)
    {
        loop.enemyKind[slot] = kind;
        loop.enemyY[slot] = 22;
        loop.enemyX[slot] = 6;
        loop.hitLeft[slot] = 0;
        loop.hitTop[slot] = 0;
        loop.hitRight[slot] = 10;
        loop.hitBottom[slot] = 10;
    }

    @Test
    public void collisionsHealToAHundredHurtOnceAndCountATargetOnce() throws Exception
    {
        GameLoop loop = play();

        // Kinds 5 and 6 overlap at once: energy falls from 50 to 20 and the player turns
        // invulnerable with damageFlash set, and target 1 is not marked hit; damageFlash lasts
        // three more ticks after the first.
        loop.energy = 50;
        place(loop, 0, 5);
        place(loop, 1, 6);
        loop.checkCollisions(0, 0, 1);
        assertEquals(20, loop.energy);
        assertTrue(loop.invulnerable && loop.damageFlash);
        assertEquals(27, loop.hitCenterX);
        assertEquals(9, loop.hitCenterY);
        assertFalse(loop.enemyHit[1]);
        step(1);
        assertEquals(9, melodyPriority());
        step(2);
        assertTrue(loop.damageFlash);
        step(1);
        assertFalse(loop.damageFlash);
        // Once vulnerable again, kind 5 alone leaves energy at 20 while kind 6 alone takes it to
        // 0.
        loop.invulnerable = false;
        place(loop, 0, 5);
        loop.checkCollisions(0, 0, 1);
        assertEquals(20, loop.energy);
        place(loop, 1, 6);
        loop.checkCollisions(0, 0, 1);
        assertEquals(0, loop.energy);

        // Kind 4 heals 95 only up to 100, empties its slot to SENTINEL and records its y 22 and x
        // 6 as the last hit; scoreFlash lasts four ticks.
        loop.energy = 95;
        place(loop, 2, 4);
        loop.checkCollisions(0, 0, 1);
        assertEquals(100, loop.energy);
        assertEquals(loop.SENTINEL, loop.enemyKind[2]);
        assertEquals(22, loop.lastHitY);
        assertEquals(6, loop.lastHitX);
        step(3);
        assertTrue(loop.scoreFlash);
        step(1);
        assertFalse(loop.scoreFlash);

        // Kind 7 hit twice turns into kind 24 after the first hit and lowers enemyBudget only
        // once.
        int budget = loop.enemyBudget;
        place(loop, 3, 7);
        loop.checkCollisions(0, 0, 1);
        loop.checkCollisions(0, 0, 1);
        assertEquals(24, loop.enemyKind[3]);
        assertEquals(budget - 1, loop.enemyBudget);
    }

    @Test
    public void aScriptRestartsOnADoubleEndAndStopsOnASingleOne() throws Exception
    {
        GameLoop loop = play();
        // Setting tick one short of nextSpawnTick makes the next step read the script; from entry
        // 52 it restarts at entry 2 and the script carries on.
        loop.scriptIndex = 52;
        loop.tick = loop.nextSpawnTick - 1;
        step(1);
        assertEquals(2, loop.scriptIndex);
        assertFalse(loop.scriptDone);

        loop.resetStage();
        press(Canvas.KEY_POUND);
        // From entry 50 the script stops with scriptDone set, after spawning kind 6 in the slot
        // before spawnSlot; the slots run 0 to 9, so the one before 0 is 9.
        loop.scriptIndex = 50;
        loop.tick = loop.nextSpawnTick - 1;
        step(1);
        assertTrue(loop.scriptDone);
        assertEquals(6, loop.enemyKind[loop.spawnSlot == 0 ? 9 : loop.spawnSlot - 1]);
        int spawnSlot = loop.spawnSlot;
        // Sixty more ticks spawn nothing, so spawnSlot is unchanged.
        step(60);
        assertEquals(spawnSlot, loop.spawnSlot);
    }

    @Test
    public void stagesRunInOrderAndContinueRestartsTheStageThatWasLost() throws Exception
    {
        startGame();
        GameLoop loop = hold();
        // level, round, first script entry, energy, budget, jumping
        int[][] stages = {
                {0, 1, 1, 20, 10, 0}, {1, 1, 7, 70, 15, 0}, {1, 2, 15, 30, 10, 1}, {2, 1, 10, 30, 10, 0},
                {3, 1, 12, 50, 15, 0}, {3, 2, 17, 70, 15, 1}, {4, 1, 22, 30, 10, 1}};
        // Each stage is lost once and continued with 1, and the second attempt must find the same
        // level, round, script, energy, budget and jumping; resetStage then moves on to the next
        // row.
        for (int[] stage : stages)
        {
            for (int attempt = 0; attempt < 2; attempt++)
            {
                assertEquals(stage[0], loop.level);
                assertEquals(stage[1], loop.loopCount);
                assertEquals(stage[2], loop.script[0]);
                assertEquals(stage[3], loop.energy);
                assertEquals(stage[4], loop.enemyBudget);
                assertEquals(stage[5] == 1, game.gameScreen.jumping);
                if (attempt == 0)
                {
                    press(Canvas.KEY_POUND);
                    loop.energy = 0;
                    step(1);
                    assertEquals(3, loop.mode);
                    press(Canvas.KEY_NUM1);
                    assertEquals(0, loop.mode);
                }
            }
            loop.resetStage();
        }
    }

    @Test
    public void movementKeepsToItsBoundsAndFireJumpsOnlyOutsideJumpingStages() throws Exception
    {
        GameLoop loop = play();
        StoryCanvas screen = game.gameScreen;
        // Eight presses each way stop scrollX at 48 on the right and 0 on the left, and up leaves
        // scrollY at 0 in this stage.
        int[][] keysAndOffsets = {{Canvas.RIGHT, 48}, {Canvas.LEFT, 0}, {Canvas.UP, 0}};
        for (int[] keyAndOffset : keysAndOffsets)
        {
            for (int i = 0; i < 8; i++)
            {
                press(screen.getKeyCode(keyAndOffset[0]));
            }
            assertEquals(keyAndOffset[1], keyAndOffset[0] == Canvas.UP ? screen.scrollY : screen.scrollX);
        }
        // While fire is held, right does not move scrollX.
        screen.keyPressed(Canvas.KEY_NUM5);
        press(screen.getKeyCode(Canvas.RIGHT));
        assertEquals(0, screen.scrollX);
        screen.keyReleased(Canvas.KEY_NUM5);

        // Two resets reach level 1 round 2, a jumping stage, where up reaches -52 after fourteen
        // presses and down returns to 0, and fire gives phase 1.
        loop.resetStage();
        loop.resetStage();
        for (int i = 0; i < 14; i++)
        {
            press(screen.getKeyCode(Canvas.UP));
        }
        assertEquals(-52, screen.scrollY);
        for (int i = 0; i < 14; i++)
        {
            press(screen.getKeyCode(Canvas.DOWN));
        }
        assertEquals(0, screen.scrollY);
        press(Canvas.KEY_NUM5);
        assertEquals(1, loop.phase);
    }
}
