/*
 * Draws every screen of a 128 by 128 full-screen canvas and turns key presses into changes on the
 * shared game.idleTask state. paint picks a screen from idleTask.mode: a story page for the
 * current level, game over, the score screen, the episode title, pause, or otherwise the play
 * field. keyPressed and keyReleased move that state on: pausing, opening the menu, moving the
 * player, firing, continuing after game over and turning story pages. Turning story pages also
 * frees and loads each level's image set through game.imageBank. The loaded set is kept in
 * spriteImages, which the HUD, the backgrounds, the item icons and most story scenes read, so
 * those draws need it to be loaded.
 */
package prilavia.maya;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas takes the whole display, and keyPressed sees raw key codes as well as game actions.
 * All coordinates below assume a 128 by 128 area.
 */
public class StoryCanvas extends FullCanvas {
   
   /**
    * Index of the story page shown while idleTask.mode is 2. keyPressed raises it by one per press
    * and compares it with each level's page count, and each scene drawer switches on it. A value
    * with no matching case draws only that scene's cleared frame.
    */
   int storyStep;
   
   /**
    * Counts the paints on which CLEAR has been drawn. At 0 the clear sound starts, and each paint
    * adds one until it reaches 5. The next paint after that leaves the CLEAR screen and sets it
    * back to 0, so CLEAR is drawn on six paints in a row.
    */
   int clearTimer;
   /**
    * Shared game object, and the only path to the play state (idleTask), the images, the display,
    * the sound player and the score.
    */
   GameManager game;
   
   /**
    * Taken from imageBank.spriteFrames in the constructor. It holds the character frames for
    * drawCharacter and the portraits used on the story pages.
    */
   Image[] storyImages;
   /**
    * Taken from imageBank.uiImages. Indexes 2 to 16 are drawn: frame pieces, power pips, item
    * icons, moving sprites and hit flashes.
    */
   Image[] hudImages;
   /**
    * Per-level image set, null until the first story page 2. After loadBackground it refers to the
    * same array object as imageBank.backgroundImages, so the release loops in keyPressed clear
    * entries through both names.
    */
   Image[] spriteImages;
   
   /**
    * Set at the start of each paint and used by every draw helper. drawItemIcon and drawCharacter
    * are public, so they only draw correctly when called during a paint.
    */
   Graphics graphics;
   
   /**
    * Horizontal position of the sprite drawn by drawMovingSprite(1). It moves 2 pixels left each
    * paint and wraps back to 127 once it drops below 0.
    */
   int bulletX;
   /**
    * Reset on every paint to 90 or 55, depending on the level.
    */
   int bulletY;
   /**
    * Horizontal position of the drawMovingSprite(2) image. It moves 5 pixels left per paint and
    * wraps to 123.
    */
   int waveX;
   /**
    * Player offset that LEFT and RIGHT change by 8 within 0 to 48, so it takes the values 0, 8,
    * ..., 48. drawCharacter adds it to every x.
    */
   int scrollX;
   /**
    * Vertical offset that UP and DOWN change by 4 within -52 to 0 while jumping. For example, from
    * -48 one more UP gives -52, and then UP is ignored.
    */
   int scrollY;
   /**
    * Selects the frame and position drawn by drawCharacter. Values outside 0 to 27 draw nothing.
    */
   int spriteIndex;
   
   /**
    * Read-only gate here: UP and DOWN act only while it is set, and the fire key can only start
    * phase 2 while it is clear.
    */
   boolean jumping;
   
   /**
    * The characters '0' through '9', indexed by a digit value in drawCounters.
    */
   char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
   /**
    * The three decimal digits of idleTask.energy, recomputed on every drawCounters call. They
    * index digits, so the value must stay within 0 to 999. Above 999 the hundreds digit passes 9,
    * and a negative value gives negative indexes; either way the lookup throws.
    */
   int energyHundreds;
   int energyTens;
   int energyOnes;
   /**
    * The three decimal digits of idleTask.enemyBudget, under the same 0 to 999 range as the energy
    * digits.
    */
   int budgetHundreds;
   int budgetTens;
   int budgetOnes;
   
   /**
    * When set, paint draws CLEAR over the play field and runs clearTimer, and in mode 1 it also
    * hides drawCharacter.
    */
   boolean showClear;
   /**
    * Gates drawHud. It starts true and is set again by showNotify and by continuing after game
    * over. paint clears it only after a redraw in mode 0, so in any other mode the HUD is redrawn
    * on every frame.
    */
   boolean needsRedraw;


   /**
    * Copies two image arrays out of imageBank, so those arrays must already be loaded when the
    * canvas is built. spriteImages stays null until story page 2 of some level is reached.
    */
   public StoryCanvas(GameManager game) {
      this.game = game;
      needsRedraw = true;
      storyImages = game.imageBank.spriteFrames;
      hudImages = game.imageBank.uiImages;
   }

   /**
    * Handles one key press in this order: raw-code actions for the current mode, then game-action
    * movement, then the fire key, then dismissal of the episode title. Each step reads the mode as
    * the earlier steps left it.
    */
   public void keyPressed(int keyCode) {
      // The game action drives only the direction switch. Every other check uses the raw key code.
      int code = this.getGameAction(keyCode);
      boolean titleShown = this.game.idleTask.mode == 5;
      // game over screen: 1 continues, 2 ends
      if (this.game.idleTask.mode == 3) {
         // Continue moves back by one loop or one level before restarting. With loopCount 2 it
         // becomes 1 and the level stays. With loopCount 1 the level drops by one, and if the
         // level was 2 or 4 loopCount becomes 2. For example, level 4 with loopCount 1 becomes
         // level 3 with loopCount 2, while level 3 with loopCount 1 becomes level 2 with loopCount
         // 1.
         if (keyCode == Canvas.KEY_NUM1) {
            if (this.game.idleTask.loopCount == 1) {
               if (this.game.idleTask.level == 2 || this.game.idleTask.level == 4) {
                  this.game.idleTask.loopCount = 2;
               }
               this.game.idleTask.level--;
            } else {
               this.game.idleTask.loopCount--;
            }
            // Mode is set to 0 after resetStage, so it overrides any mode resetStage leaves.
            // needsRedraw makes the first play frame draw the HUD again.
            this.game.idleTask.resetStage();
            needsRedraw = true;
            this.game.idleTask.mode = 0;
         }
         else if (keyCode == Canvas.KEY_NUM2) {
            // Ending keeps the energy by adding it to the score before the state change.
            this.game.currentScore += this.game.idleTask.energy;
            this.game.state = GameManager.STATE_PLAY;
            this.game.changeState();
         }
      }
      else if (this.game.idleTask.mode == 0) {
         // Raw code -7 pauses from mode 0 (mode 6), and the branch at mode 6 below resumes.
         // Because the checks form an else-if chain, one press moves in one direction only.
         if (keyCode == -7) {
            this.game.idleTask.mode = 6;
         }
         else if (keyCode == -6) {
            // Raw code -6 opens the menu. keepState is set first, the MenuCanvas is made once and
            // reused, and its mainMenu replaces this canvas on the display.
            this.game.keepState = true;
            this.game.idleTask.mode = 7;
            if (this.game.menuScreen == null) {
               this.game.menuScreen = new MenuCanvas(this.game);
            }
            this.game.display.setCurrent(this.game.menuScreen.mainMenu);
         }
      } else if (this.game.idleTask.mode == 6) {
         if (keyCode == -7) {
            this.game.idleTask.mode = 0;
         }
      }

      // Movement applies only in mode 0. A press that has just paused the game above already sees
      // mode 6 here, so it does not move the player.
      switch (code) {
         case Canvas.UP: 
            if (this.game.idleTask.mode == 0) {
               // scrollY moves in steps of 4 between -52 and 0, starting from either end.
               if (jumping && scrollY > -52) {
                  scrollY -= 4;
               } 
            }     
            break;
         case Canvas.DOWN: 
            if (this.game.idleTask.mode == 0) {
               if (jumping && scrollY < 0) {
                  scrollY += 4;
               }
            }            
            break;
         case Canvas.LEFT:   
            if (this.game.idleTask.mode == 0) {
               // Sideways movement is allowed only in phase 1, and only within 0 to 48.
               if (this.game.idleTask.phase == 1 && scrollX > 0) {
                  scrollX -= 8;
               }
            }
            break;
         case Canvas.RIGHT:
            if (this.game.idleTask.mode == 0) {
               if (this.game.idleTask.phase == 1 && scrollX < 48) {
                  scrollX += 8;
               }
            }
            break;
         default: break;
      }
      
      // Raw code -1 or key 5 fires. In play it moves phase 1 to 2, and keyReleased then sets phase
      // 0. On a story page it turns the page, and on the score screen it returns to the play
      // state.
      if (keyCode == -1 || keyCode == Canvas.KEY_NUM5) {
         if (this.game.idleTask.mode == 0 && !jumping) {
            if (this.game.idleTask.phase == 1) {
               this.game.idleTask.phase = 2;
            } 
         } else if (this.game.idleTask.mode == 2) {
            // The step is incremented before the checks below, so a test for step 0 matches only
            // when storyStep entered this call at -1.
            storyStep++;
            // Each level ends after its last page: level 0 after page 9, level 1 after 3, level 2
            // after 4, level 3 after 6 and level 4 after 5. These match the last case of
            // drawStoryScene, drawShrimpScene, drawGateScene, drawAwakeScene and drawEscapeText.
            // Level 4 goes to the score screen (mode 4), and every other level calls resetStage.
            switch (this.game.idleTask.level) {
               case 0:
                  // Page 0 releases the previous image set and asks for garbage collection. Page 2
                  // loads this level's set before the repaint below, so the first page that draws
                  // from spriteImages already has it. For level 0 that is drawStoryScene page 2.
                  if (storyStep == 0) {
                     if (spriteImages != null) {
                        // Clears the first five entries, so the array must hold at least five.
                        // Levels 1, 2 and 4 clear seven.
                        for (int i = 0; i < 5; i++) {
                           this.game.imageBank.backgroundImages[i] = null;
                           spriteImages[i] = null;       
                        }
                        this.game.imageBank.backgroundImages = null;
                     }
                     System.gc();
                  }
                  if (storyStep == 2) {
                     // Loaded here rather than at page 0, so the old and new sets are not held at
                     // the same time. Pages 0 and 1 of this level draw no spriteImages entry.
                     this.game.imageBank.loadBackground(0);
                     spriteImages = this.game.imageBank.backgroundImages;
                  }
                  if (storyStep > 9) {
                     this.game.idleTask.resetStage();
                  }
                  break;
               case 1:
                  if (storyStep == 0) {
                     if (spriteImages != null) {
                        for (int i = 0; i < 7; i++) {
                           this.game.imageBank.backgroundImages[i] = null;
                           spriteImages[i] = null;       
                        }
                        this.game.imageBank.backgroundImages = null;
                     }
                     System.gc();
                  } else if (storyStep == 2) {
                     this.game.imageBank.loadBackground(1);
                     spriteImages = this.game.imageBank.backgroundImages;
                  } else if (storyStep > 3) {
                     this.game.idleTask.resetStage();
                  }
                  break;
               case 2:
                  if (storyStep == 0) {
                     if (spriteImages != null) {
                        for (int i = 0; i < 7; i++) {
                           this.game.imageBank.backgroundImages[i] = null;
                           spriteImages[i] = null;       
                        }
                     }
                     System.gc();
                  } else if (storyStep == 2) {
                     this.game.imageBank.loadBackground(2);
                     spriteImages = this.game.imageBank.backgroundImages;
                  } else if (storyStep > 4) {
                     this.game.idleTask.resetStage();
                  }
                  break;
               case 3:
                  // Level 3 neither frees nor loads a set, so drawAwakeScene draws with whatever
                  // spriteImages already holds.
                  if (storyStep > 6) {
                     this.game.idleTask.resetStage();
                  }
                  break;
               case 4:
                  if (storyStep == 0) {
                     if (spriteImages != null) {
                        for (int i = 0; i < 7; i++) {
                           this.game.imageBank.backgroundImages[i] = null;
                           spriteImages[i] = null;       
                        }
                        this.game.imageBank.backgroundImages = null;
                     }
                     System.gc();
                  } else if (storyStep > 5) {
                     // Level 4 frees its set at page 0 and loads none, since drawEscapeText draws
                     // text only. After the last page it shows the score screen rather than
                     // restarting.
                     this.game.idleTask.mode = 4;
                  }
                  break;
            }
            
            // serviceRepaints blocks until the page is painted, so the new page is on screen
            // before this handler returns.
            this.repaint();
            this.serviceRepaints();
         } else if (this.game.idleTask.mode == 4) {
            // From the score screen the fire key goes straight to the play state. Unlike ending at
            // game over, it adds no energy to the score.
            this.game.state = GameManager.STATE_PLAY;
            this.game.changeState();
         }
      } 
      
      // Any key dismisses the episode title. This check runs last and acts only when the title was
      // showing as the press came in: every check above saw mode 5, so that press triggers nothing
      // else, and a press that turned the last story page leaves the next title up.
      if (titleShown) {
         // Mode 0 follows any key on the title, so play starts with that key press already handled
         // and with no movement or firing from it.
         this.game.idleTask.mode = 0;
      }
   }
   
   /**
    * Releasing the fire key ends a phase-2 press. It sets phase 0 and drawStep 3, which means a
    * press and release in play moves phase 1 to 2 to 0.
    */
   public void keyReleased(int keyCode) {
      if (keyCode == -1 || keyCode == Canvas.KEY_NUM5) {
         if (this.game.idleTask.mode == 0) {
            if (this.game.idleTask.phase == 2) {
               this.game.idleTask.phase = 0;
               this.game.idleTask.drawStep = 3;
            }
         }
      }
   }
   
   /**
    * Draws the frame: a banner across the top, black bars behind the energy and budget, and the
    * bottom 16-pixel strip (y 112 to 127). For levels 0, 1, 3 and 4 the banner needs spriteImages
    * loaded; level 2 uses a flat fill instead.
    */
   private void drawHud() {
      switch (game.idleTask.level) {
         case 0:         
         case 1:
         case 3:
         case 4:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.setColor(16, 16, 16);
            graphics.fillRect(0, 0, 128, 35);
            break;
         default: 
      }
      // The black boxes go down after the banner so they cover its left and right ends. The icons
      // drawn next sit on those boxes and on the bottom strip.
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 112, 128, 16);
      graphics.fillRect(0, 0, 19, 8);
      graphics.fillRect(77, 0, 27, 8);
      graphics.drawImage(hudImages[3], 14, 115, Graphics.LEFT | Graphics.TOP);
      graphics.drawImage(hudImages[5], 0, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawImage(hudImages[4], 78, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawImage(hudImages[6], 55, 115, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * Fills rows 30 to 111 on every frame, which is exactly the band between the top banner and the
    * bottom strip. That erases the previous frame's sprites and lets paint skip drawHud once
    * needsRedraw is cleared. Level 2 splits the band into a dark area (30 to 94) and a grey floor
    * (95 to 111) with an image at y 86. Other level values draw nothing here.
    */
   private void drawBackground() {
      switch (game.idleTask.level) {
         case 0:
            graphics.setColor(104, 216, 248);
            graphics.fillRect(0, 30, 128, 82);
            break;
         case 1:
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 30, 128, 82);
            break;
         case 2:
            graphics.setColor(16, 16, 16);
            graphics.fillRect(0, 30, 128, 65);
            graphics.setColor(176, 176, 168);
            graphics.fillRect(0, 95, 128, 17);
            graphics.drawImage(spriteImages[0], 0, 86, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
         case 4:
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 30, 128, 82);
            break;
         default: 
      }
   }
   
   /**
    * Each call draws one sprite and then advances its position, so the speed depends on the paint
    * rate. For example, waveX 3 draws at 3, becomes -2 and wraps to 123. Indexes other than 1 and
    * 2 draw nothing.
    */
   private void drawMovingSprite(int index) {
      if (index == 1) {
         // The row is chosen again on every call, so a level change moves the sprite at once.
         if (this.game.idleTask.level == 2 || this.game.idleTask.level == 6) {
            bulletY = 90;
         } else {
            bulletY = 55;
         }
         graphics.drawImage(hudImages[15], bulletX, bulletY, Graphics.LEFT | Graphics.TOP);
         bulletX -= 2;
         if (bulletX < 0) {
            bulletX = 127;
         }
      } else if (index == 2) {
         graphics.drawImage(hudImages[14], waveX, 105, Graphics.LEFT | Graphics.TOP);
         waveX -= 5;
         if (waveX < 0) {
            waveX = 123;
         }
      }
   }

   /**
    * Clears the 53 by 8 box at (60, 117) and then draws as many copies as idleTask.wave (1 to 4),
    * 13 pixels apart. Each count has its own image: wave 3 draws hudImages[9] at x 60, 73 and 86.
    * Any other value leaves only the empty box.
    */
   private void drawPower() {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(60, 117, 53, 8); 
      if (this.game.idleTask.wave == 1) {
         graphics.drawImage(hudImages[7], 60, 117, Graphics.LEFT | Graphics.TOP);
      } else if (this.game.idleTask.wave == 2) {
         graphics.drawImage(hudImages[8], 60, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[8], 73, 117, Graphics.LEFT | Graphics.TOP);
      } else if (this.game.idleTask.wave == 3) {
         graphics.drawImage(hudImages[9], 60, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[9], 73, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[9], 86, 117, Graphics.LEFT | Graphics.TOP);
      } else if (this.game.idleTask.wave == 4) {
         graphics.drawImage(hudImages[10], 60, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[10], 73, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[10], 86, 117, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(hudImages[10], 99, 117, Graphics.LEFT | Graphics.TOP);
      }
   }

   /**
    * Splits both values into digits on each paint, clears a 23 by 11 box under each counter, and
    * draws three characters 7 pixels apart in small magenta type. Leading zeros are kept: an
    * energy of 47 gives 0, 4 and 7 and shows as 047 at x 21, 28 and 35.
    */
   private void drawCounters() {
      energyHundreds = game.idleTask.energy / 100;
      energyTens = game.idleTask.energy % 100 / 10;
      energyOnes = game.idleTask.energy % 10;      
      budgetHundreds = game.idleTask.enemyBudget / 100;
      budgetTens = game.idleTask.enemyBudget % 100 / 10;
      budgetOnes = game.idleTask.enemyBudget % 10;
      
      graphics.setColor(0, 0, 0);
      graphics.fillRect(19, 0, 23, 11);
      graphics.fillRect(105, 0, 23, 11);
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.drawChar(digits[energyHundreds], 21, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawChar(digits[energyTens], 28, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawChar(digits[energyOnes], 35, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawChar(digits[budgetHundreds], 107, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawChar(digits[budgetTens], 114, 0, Graphics.LEFT | Graphics.TOP);
      graphics.drawChar(digits[budgetOnes], 121, 0, Graphics.LEFT | Graphics.TOP);
   }

   /**
    * Draws one icon 8 pixels right of and 5 pixels above the given point. The index picks either
    * an entry of the loaded level set (1 to 4 and 6) or a HUD image (11 to 13). Several indexes
    * share one image, for example 1, 8 and 31 mostly share. Any other index draws nothing.
    */
   public void drawItemIcon(int index, int playerX, int playerY) {
      switch (index) {
         case 0: graphics.drawImage(spriteImages[4], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 1: graphics.drawImage(spriteImages[3], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 2: graphics.drawImage(hudImages[11], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 3: graphics.drawImage(hudImages[12], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 4: graphics.drawImage(hudImages[13], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 5: graphics.drawImage(spriteImages[1], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 6: graphics.drawImage(spriteImages[2], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 7: graphics.drawImage(spriteImages[1], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 8: graphics.drawImage(spriteImages[3], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 9: graphics.drawImage(spriteImages[2], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 10: graphics.drawImage(spriteImages[1], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 11: graphics.drawImage(spriteImages[4], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 12: graphics.drawImage(spriteImages[6], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 24: graphics.drawImage(spriteImages[2], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 30: graphics.drawImage(spriteImages[2], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         case 31: graphics.drawImage(spriteImages[1], playerX + 8, playerY - 5, Graphics.LEFT | Graphics.TOP); break;
         default:
      }
   }
   
   /**
    * Draws the player frame chosen by spriteIndex, offset by scrollX. Only frames 0 and 1 also
    * follow scrollY, at y 91 + scrollY, so at scrollY -52 they sit at y 39. The other frames use
    * fixed rows, and runs of indexes move one image through set heights: 4 to 7 draw
    * storyImages[4] at y 60, 52, 44 and 36. Index 4 also draws storyImages[10] beneath.
    */
   public void drawCharacter() {
      switch (spriteIndex) {
         case 0:
            graphics.drawImage(storyImages[0], scrollX + 1, scrollY + 91, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.drawImage(storyImages[1], scrollX + 2, scrollY + 91, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawImage(storyImages[2], scrollX + 16, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawImage(storyImages[3], scrollX + 10, 82, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            graphics.drawImage(storyImages[4], scrollX + 16, 60, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[10], scrollX + 17, 87, Graphics.LEFT | Graphics.TOP);
            break;
         case 5:
            graphics.drawImage(storyImages[4], scrollX + 16, 52, Graphics.LEFT | Graphics.TOP);
            break;
         case 6: 
            graphics.drawImage(storyImages[4], scrollX + 16, 44, Graphics.LEFT | Graphics.TOP);
            break;
         case 7:
            graphics.drawImage(storyImages[4], scrollX + 16, 36, Graphics.LEFT | Graphics.TOP);
            break;
         case 8:
            graphics.drawImage(storyImages[5], scrollX + 10, 65, Graphics.LEFT | Graphics.TOP);
            break;
         case 9:
            graphics.drawImage(storyImages[5], scrollX + 10, 57, Graphics.LEFT | Graphics.TOP);
            break;
         case 10:
            graphics.drawImage(storyImages[5], scrollX + 10, 50, Graphics.LEFT | Graphics.TOP);
            break;
         case 11:
            graphics.drawImage(storyImages[5], scrollX + 10, 31, Graphics.LEFT | Graphics.TOP);
            break;
         case 12:
            graphics.drawImage(storyImages[6], scrollX + 8, 63, Graphics.LEFT | Graphics.TOP);
            break;
         case 13:
            graphics.drawImage(storyImages[6], scrollX + 8, 55, Graphics.LEFT | Graphics.TOP);
            break;
         case 14:
            graphics.drawImage(storyImages[6], scrollX + 8, 46, Graphics.LEFT | Graphics.TOP);
            break;
         case 15:
            graphics.drawImage(storyImages[6], scrollX + 8, 47, Graphics.LEFT | Graphics.TOP);
            break;
         case 16:
            graphics.drawImage(storyImages[6], scrollX + 8, 31, Graphics.LEFT | Graphics.TOP);
            break;
         case 17:
            graphics.drawImage(storyImages[6], scrollX + 8, 30, Graphics.LEFT | Graphics.TOP);
            break;
         case 18:
            graphics.drawImage(storyImages[7], scrollX + 7, 66, Graphics.LEFT | Graphics.TOP);
            break;
         case 19:
            graphics.drawImage(storyImages[7], scrollX + 7, 58, Graphics.LEFT | Graphics.TOP);
            break;
         case 20:
            graphics.drawImage(storyImages[7], scrollX + 7, 50, Graphics.LEFT | Graphics.TOP);
            break;
         case 21:
            graphics.drawImage(storyImages[7], scrollX + 7, 32, Graphics.LEFT | Graphics.TOP);
            break;
         case 22:
            graphics.drawImage(storyImages[8], scrollX + 19, 39, Graphics.LEFT | Graphics.TOP);
            break;
         case 23:
            graphics.drawImage(storyImages[8], scrollX + 19, 50, Graphics.LEFT | Graphics.TOP);
            break;
         case 24:
            graphics.drawImage(storyImages[8], scrollX + 19, 61, Graphics.LEFT | Graphics.TOP);
            break;
         case 25:
            graphics.drawImage(storyImages[9], scrollX + 20, 75, Graphics.LEFT | Graphics.TOP);
            break;
         case 26:
            graphics.drawImage(storyImages[3], scrollX + 16, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 27:
            graphics.drawImage(storyImages[10], scrollX + 17, 92, Graphics.LEFT | Graphics.TOP);
            break;
         default: 
      }
   }
   
   /**
    * Shown while mode is 5. It blacks out the whole screen and centres the current level's title
    * lines at x 64, about 15 pixels apart. A level outside 0 to 4 leaves a black screen.
    */
   public void drawEpisodeTitle() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (game.idleTask.level) {
         case 0:
            graphics.drawString("Episode 1", 64, 24, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Maya, the star in aqua,", 64, 39, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("jumps through rings", 64, 54, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("DIST 10", 64, 69, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Jump in Ring", 64, 84, Graphics.HCENTER | Graphics.TOP);
            break;
         case 1:
            graphics.drawString("Episode 2", 64, 14, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Maya escapes the dange", 64, 30, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("rous walls and goes to", 64, 44, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("DIST 15", 64, 60, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("underground waterway", 64, 74, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("during the night of a", 64, 90, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("typhoon.", 64, 104, Graphics.HCENTER | Graphics.TOP);
            break;
         case 2:
            graphics.drawString("Episode 3", 64, 24, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Maya meets a whirlpool", 60, 39, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("DIST 10", 64, 54, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("and should unlock the", 64, 69, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("digital lock.", 64, 84, Graphics.HCENTER | Graphics.TOP);
            break;
         case 3:
            graphics.drawString("Episode 4", 64, 34, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Maya goes to sea and", 64, 49, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("DIST 15", 64, 64, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("dodges the blocks away.", 64, 79, Graphics.HCENTER | Graphics.TOP);
            break;
         case 4:
            graphics.drawString("Episode 5", 64, 24, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Maya meets fearful men", 64, 39, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("DIST 15", 64, 54, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("and dodges spears and", 64, 69, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("rocks away.", 64, 84, Graphics.HCENTER | Graphics.TOP);
            break;
         default:
      }
   }
   
   /**
    * Level 0 story pages. Only rows from y 31 down are cleared, so the top 31 rows keep what was
    * drawn before. Text sits below a divider line at y 51. Pages 0 and 1 add a strip in the level
    * 0 background colour, while pages 2 to 9 draw the loaded banner and a strip in the level 1
    * background colour. These later pages use spriteImages entries 0, 3 and 4, which page 2 loads.
    */
   public void drawStoryScene() {
      graphics.setColor(0);
      graphics.fillRect(0, 31, 128, 109);
      graphics.setColor(100, 240, 220);
      graphics.drawLine(1, 51, 127, 51);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (storyStep) {
         case 0:
            graphics.setColor(104, 216, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.setColor(255, 0, 255);
            graphics.drawString("As usual, our show was", 0, 55, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("fun and after the show,", 0, 73, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.setColor(104, 216, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.setColor(255, 0, 255);
            graphics.drawString("On this of all days,", 0, 55, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("sky have many cloud", 0, 73, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("my coach called me.", 0, 54, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("The sky was cloudy beca", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("use a typhoon with giant", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("wave was coming.", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("He said that the under", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("ground water gate was", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 5:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("not closed from the main", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("control room and if", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("it did not get closed,", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 6:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("the typhoon would make", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("the whole aqua sink.", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 7:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("Then he asked me to", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("go down and close it.", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 8:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[3], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[11], 36, 21, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("He said,", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("'Be careful, Maya'.", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 9:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(110, 183, 182);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(spriteImages[4], 18, 19, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[0], 74, 25, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("The underground", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("waterway was dark and", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("narrow but I swam", 0, 90, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("into it.", 0, 108, Graphics.LEFT | Graphics.TOP);
            break;
         default: 
      }
   }

   /**
    * Level 1 story pages. The whole screen is cleared each time, and from page 2 the picture at
    * the top uses spriteImages entries 0 and 1, loaded when page 2 was reached. Four lines of text
    * are spaced 17 pixels apart under the divider.
    */
   public void drawShrimpScene() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      if (storyStep >= 2) {
         graphics.drawImage(spriteImages[0], 0, 30, Graphics.LEFT | Graphics.TOP);
         graphics.setColor(176, 176, 176);
         graphics.fillRect(0, 44, 128, 6);
         graphics.drawImage(storyImages[0], 13, 28, Graphics.LEFT | Graphics.TOP);
         graphics.drawImage(spriteImages[1], 89, 3, Graphics.LEFT | Graphics.TOP);
      }
      graphics.setColor(100, 240, 220);
      graphics.drawLine(1, 51, 127, 51);
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (storyStep) {
         case 0:
            graphics.drawString("In the underground", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("waterway, there were", 0, 71, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("many shrimps. I guess", 0, 88, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("there should be other", 0, 105, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.drawString("sea animals would come", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("here for shelter against", 0, 71, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("the terrible typhoon.But", 0, 88, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("if the gate were not", 0, 105, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawString("closed, everyone in aqua", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("would face dangers.", 0, 71, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("Finally, the end of the", 0, 88, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("water way is reached.", 0, 105, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawString("I can see the digital", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("lock of the gate. Now", 0, 71, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("all I need to do is", 0, 88, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("to turn on the lock.", 0, 105, Graphics.LEFT | Graphics.TOP);
            break;
         default: 
      }
   }
   
   /**
    * Level 2 story pages. Pages 0 and 1 are text only, and pages 2 to 4 add spriteImages[5] with
    * storyImages[5] above the divider, using the set loaded at page 2.
    */
   public void drawGateScene() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(110, 240, 220);
      graphics.drawLine(1, 51, 127, 51);
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (storyStep) {
         case 0:
            graphics.drawString("Wow, the gate was", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("finally closing!", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.drawString("But, the closing gate", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("had caused a whirl", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("and the pulling power", 0, 90, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("was so overwhelming", 0, 108, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawImage(spriteImages[5], 30, 14, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[5], 46, 11, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("that I was being", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("pulled out of the gate.", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("I could not go near to ", 0, 90, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("the gate even with all", 0, 108, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawImage(spriteImages[5], 30, 14, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[5], 46, 11, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("my strength. Oh, no!", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("The gate had been", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("shut down!", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            graphics.drawImage(spriteImages[5], 30, 14, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(storyImages[5], 46, 11, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("I could not hold on", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("any more... I got to", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("let go...", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         default: 
      }
   }
   
   /**
    * Level 3 story pages. Pages 0 and 1 are text only. Pages 2 to 6 draw spriteImages[0] and a
    * strip in the colour of the level 3 and 4 background, with storyImages[12] on pages 2 to 4 and
    * storyImages[3] plus spriteImages[6] on pages 5 and 6.
    */
   public void drawAwakeScene() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(100, 240, 220);
      graphics.drawLine(1, 51, 127, 51);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (storyStep) {
         case 0:
            graphics.setColor(255, 0, 255);
            graphics.drawString("After I gained my con", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("sciousness, the typhoon", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("had gone away and it", 0, 90, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("was all sunny.", 0, 108, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.setColor(255, 0, 255);
            graphics.drawString("I could not even guess", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("where I was.", 0, 72, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(storyImages[12], 30, 20, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("So I tried to go to dire", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("ctions where I could see", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("traces of men.", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(storyImages[12], 30, 20, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("It seemed really a long", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("travel to meet men", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("finally and with traces", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(storyImages[12], 30, 20, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("of men. stomach, I", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("approached to humans.", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("hope of filling my empty", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 5:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(storyImages[3], 59, 21, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(spriteImages[6], 26, 34, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("Suddenly, a huge dark", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("and heavy thing fell", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("right next to me.", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 6:
            graphics.drawImage(spriteImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(32, 144, 248);
            graphics.fillRect(0, 31, 128, 15);
            graphics.drawImage(storyImages[3], 59, 21, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(spriteImages[6], 26, 34, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 255);
            graphics.drawString("That was a spear!", 0, 54, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("I began to escape from", 0, 72, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("these terrible men!", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         default: 
      }
   }
   
   /**
    * Level 4 story pages are text only, with no divider or images, which is why level 4 loads no
    * image set. The last page centres its two lines at x 60.
    */
   public void drawEscapeText() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      switch (storyStep) {
         case 0:
            graphics.drawString("Those were really nasty", 0, 39, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("spears! I escaped from", 0, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("the terrible men safely", 0, 73, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("but they really shocked", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 1:
            graphics.drawString("me with spears. I learned", 0, 39, Graphics.LEFT | Graphics.TOP); 
            graphics.drawString("a lesson that I should not", 0, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("trust humans.", 0, 73, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            graphics.drawString("'Should I go back to", 0, 39, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("where I was? What", 0, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("should I do? I miss", 0, 73, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("my coach badly.'", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            graphics.drawString("I did not know what to", 0, 39, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("do but I knew one thing", 0, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("that I did not want to", 0, 73, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("go near to humans.", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            graphics.drawString("I left for ocean with", 0, 39, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("my empty stomach and", 0, 56, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("with fear of my", 0, 73, Graphics.LEFT | Graphics.TOP);
            graphics.drawString("unknown future, and", 0, 90, Graphics.LEFT | Graphics.TOP);
            break;
         case 5:
            graphics.drawString("the ocean was huge", 60, 34, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("and beautiful.", 60, 52, Graphics.HCENTER | Graphics.TOP);
            break;
         default: 
      }
   }
   
   /**
    * Sets no font, so the text uses whatever font the Graphics object already has.
    */
   private void drawGameOver() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(255, 0, 255);
      graphics.drawString("Game   Over", 64, 36, Graphics.HCENTER | Graphics.TOP);
      graphics.drawString("1-Continue", 64, 54, Graphics.HCENTER | Graphics.TOP);
      graphics.drawString("2-End", 64, 72, Graphics.HCENTER | Graphics.TOP);
   }
   
   /**
    * The heading uses the small font and the score uses the default font. The score is turned into
    * text by string concatenation.
    */
   private void drawScoreScreen() {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 128); 
      graphics.setColor(255, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.drawString("To bo continue", 64, 33, Graphics.HCENTER | Graphics.TOP);
      graphics.setFont(Font.getDefaultFont());
      graphics.drawString("Score", 64, 66, Graphics.HCENTER | Graphics.TOP);
      graphics.drawString(game.currentScore + "", 64, 81, Graphics.HCENTER | Graphics.TOP);
   }
   
   /**
    * A canvas shown again, for example after the menu, redraws its HUD rows on the next paint. In
    * mode 0 those rows are otherwise kept from earlier frames.
    */
   protected void showNotify() {
      needsRedraw = true;
   }

   protected void hideNotify() {
   }
   
   /**
    * Chooses one screen from idleTask.mode. Modes 2 to 5 each clear and draw a full screen. Mode 6
    * draws only the pause text. Any other mode, including 0, 1 and 7, draws the play field in
    * layers.
    */
   public void paint(Graphics g) {  
      this.graphics = g;
      if (this.game.idleTask.mode == 2) {
         if (this.game.idleTask.level == 0) {
            drawStoryScene();
         } else if (this.game.idleTask.level == 1) {
            drawShrimpScene();
         } else if (this.game.idleTask.level == 2) {
            drawGateScene();
         } else if (this.game.idleTask.level == 3) {
            drawAwakeScene();
         } else if (this.game.idleTask.level == 4) {
            drawEscapeText();
         }
      } else if (this.game.idleTask.mode == 3) {
         drawGameOver();
      } else if (this.game.idleTask.mode == 4) {
         drawScoreScreen();
      } else if (this.game.idleTask.mode == 5) {
         drawEpisodeTitle();
      } else if (this.game.idleTask.mode != 6) {
         // The HUD is drawn only when requested, and the request stays open in modes other than 0.
         // Its rows lie outside the band that drawBackground repaints.
         if (needsRedraw) {
            drawHud();
            if (this.game.idleTask.mode == 0) {
               needsRedraw = false;
            }
         }
         // Later draws cover earlier ones, so background, moving sprites, power and counters must
         // come before the player sprites and the CLEAR text.
         drawBackground();
         drawMovingSprite(1);
         drawMovingSprite(2);
         drawPower();
         drawCounters();
         // Mode 0 hands sprite drawing to idleTask.drawSprites, which may call back into
         // drawItemIcon or drawCharacter while graphics is set. Mode 1 draws only the character,
         // and only while CLEAR is not shown.
         if (this.game.idleTask.mode == 0) {
            this.game.idleTask.drawSprites();
         } else if (this.game.idleTask.mode == 1 && !showClear) {
            drawCharacter();
         }
          
         if (showClear) {
            // CLEAR is magenta on level 2's dark background and black elsewhere.
            if (this.game.idleTask.level == 2) {
               graphics.setColor(255, 0, 255);
            } else {
               graphics.setColor(0);
            }
            graphics.setFont(Font.getDefaultFont());
            graphics.drawString("CLEAR", 64, 64, Graphics.HCENTER | Graphics.TOP);
            // clearTimer counts 0 to 4 on five paints, and the sound is requested only on the
            // first. The sixth paint sees 5 and takes the branch below.
            if (clearTimer < 5) {
               if (clearTimer == 0) {
                  if (this.game.soundEnabled) {
                     this.game.soundPlayer.playTrack(12);
                  }
               }
               clearTimer++;
            } else {
               // For level 1 or 3 on loopCount 1, a clear restarts the stage through resetStage
               // without any story. Every other case enters story mode and draws the current
               // storyStep page in this same paint, over the field drawn above.
               if ((this.game.idleTask.level == 1 && this.game.idleTask.loopCount == 1) ||
                   (this.game.idleTask.level == 3 && this.game.idleTask.loopCount == 1)) {
                  this.game.idleTask.resetStage();
               } else {
                  this.game.idleTask.mode = 2;
                  if (this.game.idleTask.level == 0) {
                     drawStoryScene();
                  } else if (this.game.idleTask.level == 1) {
                     drawShrimpScene();
                  } else if (this.game.idleTask.level == 2) {
                     drawGateScene();
                  } else if (this.game.idleTask.level == 3) {
                     drawAwakeScene();
                  } else if (this.game.idleTask.level == 4) {
                     drawEscapeText();
                  }
               }
               // Resetting lets the next CLEAR count from 0 again and play its sound again.
               clearTimer = 0;
            }
         }
      
         // The hit flashes are drawn last and only during play, so they sit above the sprites and
         // the CLEAR text.
         if (this.game.idleTask.mode == 0) {
            if (this.game.idleTask.scoreFlash) {
               graphics.drawImage(hudImages[2], this.game.idleTask.lastHitY, this.game.idleTask.lastHitX, Graphics.LEFT | Graphics.TOP);
            }
            if (this.game.idleTask.damageFlash) {
               graphics.drawImage(hudImages[16], this.game.idleTask.hitCenterX, this.game.idleTask.hitCenterY, Graphics.LEFT | Graphics.TOP);
               // The sound is requested on every frame that damageFlashTimer is 1, not just once.
               if (this.game.soundEnabled && this.game.idleTask.damageFlashTimer == 1) {
                  this.game.soundPlayer.playTrack(8); 
               }
            }
         }
      } else if (this.game.idleTask.mode == 6) {
         // Only the red text is drawn, with no clearing fill first.
         graphics.setColor(255, 0, 0);
         graphics.drawString("Pause...", 60, 60, Graphics.HCENTER | Graphics.TOP);
      }
   }

}
