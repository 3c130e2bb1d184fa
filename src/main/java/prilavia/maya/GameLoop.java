/*
 * Drives one stage of a game as a fixed-step simulation. Each run call is one tick: it counts
 * time, drains energy, spawns and moves up to ten objects from the current stage script, and
 * repaints the screen held by game. drawSprites draws those objects and then calls stepCharacter.
 * stepCharacter picks the character frame and is the only caller of checkCollisions, so pickups,
 * hits and struck targets are settled whenever drawSprites runs, not inside run. All methods share
 * the object slots, energy, enemyBudget, the tick counters and phase. resetStage loads the script,
 * budget and starting energy that run and advanceEnemies read, and moves level on; the constructor
 * calls it once for the first stage.
 */
package prilavia.maya;

import java.util.Random;
import java.util.TimerTask;

public class GameLoop extends TimerTask {

    /**
     * Marks an empty object slot and the end of every script and drift table.
     */
    public final int SENTINEL = 10000;
    /**
     * Round counter for levels 1 and 3, which each run two scripts in turn. resetStage loads the
     * first round while this is 1 and raises it to 2, then on the next call loads the second
     * round, advances level and sets it back to 1.
     */
    int loopCount;
    /**
     * Ticks since the last spawn. advanceEnemies spawns when this equals nextSpawnTick and sets it
     * back to 0, and run also zeroes it on stage clear.
     */
    int tick;
    /**
     * Position in the character sequence of stepCharacter, used while phase is neither 1 nor 2;
     * resetStage starts it at 3 and the sequence ends at 17.
     */
    int drawStep;
    int frameCounter;
    /**
     * Only 1 and 2 give the two-frame walk in stepCharacter; any other value plays the drawStep
     * sequence. run ends a stage only while this is 1.
     */
    int phase;
    boolean damageFlash;
    /**
     * initTracks sets this to -1. Each resetStage call moves it on, except the first call at
     * levels 1 and 3, which keeps the level and loads that level's first round.
     */
    int level;
    Random random;
    /**
     * Offsets added to enemyX of a pickup whose movesRight is true, one per drift call while not
     * jumping. The 19 offsets sum to 0, so the pickup ends where it started. The slot is freed on
     * the 20th call, when the sentinel is read.
     */
    int driftRight[] = {
            -9, -7, -4, -3, -2, -1, -1, 0, -1, 0, 1, 0, 1, 1, 2, 3, 4, 7, 9,
            10000
    };
    /**
     * Delay taken from the pair just spawned. After the final pair it holds SENTINEL, and
     * scriptDone then stops the comparison with tick.
     */
    int nextSpawnTick;
    GameManager game;
    /**
     * Clamped at 0 after drains and hazard hits and at 100 after pickups. Reaching 0 in phase 1
     * makes run set mode 3.
     */
    int energy;
    /**
     * Count still needed to clear the stage. Struck targets lower it, and so do hazards that pass
     * or leave; it is held at 0 or more, and run clears the stage when it hits 0 in phase 1.
     */
    int enemyBudget;
    /**
     * Used for pickups whose movesRight is false. Its 11 offsets also sum to 0, so such a pickup
     * is freed on its 12th drift call.
     */
    int driftLeft[] = {
            -9, -6, -3, -1, 0, 0, 0, 1, 3, 6, 9, 10000
    };
    int stepCount;
    /**
     * lastHitX and lastHitY keep where the last pickup was collected; scoreFlash stays set for the
     * four ticks after that.
     */
    int lastHitX;
    boolean scoreFlash;
    int scoreFlashTimer;
    /**
     * Counts stepCharacter calls after a hazard hit. Invulnerability ends once it passes 9, which
     * is on the 10th call.
     */
    int invulnerableTimer;
    /**
     * Calls made so far at drawStep 10. The sequence moves on after wave plus 1 such calls.
     */
    int sequenceCount;
    /**
     * Set when the final script pair has spawned; from then on advanceEnemies only moves objects
     * that are already live.
     */
    boolean scriptDone;
    /**
     * Halves the rate at which run cycles wave in phase 2: wave moves only on ticks where this was
     * true, and the flag flips every tick.
     */
    boolean blinkOn;
    /**
     * run advances play only in mode 0 and animates the clear only in mode 1. It sets 1 on clear
     * and 3 when energy runs out. In 5, which resetStage sets for most stages, run only repaints,
     * and 2 is the only mode with no repaint.
     */
    int mode;
    int lastHitY;
    int damageFlashTimer;
    /**
     * Holds 1 to 4 while the drawStep sequence runs. It sets how far up the sequence goes and how
     * long it lasts, and each higher wave adds steps.
     */
    int wave;
    /**
     * Each script is a list of pairs: a track index into the track tables, then the ticks to wait
     * before the next spawn. A pair of two sentinels, as at the end here, makes advanceEnemies
     * restart at the first pair. A track followed by a single sentinel is the last spawn.
     */
    int introScript[] = {
            1, 20, 1, 20, 2, 20, 1, 10, 4, 10, 2, 4, 1, 4, 0, 4, 1, 4, 2, 20,
            0, 15, 4, 15, 2, 15, 0, 10, 2, 10, 1, 20, 2, 10, 1, 15, 0, 2, 4, 18,
            1, 25, 4, 15, 1, 15, 0, 10, 2, 10, 4, 15, 10000, 10000
    };
    /**
     * Ends with track 8 and a sentinel delay, so it plays once and spawning then stops.
     */
    int openingScript[] = {
            7, 25, 7, 10, 6, 10, 7, 20, 6, 10, 8, 15, 6, 4, 7, 30, 8, 4, 6, 10,
            7, 30, 7, 25, 8, 10, 6, 10, 7, 15, 7, 3, 8, 12, 7, 20, 7, 3, 8, 3,
            7, 25, 8, 3, 7, 15, 6, 10, 8, 20, 8, 10000
    };
    /**
     * First round of level 1, loaded together with mode 0 and jumping set. It ends after its final
     * spawn.
     */
    int gateScript[] = {
            15, 20, 7, 15, 16, 15, 6, 5, 7, 10, 7, 15, 6, 8, 15, 25, 16, 10, 6,
            10, 7, 15, 15, 8, 7, 10, 6, 10, 15, 15, 7, 8, 16, 14, 15, 15, 7, 10,
            6, 10, 7, 15, 16, 20, 15, 8, 7, 15, 7, 8, 15, 10000
    };
    /**
     * Second round of level 1. Like introScript it ends in a sentinel pair, so it repeats for as
     * long as the stage runs.
     */
    int gateEndScript[] = {
            10, 25, 11, 20, 9, 10, 10, 4, 5, 15, 10, 20, 9, 17, 11, 10, 10, 20,
            9, 20, 10000, 10000
    };
    int shrimpScript[] = {
            12, 20, 12, 25, 13, 40, 12, 25, 12, 20, 4, 10, 14, 22, 12, 17, 6,
            15, 13, 30, 12, 18, 13, 30, 14, 30, 13, 22, 12, 20, 4, 15, 13, 45,
            14, 20, 12, 20, 12, 25, 13, 30, 14, 35, 14, 30, 4, 15, 4, 10, 13,
            10, 4, 20, 13, 20, 14, 6, 12, 30, 12, 20, 13, 30, 14, 30, 12, 40,
            13, 20, 14, 10000
    };
    /**
     * First round of level 3; 72 entries, ending in a single sentinel.
     */
    int escapeScript[] = {
            17, 30, 18, 30, 18, 12, 4, 4, 17, 15, 4, 4, 17, 23, 18, 25, 18, 15,
            5, 10, 12, 30, 18, 12, 12, 15, 17, 15, 12, 20, 12, 15, 17, 14, 12,
            15, 6, 10, 12, 15, 17, 20, 18, 25, 12, 15, 12, 15, 6, 8, 17, 20, 18,
            20, 12, 15, 12, 8, 17, 20, 18, 14, 4, 10, 12, 15, 17, 40, 18, 10,
            17, 10000
    };
    /**
     * Second round of level 3. At 92 entries it is the longest script, which matches the size of
     * script.
     */
    int finalScript[] = {
            22, 20, 23, 10, 22, 15, 21, 15, 4, 10, 19, 10, 20, 10, 24, 20, 21,
            15, 20, 10, 20, 15, 19, 20, 4, 15, 23, 10, 20, 10, 24, 15, 21, 20,
            19, 15, 23, 10, 24, 20, 20, 7, 24, 30, 19, 20, 21, 15, 5, 5, 23, 10,
            22, 10, 19, 20, 23, 15, 23, 10, 20, 15, 21, 10, 4, 10, 23, 15, 19,
            30, 21, 20, 19, 10, 24, 10, 20, 10, 22, 20, 22, 10, 19, 10, 4, 10,
            23, 7, 24, 20, 22, 10000
    };
    boolean invulnerable;
    /**
     * Ten object slots, shared by index with the arrays below. A slot is free when its kind is
     * SENTINEL. Every path that frees a slot also clears enemyHit and enemyCounted, so the next
     * object in that slot starts fresh.
     */
    int enemyKind[] = new int[10];
    /**
     * Judged by the code, enemyY is the coordinate that moves each tick. It pairs with the left
     * and right box edges and with scrollX, while enemyX pairs with the top and bottom edges.
     */
    int enemyY[] = new int[10];
    int enemyX[] = new int[10];
    /**
     * Box edges copied from the track at spawn, kept as offsets from the object's position.
     */
    int hitLeft[] = new int[10];
    int hitTop[] = new int[10];
    int hitRight[] = new int[10];
    int hitBottom[] = new int[10];
    /**
     * Index into the drift table. It is set to -1 at spawn so that the first drift call reads
     * entry 0.
     */
    int driftStep[] = new int[10];
    boolean movesRight[] = new boolean[10];
    /**
     * Lets each object hurt, or count as struck, at most once.
     */
    boolean enemyHit[] = new boolean[10];
    /**
     * Marks a hazard already counted for passing the character, so enemyBudget drops only once for
     * it.
     */
    boolean enemyCounted[] = new boolean[10];
    /**
     * Next slot to fill. It wraps from 9 back to 0 and overwrites whatever is there, so the
     * eleventh spawn reuses slot 0 even if that object is still live.
     */
    int spawnSlot;
    /**
     * Sixteen character box entries filled by initTracks. stepCharacter passes one entry number
     * per frame to checkCollisions.
     */
    int spriteId[] = new int[16];
    int spriteOffsetX[] = new int[16];
    int spriteOffsetY[] = new int[16];
    int spriteLeft[] = new int[16];
    int spriteTop[] = new int[16];
    int spriteRight[] = new int[16];
    int spriteBottom[] = new int[16];
    int spriteFlags[] = new int[16];
    boolean spriteVisible[] = new boolean[16];
    boolean spriteMirror[] = new boolean[16];
    boolean spriteAnimated[] = new boolean[16];
    /**
     * Twenty-five spawn templates filled by initTracks; every track index used in the scripts lies
     * in 0 to 24.
     */
    int trackKind[] = new int[25];
    int trackFlags[] = new int[25];
    int trackX[] = new int[25];
    int trackLeft[] = new int[25];
    int trackTop[] = new int[25];
    int trackRight[] = new int[25];
    int trackBottom[] = new int[25];
    int trackDepth[] = new int[25];
    boolean trackActive[] = new boolean[25];
    boolean trackVisible[] = new boolean[25];
    boolean trackLocked[] = new boolean[25];
    /**
     * Even index of the next pair in script.
     */
    int scriptIndex;
    /**
     * Working copy of the current script. Loading a shorter script overwrites only its own length,
     * and its sentinel stops reading before any older entries beyond it.
     */
    int script[] = new int[92];
    /**
     * Alternates 0 and 1 each tick of the clear animation and is copied to spriteIndex.
     */
    int spriteToggle;
    /**
     * Its parity picks between the two walking frames in stepCharacter.
     */
    int animTick;
    /**
     * Middle of the overlap rectangle at the last hazard hit, set in checkCollisions.
     */
    int hitCenterY;
    int hitCenterX;

    /**
     * Order matters here. initTracks sets level to -1, so the background load sees -1, and
     * resetStage then moves to level 0 and loads introScript.
     */
    public GameLoop(GameManager gamemanager) {
        game = gamemanager;
        random = new Random();
        initTracks();
        game.imageBank.loadBackground(level);
        game.gameScreen.spriteImages = game.imageBank.backgroundImages;
        resetStage();
    }

    /**
     * Frees every slot, fills the sprite and track tables, and sets level to -1 so that the next
     * resetStage starts from the first stage.
     */
    public void initTracks() {
        level = -1;
        stepCount = 0;
        loopCount = 1;
        for (int i = 0; i < 10; i++) {
            enemyKind[i] = SENTINEL;
            enemyHit[i] = false;
            enemyCounted[i] = false;
        }

        setSpriteEntry(0, 13, 0, 0, 0, 0);
        setSpriteEntry(1, 14, 22, 6, 35, 13);
        setSpriteEntry(2, 15, 23, 6, 36, 13);
        setSpriteEntry(3, 16, 0, 0, 0, 0);
        setSpriteEntry(4, 17, 9, 4, 16, 17);
        setSpriteEntry(5, 18, 6, 7, 12, 15);
        setSpriteEntry(6, 18, 6, 7, 12, 15);
        setSpriteEntry(7, 18, 6, 7, 12, 15);
        setSpriteEntry(8, 18, 6, 7, 12, 15);
        setSpriteEntry(9, 19, 14, 0, 24, 6);
        setSpriteEntry(10, 20, 20, 5, 30, 12);
        setSpriteEntry(11, 21, 20, 5, 28, 13);
        setSpriteEntry(12, 22, 10, 21, 15, 31);
        setSpriteEntry(13, 22, 10, 21, 15, 31);
        setSpriteEntry(14, 22, 10, 21, 15, 31);
        setSpriteEntry(15, 23, 0, 0, 0, 0);
        // Arguments are index, kind and x, then the left, top, right and bottom offsets. Tracks 4
        // to 6 are the pickups of kinds 2 to 4, and only tracks 22 to 24 have kind 12, which
        // spawns at the far side and moves the other way.
        setTrackEntry(0, 0, 36, 5, 6, 7, 20);
        setTrackEntry(1, 0, 48, 5, 6, 7, 20);
        setTrackEntry(2, 0, 60, 5, 6, 7, 20);
        setTrackEntry(3, 0, 79, 5, 6, 7, 20);
        setTrackEntry(4, 2, 98, 0, 0, 11, 11);
        setTrackEntry(5, 3, 98, 0, 0, 11, 11);
        setTrackEntry(6, 4, 98, 0, 0, 11, 11);
        setTrackEntry(7, 5, 79, 5, 11, 16, 35);
        setTrackEntry(8, 6, 65, 7, 5, 14, 50);
        setTrackEntry(9, 7, 36, 7, 8, 16, 17);
        setTrackEntry(10, 7, 48, 7, 8, 16, 17);
        setTrackEntry(11, 7, 60, 7, 8, 16, 17);
        setTrackEntry(12, 8, 94, 4, 6, 25, 21);
        setTrackEntry(13, 9, 71, 17, 9, 38, 44);
        setTrackEntry(14, 10, 53, 14, 21, 41, 62);
        setTrackEntry(15, 5, 39, 5, 11, 16, 35);
        setTrackEntry(16, 5, 58, 5, 11, 16, 35);
        setTrackEntry(17, 8, 65, 4, 6, 25, 21);
        setTrackEntry(18, 8, 36, 4, 6, 25, 21);
        setTrackEntry(19, 11, 87, 6, 2, 22, 20);
        setTrackEntry(20, 11, 62, 6, 2, 22, 20);
        setTrackEntry(21, 11, 37, 6, 2, 22, 20);
        setTrackEntry(22, 12, 97, 0, 0, 28, 5);
        setTrackEntry(23, 12, 73, 0, 0, 28, 5);
        setTrackEntry(24, 12, 49, 0, 0, 28, 5);
    }

    /**
     * Restores every counter, flag and screen value a stage reads and frees all slots. It then
     * uses level to copy in the next script with its budget and starting energy, moving level on
     * as it goes.
     */
    public void resetStage() {
        game.gameScreen.showClear = false;
        game.gameScreen.storyStep = 0;
        spriteToggle = 0;
        wave = 0;
        sequenceCount = 0;
        animTick = 0;
        tick = 0;
        frameCounter = 0;
        // The first spawn comes 30 ticks into the stage.
        nextSpawnTick = 30;
        scriptIndex = 0;
        spawnSlot = 0;
        phase = 1;
        blinkOn = true;
        drawStep = 3;
        scriptDone = false;
        game.gameScreen.bulletX = 119;
        game.gameScreen.waveX = 115;
        invulnerable = false;
        invulnerableTimer = 0;
        scoreFlash = false;
        scoreFlashTimer = 0;
        lastHitY = 0;
        lastHitX = 0;
        damageFlash = false;
        damageFlashTimer = 0;
        hitCenterX = 0;
        hitCenterY = 0;
        game.gameScreen.scrollY = 0;
        for (int i = 0; i < 10; i++) {
            enemyKind[i] = SENTINEL;
            enemyHit[i] = false;
            enemyCounted[i] = false;
        }

        // stages with two rounds run the first round and then the follow-up stage
        switch (level) {
            case -1:
                // Level -1 becomes 0 and introScript is copied whole, all 54 entries, pair of
                // sentinels included.
                level++;
                mode = 5;
                for (int i = 0; i < 54; i++) {
                    script[i] = introScript[i];
                }

                enemyBudget = 10;
                energy = 20;
                game.gameScreen.scrollX = 0;
                game.gameScreen.jumping = false;
                break;
            case 0:
                level++;
                mode = 5;
                for (int i = 0; i < 52; i++) {
                    script[i] = openingScript[i];
                }

                enemyBudget = 15;
                energy = 70;
                game.gameScreen.scrollX = 0;
                game.gameScreen.jumping = false;
                break;
            case 1:
                // With loopCount 1 this loads gateScript and keeps level at 1. The next call sees
                // loopCount 2 and loads gateEndScript with level 2; level 3 follows the same
                // two-call pattern.
                if (loopCount != 2) {
                    loopCount++;
                    // Rounds loaded with mode 0 start play at once, with scrollX 24 and jumping
                    // set. The branches that set mode 5 start with run only repainting.
                    mode = 0;
                    for (int i = 0; i < 52; i++) {
                        script[i] = gateScript[i];
                    }

                    enemyBudget = 10;
                    energy = 30;
                    game.gameScreen.scrollX = 24;
                    game.gameScreen.jumping = true;
                    break;
                } else {
                    level++;
                    mode = 5;
                    loopCount = 1;
                    for (int i = 0; i < 22; i++) {
                        script[i] = gateEndScript[i];
                    }

                    enemyBudget = 10;
                    energy = 30;
                    game.gameScreen.scrollX = 0;
                    game.gameScreen.jumping = false;
                }
                break;
            case 2:
                level++;
                mode = 5;
                for (int i = 0; i < 72; i++) {
                    script[i] = shrimpScript[i];
                }

                enemyBudget = 15;
                game.gameScreen.scrollX = 0;
                energy = 50;
                game.gameScreen.jumping = false;
                break;
            case 3:
                if (loopCount != 2) {
                    loopCount++;
                    mode = 0;
                    for (int i = 0; i < 72; i++) {
                        script[i] = escapeScript[i];
                    }

                    enemyBudget = 15;
                    energy = 70;
                    game.gameScreen.scrollX = 24;
                    game.gameScreen.jumping = true;
                    break;
                } else {
                    level++;
                    mode = 5;
                    loopCount = 1;
                    for (int i = 0; i < 92; i++) {
                        script[i] = finalScript[i];
                    }

                    enemyBudget = 10;
                    energy = 30;
                    game.gameScreen.scrollX = 24;
                    game.gameScreen.jumping = true;
                }
                break;
            // At level 4 and above nothing is loaded, and the script, budget and energy stay as
            // the previous stage left them.
            default:
                break;
        }
    }

    /**
     * Each call is one tick. Time, energy, spawning and the flashes move only in mode 0, and the
     * clear animation runs only in mode 1.
     */
    public void run() {
        if (mode == 0) {
            tick++;
            frameCounter++;
            animTick++;
            // Energy drains one unit every 20 ticks of play. frameCounter is only reset while
            // energy is above 0, so energy restored after 20 ticks at 0 drains on the next tick.
            if (frameCounter >= 20 && energy != 0) {
                frameCounter = 0;
                energy--;
                if (energy < 0) {
                    energy = 0;
                }
            }
            advanceEnemies();
            // Phase 0 gets a wave of at least 1, so the wave branches in stepCharacter find a value
            // from 1 to 4.
            if (phase == 0 && wave == 0) {
                wave = 1;
            }
            // In phase 2, wave steps every second tick through 1, 2, 3, 4 and back to 1; starting
            // from 0, the first step gives 1.
            if (phase == 2) {
                if (blinkOn) {
                    wave++;
                    if (wave == 5) {
                        wave = 1;
                    }
                    blinkOn = false;
                } else {
                    blinkOn = true;
                }
            }
            // Both flashes last four ticks: the timer counts from 1 to 4 and then clears the flag.
            if (damageFlash) {
                damageFlashTimer++;
                if (damageFlashTimer == 4) {
                    damageFlashTimer = 0;
                    damageFlash = false;
                }
            }
            if (scoreFlash) {
                scoreFlashTimer++;
                if (scoreFlashTimer == 4) {
                    scoreFlashTimer = 0;
                    scoreFlash = false;
                }
            }
            // Clearing pays 100 plus the energy left, so 45 energy adds 145. The energy check
            // comes after this one, so if both budget and energy are 0 in phase 1, the score is
            // still added but mode ends at 3.
            if (enemyBudget == 0 && phase == 1) {
                tick = 0;
                game.currentScore = game.currentScore + 100 + energy;
                mode = 1;
            }
            if (energy == 0 && phase == 1) {
                mode = 3;
            }
        } else if (mode == 1) {
            // The frame alternates 0 and 1 while scrollX grows by 10 per tick until it is at least
            // 150. Starting from 24 that takes 13 ticks, reaching 154, and the following tick sets
            // showClear.
            spriteToggle++;
            spriteToggle %= 2;
            game.gameScreen.spriteIndex = spriteToggle;
            if (game.gameScreen.scrollX < 150) {
                game.gameScreen.scrollX += 10;
            } else {
                game.gameScreen.showClear = true;
            }
            game.gameScreen.needsRedraw = true;
        }
        if (mode != 2) {
            game.gameScreen.repaint();
            game.gameScreen.serviceRepaints();
        }
    }

    /**
     * Places character box entry sprite at x, y and tests it against each live object. Edges are
     * inclusive, so boxes that only touch still collide. A pickup is consumed, a hazard may cost
     * energy, and any other kind is a target that is struck once.
     */
    public void checkCollisions(int x, int y, int sprite) {
        int left = spriteLeft[sprite] + x;
        int right = spriteRight[sprite] + x;
        int top = spriteTop[sprite] + y;
        int bottom = spriteBottom[sprite] + y;
        for (int i = 0; i < 10; i++) {
            if (enemyKind[i] == SENTINEL) {
                continue;
            }
            // The object's box uses enemyY for left and right and enemyX for top and bottom, in
            // the same order drawSprites passes them to drawItemIcon.
            int enemyLeft = hitLeft[i] + enemyY[i];
            int enemyRight = hitRight[i] + enemyY[i];
            int enemyTop = hitTop[i] + enemyX[i];
            int enemyBottom = hitBottom[i] + enemyX[i];
            if (enemyLeft > right || enemyRight < left || enemyTop > bottom || enemyBottom < top) {
                continue;
            }
            // pickups restore energy
            if (enemyKind[i] == 2 || enemyKind[i] == 3 || enemyKind[i] == 4) {
                switch (enemyKind[i])
                {
                    default:
                        break;
                    case 2:
                        energy += 10;
                        if (game.soundEnabled) {
                            game.soundPlayer.playTrack(10);
                        }
                        break;
                    case 3:
                        energy += 15;
                        if (game.soundEnabled) {
                            game.soundPlayer.playTrack(10);
                        }
                        break;
                    case 4:
                        energy += 30;
                        if (game.soundEnabled) {
                            game.soundPlayer.playTrack(10);
                        }
                        break;
                }
                // The slot is freed right away, and energy is capped at 100 afterwards, so 95 plus
                // a 30 pickup gives 100.
                scoreFlash = true;
                lastHitY = enemyY[i];
                lastHitX = enemyX[i];
                enemyKind[i] = SENTINEL;
                enemyHit[i] = false;
                enemyCounted[i] = false;
                if (energy > 100) {
                    energy = 100;
                }
                continue;
            }
            // hazards cost energy unless the player is still invulnerable
            if (enemyKind[i] == 5 || enemyKind[i] == 6 || enemyKind[i] == 8 || enemyKind[i] == 9 || enemyKind[i] == 10 || enemyKind[i] == 11 || enemyKind[i] == 12) {
                // enemyHit stops one hazard from hurting twice while it stays in contact.
                // invulnerable stops any other hazard from hurting until the timer in
                // stepCharacter runs out.
                if (!enemyHit[i] && !invulnerable && energy != 0) {
                    enemyHit[i] = true;
                    energy -= 30;
                    invulnerable = true;
                    damageFlash = true;
                    // The hit point is the middle of the overlap. For example, a character
                    // spanning 22 to 35 against a hazard spanning 30 to 40 overlaps over 30 to 35,
                    // which gives 32 with integer division.
                    int overlapLeft = left > enemyLeft ? left : enemyLeft;
                    int overlapRight = right > enemyRight ? enemyRight : right;
                    int overlapTop = top > enemyTop ? top : enemyTop;
                    int overlapBottom = bottom > enemyBottom ? enemyBottom : bottom;
                    hitCenterX = (overlapLeft + overlapRight) / 2;
                    hitCenterY = (overlapTop + overlapBottom) / 2;
                    if (energy < 0) {
                        energy = 0;
                    }
                }
                continue;
            }
            // any other target is struck once and counts toward the stage budget
            if (!enemyHit[i]) {
                enemyHit[i] = true;
                switch (enemyKind[i])
                {
                    default:
                        break;

                    // Kind 0 becomes 1 and kind 7 becomes 24 when struck, which changes what
                    // drawSprites draws for them; other targets keep their kind.
                    case 0:
                        enemyKind[i] = 1;
                        break;

                    case 7:
                        enemyKind[i] = 24;
                        break;
                }
                enemyBudget--;
                if (game.soundEnabled) {
                    game.soundPlayer.playTrack(7);
                }
                if (enemyBudget < 0) {
                    enemyBudget = 0;
                }
            }
        }

    }

    /**
     * Spawns at most one object per tick from script. It then moves every live object and frees
     * those that leave, lowering enemyBudget for objects that get past the character.
     */
    public void advanceEnemies() {
        // When the current pair's delay is SENTINEL, two sentinels reset scriptIndex to 0 and that
        // first pair spawns on this same tick. A track followed by one sentinel spawns as the
        // final object, and scriptDone stops any later spawns. For example, openingScript ends
        // with 8 and SENTINEL, so track 8 spawns and nothing after it.
        if (!scriptDone && tick == nextSpawnTick) {
            if (script[scriptIndex + 1] == SENTINEL) {
                if (script[scriptIndex] == SENTINEL) {
                    scriptIndex = 0;
                } else {
                    scriptDone = true;
                }
            }
            tick = 0;
            enemyKind[spawnSlot] = trackKind[script[scriptIndex]];
            // Kind 12 starts at -29 and moves +8 per tick; every other kind starts at 120 and
            // moves -4.
            if (enemyKind[spawnSlot] == 12) {
                enemyY[spawnSlot] = -29;
            } else {
                enemyY[spawnSlot] = 120;
            }
            // While not jumping, a pickup gets a random drift table and starts at its track's x.
            // While jumping it instead takes one of three fixed positions, picked by the absolute
            // remainder of a random value mod 3, which is 0 to 2.
            if (enemyKind[spawnSlot] == 2 || enemyKind[spawnSlot] == 3 || enemyKind[spawnSlot] == 4) {
                if (!game.gameScreen.jumping) {
                    if (random.nextInt() % 2 == 0) {
                        movesRight[spawnSlot] = true;
                    } else {
                        movesRight[spawnSlot] = false;
                    }
                    driftStep[spawnSlot] = -1;
                    enemyX[spawnSlot] = trackX[script[scriptIndex]];
                } else {
                    switch (Math.abs(random.nextInt() % 3)) {
                        case 0:
                            enemyX[spawnSlot] = 96;
                            break;

                        case 1:
                            enemyX[spawnSlot] = 72;
                            break;

                        case 2:
                            enemyX[spawnSlot] = 48;
                            break;

                        default:
                            break;
                    }
                }
            } else {
                enemyX[spawnSlot] = trackX[script[scriptIndex]];
            }
            hitLeft[spawnSlot] = trackLeft[script[scriptIndex]];
            hitTop[spawnSlot] = trackTop[script[scriptIndex]];
            hitRight[spawnSlot] = trackRight[script[scriptIndex]];
            hitBottom[spawnSlot] = trackBottom[script[scriptIndex]];
            nextSpawnTick = script[scriptIndex + 1];
            scriptIndex += 2;
            spawnSlot++;
            if (spawnSlot == 10) {
                spawnSlot = 0;
            }
        }
        for (int i = 0; i < 10; i++) {
            if (enemyKind[i] == SENTINEL) {
                continue;
            }
            if (enemyKind[i] == 12) {
                enemyY[i] += 8;
            } else {
                enemyY[i] -= 4;
            }
            // While not jumping, hazards of kinds 5, 6, 8, 9 and 10 lower the budget once when
            // they pass scrollX + 15. With scrollX 0, one spawned at 120 drops to 12 on its 27th
            // move and is counted then.
            if (enemyKind[i] == 5 || enemyKind[i] == 6 || enemyKind[i] == 8 || enemyKind[i] == 9 || enemyKind[i] == 10) {
                if (!game.gameScreen.jumping) {
                    if (!enemyCounted[i] && enemyY[i] < game.gameScreen.scrollX + 15) {
                        enemyBudget--;
                        if (game.soundEnabled) {
                            game.soundPlayer.playTrack(7);
                        }
                        enemyCounted[i] = true;
                    }
                    if (enemyBudget < 0) {
                        enemyBudget = 0;
                    }
                }
            }
            // && binds tighter than ||, so this frees a non-12 object below -48 or a kind 12 above
            // 120. From 120 at -4 per move that is the 43rd move, at -52; from -29 at +8 it is the
            // 19th, at 123.
            if (enemyKind[i] != 12 && enemyY[i] < -48 || enemyKind[i] == 12 && enemyY[i] > 120) {
                // While jumping, only kinds 12, 5 and 8 lower the budget, and only when they
                // leave.
                if (game.gameScreen.jumping && (enemyKind[i] == 12 || enemyKind[i] == 5 || enemyKind[i] == 8)) {
                    enemyBudget--;
                    if (game.soundEnabled) {
                        game.soundPlayer.playTrack(7);
                    }
                }
                if (enemyBudget < 0) {
                    enemyBudget = 0;
                }
                enemyKind[i] = SENTINEL;
                enemyHit[i] = false;
                enemyCounted[i] = false;
            }
        }

    }

    /**
     * checkCollisions and advanceEnemies read the kind: 2 to 4 are pickups, 5, 6 and 8 to 12
     * hazards, and any other kind a target.
     */
    public void setTrackEntry(int index, int kind, int x, int left, int top, int right, int bottom) {
        trackKind[index] = kind;
        trackX[index] = x;
        trackLeft[index] = left;
        trackTop[index] = top;
        trackRight[index] = right;
        trackBottom[index] = bottom;
    }

    /**
     * The box edges are offsets from the sprite's position, not sizes. For
     * example, slot 1 spans 22..35 horizontally from the given x.
     */
    public void setSpriteEntry(int index, int spriteId, int left, int top, int right, int bottom) {
        this.spriteId[index] = spriteId;
        spriteLeft[index] = left;
        spriteTop[index] = top;
        spriteRight[index] = right;
        spriteBottom[index] = bottom;
    }

    /**
     * Draws every live object at enemyY, enemyX and then runs one character step. After that it
     * draws an extra icon six units further along for kinds 0 and 1, and moves each pickup one
     * drift step.
     */
    void drawSprites() {
        for (int i = 0; i < 10; i++) {
            if (enemyKind[i] != SENTINEL) {
                game.gameScreen.drawItemIcon(enemyKind[i], enemyY[i], enemyX[i]);
            }
        }

        // stepCharacter runs after enemies are drawn and before the overlay and drift pass. A pickup
        // collected here has already been drawn this call but is skipped below.
        stepCharacter();
        for (int j = 0; j < 10; j++) {
            if (enemyKind[j] == 0) {
                game.gameScreen.drawItemIcon(30, enemyY[j] + 6, enemyX[j]);
                continue;
            }
            if (enemyKind[j] == 1) {
                game.gameScreen.drawItemIcon(31, enemyY[j] + 6, enemyX[j]);
                continue;
            }
            if (enemyKind[j] != 2 && enemyKind[j] != 3 && enemyKind[j] != 4) {
                continue;
            }
            if (!game.gameScreen.jumping) {
                // The first call after spawn raises driftStep from -1 to 0. A left-drifting pickup
                // then moves by -9, -6, -3 and so on, and the table's sentinel frees it.
                driftStep[j]++;
                if (movesRight[j]) {
                    if (driftRight[driftStep[j]] == SENTINEL) {
                        enemyKind[j] = SENTINEL;
                        enemyHit[j] = false;
                        enemyCounted[j] = false;
                    } else {
                        enemyX[j] += driftRight[driftStep[j]];
                    }
                } else if (driftLeft[driftStep[j]] == SENTINEL) {
                    enemyKind[j] = SENTINEL;
                    enemyHit[j] = false;
                    enemyCounted[j] = false;
                } else {
                    enemyX[j] += driftLeft[driftStep[j]];
                }
            }
        }

    }

    /**
     * Advances the character by one frame: it sets spriteIndex, runs the collision check for that
     * frame's box and then draws the character. Phases 1 and 2 alternate two walking frames by
     * animTick; any other phase plays the drawStep sequence, whose route depends on wave.
     */
    public void stepCharacter() {
        boolean updateFrame = true;
        // Invulnerability lasts 10 calls: the timer counts 1 to 10 and clears both itself and the
        // flag at 10.
        if (invulnerable) {
            invulnerableTimer++;
            if (invulnerableTimer > 9) {
                invulnerable = false;
                invulnerableTimer = 0;
            }
        }
        // the character blinks while invulnerable
        if (invulnerable && invulnerableTimer % 2 == 1) {
            updateFrame = false;
        }
        if (phase != 1 && phase != 2) {
            // Route: 3, 4, 5, then on through 6, 7 and 8 until the step whose number minus 4
            // equals wave, then 9, then 10 for wave plus 1 calls, then 11. Step 11 jumps to 16
            // minus wave and the route runs on to 17. With wave 2: 3, 4, 5, 6, 9, 10, 10, 10, 11,
            // 14, 15, 16, 17.
            if (drawStep == 3) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 2;
                }
                drawStep = 4;
            } else if (drawStep == 4) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 3;
                }
                checkCollisions(game.gameScreen.scrollX + 10, 87, 4);
                drawStep = 5;
            } else if (drawStep == 5) {
                // When updateFrame is false this step leaves index 27 in place, where other steps
                // keep the previous frame.
                game.gameScreen.spriteIndex = 27;
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 4;
                }
                checkCollisions(game.gameScreen.scrollX + 16, 65, 5);
                if (wave == 1) {
                    drawStep = 9;
                } else {
                    drawStep = 6;
                }
            } else if (drawStep == 6) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 5;
                }
                checkCollisions(game.gameScreen.scrollX + 16, 57, 6);
                if (wave == 2) {
                    drawStep = 9;
                } else {
                    drawStep = 7;
                }
            } else if (drawStep == 7) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 6;
                }
                checkCollisions(game.gameScreen.scrollX + 16, 49, 7);
                if (wave == 3) {
                    drawStep = 9;
                } else {
                    drawStep = 8;
                }
            } else if (drawStep == 8) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 7;
                }
                checkCollisions(game.gameScreen.scrollX + 16, 41, 8);
                drawStep = 9;
            } else if (drawStep == 9) {
                // Higher waves place the box further up: y falls from 70 at wave 1 to 36 at wave
                // 4.
                if (wave == 1) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 8;
                    }
                    checkCollisions(game.gameScreen.scrollX + 10, 70, 9);
                } else if (wave == 2) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 9;
                    }
                    checkCollisions(game.gameScreen.scrollX + 10, 62, 9);
                } else if (wave == 3) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 10;
                    }
                    checkCollisions(game.gameScreen.scrollX + 10, 54, 9);
                } else if (wave == 4) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 11;
                    }
                    checkCollisions(game.gameScreen.scrollX + 10, 36, 9);
                }
                drawStep = 10;
            } else if (drawStep == 10) {
                // The count rises before the frame is chosen. With wave 3 the four calls see 1, 2,
                // 3 and 0, and only the second uses index 14. With wave 4 the five calls see 1, 2,
                // 3, 4 and 0, and the first and fourth use index 16.
                sequenceCount++;
                if (sequenceCount == wave + 1) {
                    sequenceCount = 0;
                    drawStep = 11;
                }
                if (wave == 1) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 12;
                    }
                    checkCollisions(game.gameScreen.scrollX + 8, 68, 10);
                } else if (wave == 2) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 13;
                    }
                    checkCollisions(game.gameScreen.scrollX + 8, 60, 10);
                } else if (wave == 3) {
                    if (sequenceCount == 2) {
                        if (updateFrame) {
                            game.gameScreen.spriteIndex = 14;
                        }
                        checkCollisions(game.gameScreen.scrollX + 8, 51, 10);
                    } else {
                        if (updateFrame) {
                            game.gameScreen.spriteIndex = 15;
                        }
                        checkCollisions(game.gameScreen.scrollX + 8, 52, 10);
                    }
                } else if (wave == 4) {
                    if (sequenceCount == 1 || sequenceCount == 4) {
                        if (updateFrame) {
                            game.gameScreen.spriteIndex = 16;
                        }
                        checkCollisions(game.gameScreen.scrollX + 8, 36, 10);
                    } else {
                        if (updateFrame) {
                            game.gameScreen.spriteIndex = 17;
                        }
                        checkCollisions(game.gameScreen.scrollX + 8, 35, 10);
                    }
                }
            } else if (drawStep == 11) {
                // Step 11 picks the entry point of the closing steps, so higher waves pass through
                // more of steps 12 to 14 before 15.
                if (wave == 1) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 18;
                    }
                    checkCollisions(game.gameScreen.scrollX + 7, 71, 11);
                    drawStep = 15;
                } else if (wave == 2) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 19;
                    }
                    checkCollisions(game.gameScreen.scrollX + 7, 63, 11);
                    drawStep = 14;
                } else if (wave == 3) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 20;
                    }
                    checkCollisions(game.gameScreen.scrollX + 7, 55, 11);
                    drawStep = 13;
                } else if (wave == 4) {
                    if (updateFrame) {
                        game.gameScreen.spriteIndex = 21;
                    }
                    checkCollisions(game.gameScreen.scrollX + 7, 37, 11);
                    drawStep = 12;
                }
            } else if (drawStep == 12) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 22;
                }
                checkCollisions(game.gameScreen.scrollX + 19, 44, 12);
                drawStep = 13;
            } else if (drawStep == 13) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 23;
                }
                checkCollisions(game.gameScreen.scrollX + 19, 52, 13);
                drawStep = 14;
            } else if (drawStep == 14) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 24;
                }
                checkCollisions(game.gameScreen.scrollX + 19, 66, 14);
                drawStep = 15;
            } else if (drawStep == 15) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 25;
                }
                drawStep = 16;
            } else if (drawStep == 16) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 26;
                }
                drawStep = 17;
            } else if (drawStep == 17) {
                if (updateFrame) {
                    game.gameScreen.spriteIndex = 0;
                }
                // The sequence ends by returning to phase 1, which hands the character back to the
                // two-frame walk, and by clearing wave.
                phase = 1;
                wave = 0;
            }
        } else if (animTick % 2 == 0) {
            if (updateFrame) {
                game.gameScreen.spriteIndex = 0;
            }
            checkCollisions(game.gameScreen.scrollX + 1, game.gameScreen.scrollY + 96, 1);
        } else {
            if (updateFrame) {
                game.gameScreen.spriteIndex = 1;
            }
            checkCollisions(game.gameScreen.scrollX + 2, game.gameScreen.scrollY + 96, 2);
        }
        // Drawing happens after every branch, including the sequence steps that run no collision
        // check.
        game.gameScreen.drawCharacter();
    }
}
