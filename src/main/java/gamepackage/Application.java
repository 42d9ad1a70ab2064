/*
 * MIDlet entry point that builds the shared helpers and the game canvas once and tears them down
 * on exit. startApp runs again after a pause, so the started flag keeps it from rebuilding. The
 * store is loaded before the canvas is constructed, so saved progress is in place when it starts.
 * errorMsg shows an alert that stays up until its Exit command, which commandAction routes to
 * destroyApp.
 */
package gamepackage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class Application extends MIDlet implements CommandListener
{
	public static final Command CMD_EXIT = new Command("Exit", Command.EXIT, 1);
	private Display display;
	private MainCanvas gameScreen = null;
	public AppCoords coords = null;
	public AppMedia media = null;
	public AppStore store = null;
	public AppMessage message = null;
	private boolean started = false;

	public Application() {}

	public void errorMsg(String s) 
	{
        Alert a = new Alert("ERROR MESSAGE", s, null, null);
        a.setTimeout(Alert.FOREVER);
        a.addCommand(Application.CMD_EXIT);
        a.setCommandListener(this);
        Display.getDisplay(this).setCurrent(a);    
    }

    public void commandAction(Command cmd, Displayable d) 
    {
        if(cmd == Application.CMD_EXIT) 
        {
            this.destroyApp(false);
        }
    }

	public void startApp() 
	{
		if(!started) 
		{
			this.message = new AppMessage();
			this.coords = new AppCoords();
			this.media = new AppMedia();
			this.store = new AppStore();
			this.store.load();
			this.display = Display.getDisplay(this);
			this.gameScreen = new MainCanvas(this);
			this.display.setCurrent(gameScreen);
			this.gameScreen.start();
			this.started = true;
			this.display.setCurrent(gameScreen);
		}
	}

	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional)
	{
		// The canvas is paused and destroyed before the references are dropped and the platform is
		// told the MIDlet has ended.
		this.gameScreen.pause();
		this.gameScreen.destroy();
		this.gameScreen = null;
		this.display = null;
		this.coords = null;
		this.media = null;
		this.store = null;
		this.message = null;
		this.notifyDestroyed();
	}
}
