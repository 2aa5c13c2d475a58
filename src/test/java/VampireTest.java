import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet in MicroEmulator's Headless host, then steps its timer task by hand
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VampireTest
{
	static Vampire midlet;
	static mainCanvas canvas;
	static Vector seen = new Vector();

	@BeforeClass
	public static void start()
	{
		Headless.main(new String[] { "--usesystemclassloader", "Vampire" });
		midlet = (Vampire) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		canvas.timer.cancel();
		for (int i = 0; i < 200 && canvas.screenType != 9; i++)
		{
			if (!seen.contains(canvas.screenType))
			{
				seen.addElement(canvas.screenType);
			}
			canvas.task.run();
		}
	}

	static void tick(int n)
	{
		while (n-- > 0)
		{
			canvas.task.run();
		}
	}

	static void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	static void menu()
	{
		canvas.ingame = false;
		canvas.showMenu(9);
	}

	@Test
	public void a1_startShowsSplashTitleThenMenu()
	{
		assertTrue(seen.contains(8));
		assertEquals(9, canvas.screenType);
		assertEquals(4, canvas.numMenuItems);
	}

	@Test
	public void a2_menuKeysMoveAndChoose()
	{
		menu();
		press(Canvas.KEY_NUM8);
		assertEquals(1, canvas.menuSelect);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		assertEquals(3, canvas.menuSelect);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertEquals(10, canvas.screenType);
	}

	@Test
	public void a3_helpPagesWrapScrollAndGoBack()
	{
		menu();
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_NUM5);
		assertEquals(12, canvas.screenType);
		assertTrue(((String) canvas.lines.elementAt(0)).startsWith("Three hundred years ago"));
		// "~~" leaves a blank line
		assertTrue(canvas.lines.contains(" "));
		for (int i = 0; i < canvas.lines.size(); i++)
		{
			assertTrue(javax.microedition.lcdui.Font.getDefaultFont().stringWidth(((String) canvas.lines.elementAt(i)).trim()) <= canvas.getWidth());
		}
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		assertEquals(2, canvas.scroll);
		canvas.commandAction(canvas.backCommand, canvas);
		assertEquals(10, canvas.screenType);
	}

	@Test
	public void a4_optionsToggleSoundAndResetGame() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("vampire", true);
		store.addRecord(new byte[] { 4 }, 0, 1);
		store.closeRecordStore();
		menu();
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertEquals(11, canvas.screenType);
		boolean sound = canvas.sound;
		press(Canvas.KEY_NUM5);
		assertEquals(!sound, canvas.sound);
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void a6_pauseOnAnyScreen()
	{
		for (int type = 9; type <= 15; type++)
		{
			canvas.screenType = type;
			midlet.pauseApp();
			assertEquals(9, canvas.screenType);
			assertEquals(3, canvas.task.splashType);
		}
	}

	@Test
	public void z_exitGameEndsTheMidlet()
	{
		menu();
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM5);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
