/*
 * Advances a phase machine on each timer tick: splashType selects the phase and timeCount counts
 * ticks within it, reset at every transition. Phases 1 and 2 hold splash screens for 30 and 50
 * ticks, phase 3 repaints the title, phase 5 runs the game loop, and phase 6 returns to the menu
 * after 99 ticks.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

class ScrollTimerTask extends TimerTask
{
	private mainCanvas canvas;

	public int splashType;
	public int timeCount = 0;

	public ScrollTimerTask(mainCanvas canvas)
	{
		this.canvas = canvas;
		timeCount = 0;
	}

	public final void run()
	{
		// Handle title/tiled menu timings
		switch (splashType)
		{
			case 1:
				if (timeCount >= 30)
				{
					timeCount = 0;
					splashType = 2;
					canvas.screenType = 8;
					canvas.repaint();
				} else timeCount++;
				break;
			case 2:
				if (timeCount >= 50)
				{
					timeCount = 0;
					splashType = 3;
					canvas.screenType = 9;
					canvas.repaint();
				} else {
					// Ticks count only while screenType is 8, so any other screen pauses the
					// countdown.
					if (canvas.screenType == 8)
					{
						timeCount++;
					}
				}
				break;			
			case 3:
				// Title
				canvas.repaint();
				break;
			case 5:
				// Ingame
				canvas.updateGame();
				canvas.repaint();
				canvas.serviceRepaints();
				break;
			case 6:
				if (timeCount >= 99)
				{
					// Go back to main menu
					canvas.ingame = false;
					canvas.menuSelect = 0;
					canvas.numMenuItems = 4;
					splashType = 3;
					timeCount = 0;
					canvas.screenType = 9;
				} else {
					timeCount++;
				}
				canvas.repaint();
				break;
			default:
				break;
		}
	}
}
