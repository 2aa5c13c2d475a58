/*
 * Runs the game MIDlet in MicroEmulator's headless host and drives mainCanvas directly. The real
 * timer is cancelled, and the tests call the task's run() by hand, press keys through keyPressed
 * and keyReleased, and read or set canvas fields. All tests share one canvas and one record store,
 * so they run in name order: the a tests cover menus and text, the b tests movement and level
 * flow, the c tests combat and power-ups, and the z test exits last. Helpers load levels, add or
 * find sprites and read the saved level.
 */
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
	/**
	 * Each screenType met while starting up.
	 */
	static Vector seen = new Vector();

	@BeforeClass
	public static void start() throws Exception
	{
		Headless.main(new String[] { "--usesystemclassloader", "Vampire" });
		midlet = (Vampire) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		// Cancelled so that only the hand-called task.run() advances the game, which keeps tick
		// counts exact.
		canvas.timer.cancel();
		// Keeps tone() silent.
		canvas.sound = false;
		// Waits for both graphics loads to finish before any update.
		canvas.loader.join();
		// Up to 200 steps to reach the main menu. Each screen is recorded before the step that may
		// leave it.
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
		// Releasing at once clears the keyState bit, so the key is not still held in later ticks.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	static void menu()
	{
		// Clearing ingame makes Play start from the cutscene instead of resuming.
		canvas.ingame = false;
		canvas.showMenu(9);
	}

	// Starts level n (0 is the first), with only the sprites given here when alone
	static void level(int n, boolean alone)
	{
		canvas.level = n;
		canvas.startLevel();
		// Clears keys left held by an earlier test. Eve survives the clearing below because she is
		// not in spriteVector.
		canvas.keyState = 0;
		if (alone)
		{
			canvas.manager.spriteVector.removeAllElements();
		}
	}

	static Sprite add(int type, int width, int height, int x, int y)
	{
		// Built like newSprite, with the collision box covering the whole sprite.
		Sprite sprite = new Sprite(type, width, height);
		sprite.setPosition(x, y);
		sprite.setCollisionRectangle(0, 0, width, height);
		canvas.manager.spriteVector.addElement(sprite);
		return sprite;
	}

	/**
	 * First sprite of the type in list order, or null.
	 */
	static Sprite find(int type)
	{
		for (int i = 0; i < canvas.manager.spriteVector.size(); i++)
		{
			Sprite sprite = (Sprite) canvas.manager.spriteVector.elementAt(i);
			if (sprite.type == type)
			{
				return sprite;
			}
		}
		return null;
	}

	static int saved() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("vampire", false);
		int level = store.getRecord(1)[0];
		store.closeRecordStore();
		return level;
	}

	@Test
	public void a1_startShowsSplashTitleThenMenu()
	{
		// Both splashes were passed, and the loader reached its second load.
		assertTrue(seen.contains(0));
		assertTrue(seen.contains(8));
		assertSame(Strings.spritesString, canvas.loadString);
		assertEquals(9, canvas.screenType);
		assertEquals(4, canvas.numMenuItems);
	}

	@Test
	public void a2_menuKeysMoveAndChoose()
	{
		menu();
		// The selection goes 0, 1, 0, 3 (wrapping up), 0, 1, and then FIRE opens Help.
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
		// Help, then its first item, the story page.
		press(Canvas.KEY_NUM5);
		assertEquals(12, canvas.screenType);
		assertTrue(((String) canvas.lines.elementAt(0)).startsWith("Three hundred years ago"));
		// "~~" leaves a blank line
		assertTrue(canvas.lines.contains(" "));
		for (int i = 0; i < canvas.lines.size(); i++)
		{
			// Every wrapped line, trimmed of its trailing space, fits the screen.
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
		// A level is saved first so the reset has something to delete.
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
		// The second toggle restores the sound setting for the later tests.
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		// listRecordStores returns null when no stores exist, so the reset removed the only one.
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void a6_pauseOnAnyScreen()
	{
		// Pausing on each screen from 9 to 15 is expected to land on the main menu with splashType
		// 3.
		for (int type = 9; type <= 15; type++)
		{
			canvas.screenType = type;
			midlet.pauseApp();
			assertEquals(9, canvas.screenType);
			assertEquals(3, canvas.task.splashType);
		}
	}

	@Test
	public void b1_playShowsCutsceneThenLevel()
	{
		menu();
		press(Canvas.KEY_NUM5);
		assertEquals(13, canvas.screenType);
		// showText leaves a trailing space on each line.
		assertEquals("Level 1 ", canvas.lines.elementAt(0));
		// Level 1's cutscene has two pages: the first FIRE turns the page and the second starts
		// play.
		press(Canvas.KEY_NUM5);
		assertEquals(13, canvas.screenType);
		press(Canvas.KEY_NUM5);
		assertEquals(14, canvas.screenType);
		assertEquals(5, canvas.task.splashType);
		assertTrue(canvas.ingame);
		assertEquals(16, canvas.eve.xPos);
		assertEquals(208, canvas.eve.yPos);
	}

	@Test
	public void b2_walkJumpWallAndPlatform()
	{
		level(0, false);
		canvas.keyPressed(Canvas.KEY_NUM6);
		tick(4);
		canvas.keyReleased(Canvas.KEY_NUM6);
		// Four ticks at 2 pixels take her from 16 to 24, walking right (state 2).
		assertEquals(24, canvas.eve.xPos);
		assertEquals(2, canvas.eve.state);
		canvas.keyPressed(Canvas.KEY_NUM2);
		tick(1);
		canvas.keyReleased(Canvas.KEY_NUM2);
		assertTrue(canvas.inAir);
		assertTrue(canvas.eve.yPos < 208);
		// A 45-pixel jump up and back down ends within 30 ticks.
		tick(30);
		assertFalse(canvas.inAir);
		assertEquals(208, canvas.eve.yPos);
		canvas.keyPressed(Canvas.KEY_NUM4);
		tick(20);
		canvas.keyReleased(Canvas.KEY_NUM4);
		// Forty pixels of walking left stop at x 16, with her facing left.
		assertEquals(16, canvas.eve.xPos);
		assertTrue(canvas.eve.lastDir);

		// The platform bridges the gap in the second floor, and carries her
		Sprite platform = find(20);
		// Dropped above the platform, she ends standing on it.
		canvas.eve.setPosition(96, 100);
		tick(20);
		assertTrue(Math.abs(platform.yPos - 32 - canvas.eve.yPos) <= 1);
		// Two pixels below her feet is inside onGround's 4-pixel reach, so she stays on the
		// platform.
		platform.yPos = canvas.eve.yPos + 34;
		tick(1);
		assertTrue(canvas.eve.yPos > 144);
		assertTrue(Math.abs(platform.yPos - 32 - canvas.eve.yPos) <= 1);
	}

	@Test
	public void b3_climbLadderUpAndDown()
	{
		level(0, true);
		// From x 46 she snaps to the ladder column at 48; 32 ticks at 2 pixels climb 64, to y 144.
		canvas.eve.setPosition(46, 208);
		canvas.keyPressed(Canvas.KEY_NUM2);
		tick(32);
		canvas.keyReleased(Canvas.KEY_NUM2);
		assertEquals(48, canvas.eve.xPos);
		assertEquals(144, canvas.eve.yPos);
		assertEquals(6, canvas.eve.state);
		// With no key she rests at y 144, her feet on the ladder's top edge, so she is not in the
		// air.
		tick(1);
		assertEquals(144, canvas.eve.yPos);
		assertFalse(canvas.inAir);
		canvas.keyPressed(Canvas.KEY_NUM8);
		tick(2);
		canvas.keyReleased(Canvas.KEY_NUM8);
		// Two ticks down at 2 pixels give 148.
		assertEquals(148, canvas.eve.yPos);
		assertEquals(7, canvas.eve.state);
	}

	@Test
	public void b4_thrownStakeFliesToTheWall()
	{
		level(0, true);
		press(Canvas.KEY_NUM5);
		assertEquals(4, canvas.stakes);
		assertEquals(3, canvas.eve.state);
		// After the sprite list was cleared, the stake is its first element.
		Sprite stake = (Sprite) canvas.manager.spriteVector.elementAt(0);
		assertEquals(24, stake.type);
		tick(1);
		// Thrown at x 16 + 5 = 21, it flies 6 pixels per tick.
		assertEquals(27, stake.xPos);
		tick(30);
		// Within 30 ticks it reaches a wall and is removed.
		assertEquals(0, stake.width);
	}

	@Test
	public void b5_remainsFinishTheLevelAndSaveTheNext() throws Exception
	{
		level(0, false);
		// One tick at this spot reaches the level's remains and finishes level 0.
		canvas.eve.setPosition(16, 16);
		tick(1);
		assertEquals(13, canvas.screenType);
		assertEquals("Level 2 ", canvas.lines.elementAt(0));
		// The saved byte is the next level, 1.
		assertEquals(1, saved());
	}

	@Test
	public void b6_lastRemainsLeadToTheEndingAndMenu() throws Exception
	{
		level(14, true);
		// Remains under Eve end the last level, 14.
		add(400, 16, 16, canvas.eve.xPos, canvas.eve.yPos + 16);
		tick(1);
		assertEquals(13, canvas.screenType);
		assertEquals("No Nooooooooo. ", canvas.lines.elementAt(0));
		// Level 15 is saved as 15 % 15 = 0.
		assertEquals(0, saved());
		// Four FIREs page through the ending, and the last one returns to the menu.
		for (int i = 0; i < 4; i++)
		{
			press(Canvas.KEY_NUM5);
		}
		assertEquals(9, canvas.screenType);
		assertFalse(canvas.ingame);
	}

	@Test
	public void b7_pauseAndResumeKeepHerPlace()
	{
		level(0, true);
		canvas.keyPressed(Canvas.KEY_NUM6);
		tick(3);
		// Three ticks right give x 22.
		canvas.keyReleased(Canvas.KEY_NUM6);
		// The in-game menu command pauses without clearing ingame, so Play resumes at the same x.
		canvas.commandAction(canvas.menuCommand, canvas);
		assertEquals(9, canvas.screenType);
		assertEquals(3, canvas.task.splashType);
		assertTrue(canvas.ingame);
		press(Canvas.KEY_NUM5);
		assertEquals(14, canvas.screenType);
		assertEquals(5, canvas.task.splashType);
		assertEquals(22, canvas.eve.xPos);
	}

	@Test
	public void c1_enemyTouchCostsHealth()
	{
		level(0, true);
		// A type 12 sprite on her floor runs into her. The first hit costs 4, and hurtTime blocks
		// any more within the 5 ticks.
		add(12, 32, 16, 40, 224);
		tick(5);
		assertEquals(28, canvas.health);
	}

	@Test
	public void c2_stakeKillsDogAndWraith()
	{
		level(0, true);
		// Vapour keeps both enemies idle.
		canvas.vaporMode = true;
		Sprite dog = add(12, 32, 16, 100, 224);
		Sprite wraith = add(13, 16, 32, 60, 208);
		press(Canvas.KEY_NUM5);
		tick(10);
		// The nearer wraith takes the first stake, which stops there, so the dog survives it.
		assertEquals(0, wraith.width);
		assertTrue(dog.width > 0);
		press(Canvas.KEY_NUM5);
		tick(15);
		assertEquals(0, dog.width);
	}

	@Test
	public void c3_biteHealsEveAndHurtsHunter()
	{
		level(0, true);
		canvas.health = 8;
		// A hunter 20 pixels away is in bite range, so FIRE bites instead of throwing.
		Sprite hunter = add(10, 16, 32, 36, 208);
		press(Canvas.KEY_NUM5);
		assertEquals(32, canvas.health);
		assertEquals(0, hunter.health);
		assertEquals(0, hunter.width);
		assertEquals(16, canvas.eve.state);
		assertEquals(5, canvas.stakes);
	}

	@Test
	public void c4_powerUpsSetTheirModeForAWhile()
	{
		for (int type = 100; type <= 102; type++)
		{
			level(0, true);
			// A power-up at her feet is taken on the first tick, and the 250 ticks after it use up
			// powerTime.
			add(type, 16, 16, 16, 224);
			tick(1);
			assertEquals(type == 100, canvas.batMode);
			assertEquals(type == 102, canvas.vaporMode);
			assertEquals(type == 101, canvas.speedMode);
			tick(250);
			assertFalse(canvas.batMode || canvas.vaporMode || canvas.speedMode);
		}

		// As a bat she flies
		level(0, true);
		canvas.batMode = true;
		canvas.keyPressed(Canvas.KEY_NUM2);
		tick(5);
		canvas.keyReleased(Canvas.KEY_NUM2);
		// As a bat, UP moves her 2 per tick, so 5 ticks lift her 10; with no gravity she then
		// hovers.
		assertEquals(198, canvas.eve.yPos);
		tick(5);
		assertEquals(198, canvas.eve.yPos);

		// Vapour hides her from a dog
		level(0, true);
		canvas.vaporMode = true;
		// Vapour hides her, so the dog neither moves nor hurts her.
		Sprite dog = add(12, 32, 16, 16, 224);
		tick(5);
		assertEquals(32, canvas.health);
		assertEquals(16, dog.xPos);
	}

	@Test
	public void c5_bossOfLevel3TakesManyStakesThenLeavesTheRemains()
	{
		// Level index 2 places a boss of type 14 + 2 / 3 = 14, and vapour leaves it idle.
		level(2, false);
		canvas.vaporMode = true;
		canvas.stakes = 20;
		canvas.eve.setPosition(64, 16);
		Sprite boss = find(14);
		int hits = 0;
		// One stake is thrown every 12 ticks, and the boss is expected to fall to the sixth.
		while (boss.width > 0 && hits < 20)
		{
			press(Canvas.KEY_NUM5);
			tick(12);
			hits++;
		}
		assertEquals(6, hits);
		// Its remains are appended last, and reaching them finishes the level.
		Sprite remains = (Sprite) canvas.manager.spriteVector.lastElement();
		assertEquals(400, remains.type);
		canvas.eve.setPosition(remains.xPos, 16);
		tick(1);
		assertEquals(13, canvas.screenType);
		assertEquals(3, canvas.level);
	}

	@Test
	public void c6_gameOverContinueAndCountdown()
	{
		level(0, true);
		canvas.health = 0;
		// Zero health turns the next update into game over.
		tick(1);
		assertEquals(15, canvas.screenType);
		assertEquals(6, canvas.task.splashType);
		// FIRE continues by restarting the level at full health.
		press(Canvas.KEY_NUM5);
		assertEquals(14, canvas.screenType);
		assertEquals(32, canvas.health);
		canvas.health = 0;
		// Without a continue, the countdown is expected to end at the main menu within 101 ticks,
		// with ingame cleared.
		tick(101);
		assertEquals(9, canvas.screenType);
		assertFalse(canvas.ingame);
	}

	@Test
	public void z_exitGameEndsTheMidlet()
	{
		menu();
		// UP from the first item wraps to Exit.
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM5);
		// Once the game MIDlet is destroyed, the host no longer reports it as current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
