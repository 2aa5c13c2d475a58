/*
 * Runs the game as a MIDlet: the first startApp builds the mainCanvas, and each startApp redraws
 * it and makes it the current screen. pauseApp passes the pause on to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Vampire extends MIDlet
{
    mainCanvas canvas;
    
    Display display = Display.getDisplay(this);
    
    public void startApp()
    {
        if(canvas == null)
        {
            canvas = new mainCanvas(this);
        }
        
        canvas.repaint();
        display.setCurrent(canvas);
    }
    
    protected void pauseApp()
    {
        canvas.pause();
    }
	
	protected void destroyApp(boolean unconditional) 
	{
		
	}
}
