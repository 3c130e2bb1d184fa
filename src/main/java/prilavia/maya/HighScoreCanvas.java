/*
 * Draws a full-screen table of the five scores, which it reads straight from GameManager's fields,
 * and shows the newly ranked row in red. changeState sets highlightRow before showing the screen,
 * and paint picks one of six branches from it. Each branch draws the other rows in magenta, then
 * switches colour once and draws the marked row. One key press leaves the screen: it forgets this
 * canvas, and unless keepState is set it releases the game objects. It then shows the menu's main
 * screen, building a new menu canvas if there is none.
 */
package prilavia.maya;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreCanvas extends FullCanvas
{
    GameManager game;
    Image       commandIcon;
    /**
     * Values 1 to 5 paint that row red, and 0 paints all rows magenta; any other value reaches the
     * default branch, which draws no rows.
     */
    int         highlightRow;

    /**
     * Top y of the rows from 1st to 5th, 15 pixels apart.
     */
    int[]         rowY = {38, 53, 68, 83, 98};

    public HighScoreCanvas(GameManager g)
    {
        game = g;
        try{
            commandIcon = Image.createImage("/image/menu/command.png");
        }catch(IOException e){}
    }

    public void keyPressed(int keyCode)
    {
        // Only key code -7 is handled; every other key is ignored.
        if (keyCode == -7)
        {
            // Dropping the reference makes changeState build a new canvas after the next game.
            game.highScoreScreen = null;
            // changeState clears keepState before showing this screen, so after a finished game
            // this releases the loop, the story canvas and the images; the next start then loads
            // them again.
            if (!game.keepState)
            {
                game.idleTask    = null;
                game.gameScreen  = null;
                game.imageBank   = null;
            }
            // A hint to reclaim the objects released just above before the menu is rebuilt.
            System.gc();
            // GameTimerTask clears menuScreen when loading ends, so a new menu is built here after
            // each game.
            if (game.menuScreen == null)
            {
                game.menuScreen = new MenuCanvas(game);
            }
            // Shows the menu canvas's mainMenu rather than the canvas itself.
            game.display.setCurrent(game.menuScreen.mainMenu);
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0x0);
        // Clears the whole 128 × 128 screen, which matches SCREEN_WIDTH and SCREEN_HEIGHT.
        g.fillRect(0, 0, 128, 128);
        // Anchored at its bottom-right corner, so the icon sits flush in the screen's corner.
        g.drawImage(commandIcon, 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xfeae16);
        g.drawString("High   Scores", 64,  5, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xff00ff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Rank labels start at x 22 and the scores end at x 110, matching the headings drawn here.
        g.drawString("Ranking          Score", 10,  23, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff00ff);

        // the row of the newly ranked score is drawn last, in red
        switch (highlightRow)
        {
            // No new rank, so all five rows stay magenta.
            case 0:
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);
                break;
            // Rank 1: the other four rows go first, so a single colour change is enough to draw
            // the 1st row red.
            case 1:
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);

                g.setColor(0xff0000);
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                break;
            // The same pattern is used for ranks 2 to 5: rows 1, 3, 4 and 5 stay magenta and row 2
            // is drawn red last.
            case 2:
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);

                g.setColor(0xff0000);
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                break;
            case 3:
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);

                g.setColor(0xff0000);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                break;
            case 4:
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);

                g.setColor(0xff0000);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);
                break;
            case 5:
                g.drawString("1st", 22, rowY[0], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.firstScore+"", 110, rowY[0], Graphics.TOP | Graphics.RIGHT);
                g.drawString("2nd", 22, rowY[1], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.secondScore+"", 110, rowY[1], Graphics.TOP | Graphics.RIGHT);
                g.drawString("3rd", 22, rowY[2], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.thirdScore+"", 110, rowY[2], Graphics.TOP | Graphics.RIGHT);
                g.drawString("4th", 22, rowY[3], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fourthScore+"", 110, rowY[3], Graphics.TOP | Graphics.RIGHT);

                g.setColor(0xff0000);
                g.drawString("5th", 22, rowY[4], Graphics.TOP | Graphics.LEFT);
                g.drawString(game.fifthScore+"", 110, rowY[4], Graphics.TOP | Graphics.RIGHT);
                break;
            // Unknown ranks leave only the title and headings on screen.
            default:
                break;
        }
    }
}
