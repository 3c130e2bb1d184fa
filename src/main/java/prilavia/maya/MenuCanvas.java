/*
 * Runs the game's menu on a Nokia full-screen canvas: an implicit main menu list, info forms, a
 * two-page help view drawn on the canvas, and a loading animation drawn into an off-screen buffer.
 * commandAction picks an action from the list selection's index: start or resume play, toggle
 * sound, show high scores, the prologue, help or contact details, or exit; Back steps toward the
 * menu. keyPressed pages through or leaves the help view only while game.timerTask is null. paint
 * chooses between the help pages, the buffer and the title image from helpShown and that same
 * timerTask. advanceLoading is called repeatedly to animate the buffer, and it counts
 * game.loadingStep once the title has shrunk away.
 */
package prilavia.maya;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Listens to the main list and to every form it creates, so commandAction tells them apart by the
 * Displayable passed in.
 */
public class MenuCanvas extends FullCanvas implements CommandListener {
	
	Image titleImage;
	/**
	 * Screen-sized off-screen image; advanceLoading draws into it through bufferGraphics, and
	 * paint copies it to the screen while game.timerTask is set.
	 */
	Image backBuffer;
	Image commandImage;
	
	/**
	 * Filled on the first Key Map selection; slots 0 to 2 hold energy images and 3 to 7 power
	 * images, and paint draws only slots 0 to 2.
	 */
	Image[] hudImages;
	
	GameManager game;
	Graphics bufferGraphics;
	
	Form charForm;
	Form prologueForm;
	Form contactForm;
	List mainMenu;
	
	Command backCommand = new Command("Back", Command.BACK, 1);
	Command okCommand = new Command("OK", Command.BACK, 1);
	Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	
	short screenHeight;
	short screenWidth;
	/**
	 * Inset of the title clip in pixels, raised by one on each advanceLoading call.
	 */
	short offsetX;
	short offsetY;
	/**
	 * Help page, 0 or 1; keyPressed keeps it in that range and resets it to 0 when help is left.
	 */
	short helpPage;
	
	/**
	 * While true, paint draws the help pages, and keyPressed leaves on the right soft key instead
	 * of the left.
	 */
	boolean helpShown;
	
	/*
	 * Constructor
	 */
	
	public MenuCanvas(GameManager g) {
		
		game = g;
		screenHeight = (short) getHeight();
		screenWidth = (short) getWidth();
		
		backBuffer = Image.createImage(screenWidth, screenHeight);
		bufferGraphics = backBuffer.getGraphics();
		
		try { titleImage = Image.createImage("/image/menu/title.png"); } catch(IOException e) { }
		
		// Load main menu items
		
		mainMenu = new List("Menu", List.IMPLICIT);
		
		// The append order fixes the indices commandAction switches on: 0 start or continue, 1
		// sound, 2 high scores, 3 about, 4 key map, 5 contact, 6 exit; the rebuild in case 1 must
		// keep this order.
		if(game.keepState)
			mainMenu.append("Continue", null);
		else
			mainMenu.append("Start Game", null);
		
		if(game.soundEnabled)
			mainMenu.append("Sound : ON", null);
		else 
			mainMenu.append("Sound : OFF", null);
		
		mainMenu.append("High Scores", null);
		mainMenu.append("About", null);
		mainMenu.append("Key Map", null);
		mainMenu.append("Contact Us", null);
		mainMenu.append("Exit", null);
		
		mainMenu.addCommand(backCommand);
		mainMenu.setCommandListener(this);
	}
	
	protected void keyPressed(int keyCode) {
		
		int action = getGameAction(keyCode);
		
		// Keys are ignored while a timer task is set, so the help and menu-return keys only work
		// when none exists.
		if(game.timerTask == null) {
			
			// -6 is the left soft key, -7 the right soft key
			if((!helpShown && keyCode == -6) || (helpShown && keyCode == -7)) {
				helpShown = false;
				helpPage = 0;
				System.gc();
				game.display.setCurrent(mainMenu);
			}
			else if(helpShown && action == DOWN) {
				// Down moves from page 0 to page 1 only; on page 1 it does nothing and skips the
				// repaint.
				if(helpPage < 1) {
					helpPage++;
					repaint();
				}
			}
			else if(helpShown && action == UP) {
				if(helpPage > 0) {
					helpPage--;
					repaint();
				}
			}
		}
	}
	
	/*
	 * Do whatever commands to do
	 */
	
	public void commandAction(Command c, Displayable d) {
		
		if(c == List.SELECT_COMMAND) {
			
			if(d == mainMenu) {
				
				switch(mainMenu.getSelectedIndex()) {
				
					case 0:
						
						// A new game creates the timer task only if none exists and schedules it
						// every 20 ms from now; a kept state instead resumes the game screen with
						// the idle task's mode set to 0 and drops the menu screen reference.
						if(!game.keepState) {
							if(game.timerTask == null)
								game.timerTask = new GameTimerTask(game);
							
							game.timer.schedule(game.timerTask, 0, 20);
							game.display.setCurrent(game.menuScreen);
						}
						else {
							
							game.idleTask.mode = 0;
							game.display.setCurrent(game.gameScreen);
							game.menuScreen = null;
						}
						break;
					
					case 1:
						
						mainMenu = null;
						// A new list is built rather than relabelling the entry; the sound label
						// shows the state after the toggle, so ON before selecting gives OFF after
						// it.
						mainMenu = new List("Menu", List.IMPLICIT);
						
						if(game.keepState)
							mainMenu.append("Continue", null);
						else
							mainMenu.append("Start Game", null);
						
						if(game.soundEnabled) {
							game.soundEnabled = false;
							mainMenu.append("Sound : OFF", null);	
						}
						else {
							game.soundEnabled = true;
							mainMenu.append("Sound : ON", null);
						}
						// The setting is kept in the score record.
						game.saveScores();
						
						mainMenu.append("High Scores", null);
						mainMenu.append("About", null);
						mainMenu.append("Key Map", null);
						mainMenu.append("Contact Us", null);
						mainMenu.append("Exit", null);
						
						mainMenu.addCommand(backCommand);
						mainMenu.setCommandListener(this);
						// Keeps the cursor on the sound entry so repeated toggles need no
						// scrolling.
						mainMenu.setSelectedIndex(1, true);
						
						game.display.setCurrent(mainMenu);
						break;
						
					case 2:
						if(game.highScoreScreen == null)
							game.highScoreScreen = new HighScoreCanvas(game);
						game.display.setCurrent(game.highScoreScreen);
						break;
						
					case 3:
						if(prologueForm == null) {
							prologueForm = new Form("Prologue");
							prologueForm.append("Maya\n");
							prologueForm.append("1.0.0\n");
							prologueForm.append("Maya is a star dolphin which was born in aqua and jumps excellently. One day a typhoon came and Maya was asked for a dangerous mission to close the water gate through underground waterway.");
							prologueForm.addCommand(backCommand);
							prologueForm.setCommandListener(this);
						}
						game.display.setCurrent(prologueForm);
						break;
						
					case 4:
						// Set first so that paint and keyPressed on this canvas switch to help
						// mode.
						helpShown = true;
						
						try {
							// Images load on the first visit only, checked by both references
							// still being null.
							if(hudImages == null && commandImage == null) {
								hudImages = new Image[8];
								hudImages[0] = Image.createImage("/image/menu/energy_2.png");
								hudImages[1] = Image.createImage("/image/menu/energy_1.png");
								hudImages[2] = Image.createImage("/image/menu/energy_3.png");
								hudImages[3] = Image.createImage("/image/menu/power.png");
								hudImages[4] = Image.createImage("/image/menu/power_4.png");
								hudImages[5] = Image.createImage("/image/menu/power_3.png");
								hudImages[6] = Image.createImage("/image/menu/power_2.png");
								hudImages[7] = Image.createImage("/image/menu/power_1.png");
								
								commandImage = Image.createImage("/image/menu/command.png");
							}

						} catch(IOException e) { }
						
						game.display.setCurrent(game.menuScreen);
						break;
						
					case 5:
						if(contactForm == null) {
							contactForm = new Form("Contact Us");
							contactForm.append("Example Studio Inc.\n");
							contactForm.append("www.studio.example\n");
							contactForm.append("00-0-0000-0000\n");
							contactForm.append("CopyRight(C)\n");
							contactForm.append("Dec 2002");
							contactForm.addCommand(backCommand);
							contactForm.setCommandListener(this);
						}
						game.display.setCurrent(contactForm);
						break;
						
					case 6:
						// destroyApp runs with true before notifyDestroyed tells the platform the
						// MIDlet has ended.
						game.midlet.destroyApp(true);
						game.midlet.notifyDestroyed();
						break;
				}
			}
		}
		else if(c == backCommand) {
			
			// Back from the main list goes to game.menuScreen; Back from any form this class
			// listens to returns to the list.
			if(d == mainMenu)
				game.display.setCurrent(game.menuScreen);
			else
				game.display.setCurrent(mainMenu);		
		}
	}
	
	/*
	 * My overided methods
	 */
	
	public void paint(Graphics g) {
		
		if(helpShown) {
			
			// Background ( HUD )
			
			g.setColor(0);
			// The help layout uses fixed coordinates for a 128x128 area, not screenWidth and
			// screenHeight.
			g.fillRect(0, 0, 128, 128);
			
			// anchored to the bottom right corner of a 128x128 area
			g.drawImage(commandImage, 127, 127, Graphics.RIGHT | Graphics.BOTTOM);
			
			g.setColor(255, 0, 255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			
			// Page 0 lines sit 15 pixels apart from y 16 to 106, and the page marker shares the
			// last line's y, centred at x 64.
			switch(helpPage) {
					
				case 0:
					g.drawString("Keep pushing 'select'", 5, 16, Graphics.LEFT | Graphics.TOP);
					g.drawString("button until a is gat", 5, 31, Graphics.LEFT | Graphics.TOP);
					g.drawString("hered on the screen. The", 5, 46, Graphics.LEFT | Graphics.TOP);
					g.drawString("power of decides how", 5, 61, Graphics.LEFT | Graphics.TOP);
					g.drawString("far Maya can jump over", 5, 76, Graphics.LEFT | Graphics.TOP);
					g.drawString("the barriers or hit the", 5, 91, Graphics.LEFT | Graphics.TOP);
					g.drawString("targets", 5, 106, Graphics.LEFT | Graphics.TOP);
					g.drawString("1/2",  64, 106, Graphics.TOP | Graphics.HCENTER);
					break;
					
				case 1:
					g.drawString("Health Recover Item", 64, 13, Graphics.TOP | Graphics.HCENTER);
					// Energy images are drawn in slot order 1, 0, 2, each paired with the +10, +15
					// or +30 label to its right.
					g.drawImage(hudImages[1], 40, 33, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(hudImages[0], 40, 48, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(hudImages[2], 40, 63, Graphics.TOP | Graphics.HCENTER);
					g.drawString("+ 10", 68, 33, Graphics.TOP | Graphics.HCENTER);
					g.drawString("+ 15", 68, 48, Graphics.TOP | Graphics.HCENTER);
					g.drawString("+ 30", 68, 63, Graphics.TOP | Graphics.HCENTER);
					g.drawString("2/2",  64, 106, Graphics.TOP | Graphics.HCENTER);
					break;
			}
			
		}
		else {
			// draw back buffer
			if(game.timerTask != null)
				g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			else
				g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Each call insets the title clip by one more pixel per side. On a 128x128 screen, calls 1 to
	 * 63 draw the title, starting with the clip (1,1,126,126). From call 64 on, the offsets are
	 * past the half, so every call draws the loading text and increments game.loadingStep.
	 * The offsets are never reset.
	 */
	void advanceLoading() {
		
		offsetX++;
		offsetY++;
		
		bufferGraphics.setColor(255, 255, 255);
		// The fill uses the clip left by the previous call, so after the first call it clears only
		// the last title window; the border outside it is already white from earlier fills.
		bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
		
		if(offsetX < (screenWidth / 2) && offsetY < (screenHeight / 2)) {
			bufferGraphics.setClip(offsetX, offsetY, screenWidth - (offsetX*2), screenHeight - (offsetY*2));
			bufferGraphics.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		else {
			
			bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// Restores the full clip so the text is not cut by the last title window and the next
			// fill clears the whole buffer.
			bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
			bufferGraphics.setColor(0, 0, 0);
			bufferGraphics.drawString("Loading", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
			bufferGraphics.drawString("Please Wait...", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			// Rises by one on each call once this branch is reached.
			game.loadingStep++;
		}
		
		repaint();
		// serviceRepaints blocks until the requested paint has run, so the frame is shown before
		// control returns to the caller.
		serviceRepaints();
	}
	
}
