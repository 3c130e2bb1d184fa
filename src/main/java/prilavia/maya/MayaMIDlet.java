/*
 * Entry point: it creates a single GameManager, sets its state to the menu and calls changeState
 * on every startApp, and closes the score store on destroyApp.
 */
package prilavia.maya;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MayaMIDlet extends MIDlet
{
    Display     display = Display.getDisplay(this);
    private GameManager manager = new GameManager(display, this);

    public void startApp() throws MIDletStateChangeException
    {
        manager.state = GameManager.STATE_MENU;
        manager.changeState();
    }

    public void pauseApp(){}
    public void destroyApp(boolean unconditional)
    {
        manager.closeScoreStore();
    }
}
