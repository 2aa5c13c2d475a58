/*
 * Runs a platform game on a MIDP canvas as a state machine keyed by screenType. A loader thread
 * loads the graphics while the first splash shows. The constructor schedules a ScrollTimerTask
 * every 60 ms, and screen changes set the task's splashType. Key events move the game through
 * menus, text pages, cutscenes and play. During play, updateGame moves Eve from the held-key
 * bitmask and then updates the sprites in the shared spriteVector, where a width of 0 marks a
 * sprite as gone. Levels are read from text files into the 12×16 tile map and the sprite list, and
 * the reached level is kept in record 1 of the "vampire" record store.
 */
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

/* screenType: 0 first splash, 8 title splash, 9 main menu,
 * 10 help menu, 11 options, 12 help page, 13 cutscene,
 * 14 play, 15 game over.
 */
public class mainCanvas extends Canvas implements CommandListener, Runnable
{
	private static final int TOPLEFT = Graphics.TOP | Graphics.LEFT;
	private static final int TOPCENTER = Graphics.TOP | Graphics.HCENTER;
	/**
	 * Full health. Each hurt takes 4, so eight hits empty it, and the blood bulb is scaled against
	 * this value.
	 */
	private static final int MAX_HEALTH = 32;

	// Level letters and the sprites they place: type, width, height
	private static final String SPAWN_CHARS = "@hgdwJpkbfvR";
	/**
	 * Rows line up with SPAWN_CHARS by index; for example 'd' is row 3, a 32×16 sprite of type 12.
	 * Row 0 is Eve, who is kept apart from the sprite list.
	 */
	private static final int[][] SPAWN = {
		{ 0, 16, 32 }, { 10, 16, 32 }, { 11, 16, 32 }, { 12, 32, 16 },
		{ 13, 16, 32 }, { 14, 16, 32 }, { 20, 32, 16 }, { 22, 5, 16 },
		{ 100, 16, 16 }, { 101, 16, 16 }, { 102, 16, 16 }, { 400, 16, 16 } };

	// Items of the main menu, the help menu and the options
	private static final String[][] menus = {
		{ Strings.playString, Strings.helpString, Strings.optionsString, Strings.exitGameString },
		{ Strings.storyString, Strings.generalHelpString, Strings.playerControlsString, Strings.creditsMenuString },
		{ Strings.soundString, Strings.resetGameString } };

	public int screenType;
	public boolean ingame;
	public int menuSelect;
	/**
	 * The count that menuSelect wraps within; showMenu resets it from the menu being shown.
	 */
	public int numMenuItems = 4;

	/**
	 * Rows of 16-pixel tiles in the offscreen image: the screen height rounded up to whole tiles,
	 * plus two spare rows. A 160-pixel screen gives 10 + 2 = 12 rows, which makes an image 192
	 * pixels tall.
	 */
	public final int BUFFER_HEIGHT;
	/**
	 * Indexed [column][row]. The 12 columns by 16 rows cover 192 by 256 pixels, the bounds that
	 * kind() treats as the map's edge.
	 */
	public int[][] mapBuffer = new int[12][16];
	// Per tile: its frame in tiles.png, then 0 passable, 1 ladder, 2 solid
	public int[][] tileArray = { { 38, 0 }, { 37, 0 }, { 0, 2 }, { 1, 1 } };
	/**
	 * Each power-up sets exactly one of batMode, vaporMode and speedMode, and updateGame clears
	 * all three when powerTime runs out.
	 */
	public boolean batMode;
	public boolean vaporMode;
	/**
	 * True while Eve stands on neither a tile nor a platform; jumps and ladder grabs start only
	 * when it is false.
	 */
	public boolean inAir;

	Vampire midlet;
	Timer timer = new Timer();
	/**
	 * Runs run() on its own thread, so loading does not block the splash from drawing.
	 */
	Thread loader = new Thread(this);
	ScrollTimerTask task;
	GraphicObjectManager manager;
	Image offscreen;

	Command exitCommand = new Command(Strings.exitString, Command.EXIT, 1);
	Command backCommand = new Command(Strings.backString, Command.BACK, 1);
	Command menuCommand = new Command(Strings.mainMenuString, Command.SCREEN, 1);
	/**
	 * The single command now on the canvas, kept so setCommand can swap it only when the screen
	 * needs a different one.
	 */
	private Command shownCommand;

	/**
	 * Shown on screen 0; run() changes it between the two loads.
	 */
	String loadString = Strings.graphicsString;
	/**
	 * Wrapped lines from showText, shared by help pages and cutscenes; scroll is the first one
	 * drawn.
	 */
	Vector lines = new Vector();
	int scroll;
	int cutLine;
	boolean sound = true;

	Sprite eve;
	int level;
	int health;
	int stakes;
	/**
	 * Map y of the screen's top edge, recomputed on each update.
	 */
	int viewportPos;
	/**
	 * Eve's vertical speed in pixels per update, negative upward.
	 */
	int vy;
	/**
	 * Bitmask of held game actions, with bit n standing for action n; keyPressed sets a bit and
	 * keyReleased clears it.
	 */
	int keyState;
	int powerTime;
	/**
	 * Updates of protection left after a hit.
	 */
	int hurtTime;
	boolean climbing;
	boolean fastJump;
	boolean speedMode;

	public mainCanvas(Vampire midlet)
	{
		this.midlet = midlet;
		BUFFER_HEIGHT = ((getHeight() + 15) >> 4) + 2;
		// 192 pixels is the map's full width of 12 tiles.
		offscreen = Image.createImage(192, BUFFER_HEIGHT << 4);
		manager = new GraphicObjectManager(this, offscreen);
		setCommandListener(this);
		loader.start();

		task = new ScrollTimerTask(this);
		// Screen changes later set this to 3 for menus and cutscenes, 5 for play and 6 for game
		// over.
		task.splashType = 1;
		timer.schedule(task, 0, 60);
	}

	// Loads the graphics while the first splash shows
	public void run()
	{
		// tiles.png loads first. The label then switches, and repaint shows it while the sprite
		// graphics load.
		manager.loadResource("tiles.png");
		loadString = Strings.spritesString;
		repaint();
		manager.loadSpriteGFX();
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		int type = screenType;
		Font font = Font.getDefaultFont();

		// The main menu gets Exit, play gets Main menu, and the help menu, options and help pages
		// get Back. Every other screen has no command.
		setCommand(type == 9 ? exitCommand : type == 14 ? menuCommand :
				   type > 9 && type < 13 ? backCommand : null);
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.setFont(font);

		if (type == 0)
		{
			g.drawString(Strings.loadingString + " " + loadString, w >> 1, h >> 1, TOPCENTER);
		} else if (type < 12)
		{
			Font big = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(big);
			g.setColor(0xC00000);
			g.drawString(Strings.titleString, w >> 1, 8, TOPCENTER);
			g.drawString(Strings.subtitleString, w >> 1, 8 + big.getHeight(), TOPCENTER);
			g.setFont(font);

			// menus[type - 9] holds the items for screens 9 to 11, while the title splash (8)
			// shows only the title. Items stack down from mid-screen, with the selected one in
			// yellow.
			for (int i = 0; type > 8 && i < menus[type - 9].length; i++)
			{
				String item = menus[type - 9][i];

				if (type == 11 && i == 0)
				{
					item += " " + (sound ? Strings.onString : Strings.offString);
				}
				g.setColor(i == menuSelect ? 0xFFFF00 : 0xFFFFFF);
				g.drawString(item, w >> 1, (h >> 1) + i * font.getHeight(), TOPCENTER);
			}
		} else if (type < 14)
		{
			// Help pages and cutscenes draw from the scrolled-to line onward; lines below the
			// screen fall outside the clip.
			for (int i = scroll; i < lines.size(); i++)
			{
				g.drawString((String) lines.elementAt(i), 4, 4 + (i - scroll) * font.getHeight(), TOPLEFT);
			}
		} else if (type == 14)
		{
			manager.paint(16, 16, viewportPos, offscreen);
			// The buffer is drawn shifted up by 16 plus viewportPos & 15. For example, viewportPos
			// 100 gives -20, so the view scrolls pixel by pixel within a tile.
			g.drawImage(offscreen, 0, -16 - (viewportPos & 15), TOPLEFT);
			// Sprites keep map coordinates. Translating by -viewportPos places them on screen, and
			// the matching translate after them undoes it.
			g.translate(0, -viewportPos);
			manager.paintSprites(g);
			manager.drawPlayer(eve, g);
			g.translate(0, viewportPos);

			// Blood bulb, emptying with health
			g.setClip(0, 0, w, h);
			g.setColor(0x400000);
			g.fillArc(2, 2, 20, 20, 0, 360);
			// The bright fill is clipped to a band that starts lower as health drops. At 32 it
			// starts at y 2 (full), at 16 at y 12 (lower half), and at 0 at y 22, below the bulb.
			g.setClip(2, 22 - 20 * health / MAX_HEALTH, 20, 20);
			g.setColor(0xE00000);
			g.fillArc(2, 2, 20, 20, 0, 360);

			// Weapon meter: a bite mark by a hunter, else the stakes held
			g.setClip(0, 0, w, h);
			g.setColor(0xFFFFFF);
			// This is the same test attack() uses, so the icon shows what FIRE will do.
			if (hunterInRange() != null)
			{
				g.fillTriangle(w - 22, h - 20, w - 16, h - 20, w - 19, h - 8);
				g.fillTriangle(w - 12, h - 20, w - 6, h - 20, w - 9, h - 8);
			} else {
				g.fillRect(w - 26, h - 18, 3, 16);
				g.drawString("" + stakes, w - 4, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else {
			g.drawString(Strings.gameOverString, w >> 1, h >> 2, TOPCENTER);
			// The countdown shows (99 - timeCount) / 10: 9 when timeCount is 0, and 0 from 90 to
			// 99.
			g.drawString(Strings.continueString + " " + ((99 - task.timeCount) / 10), w >> 1, h >> 1, TOPCENTER);
		}
	}

	private void setCommand(Command command)
	{
		// Only a change of command touches the canvas; paint calls this on every frame.
		if (command != shownCommand)
		{
			if (shownCommand != null)
			{
				removeCommand(shownCommand);
			}
			if (command != null)
			{
				addCommand(command);
			}
			shownCommand = command;
		}
	}

	public void commandAction(Command command, Displayable d)
	{
		if (command == exitCommand)
		{
			exit();
		} else if (command == menuCommand)
		{
			pause();
		} else {
			// Any other command is Back. A help page returns to the help menu, and the help menu
			// and options return to the main menu.
			showMenu(screenType == 12 ? 10 : 9);
		}
	}

	// The number keys have no game action of their own
	private int keyAction(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM2:
				return UP;
			case KEY_NUM3:
				// GAME_A starts the fast jump in moveEve.
				return GAME_A;
			case KEY_NUM4:
				return LEFT;
			case KEY_NUM5:
				return FIRE;
			case KEY_NUM6:
				return RIGHT;
			case KEY_NUM8:
				return DOWN;
			default:
				return getGameAction(keyCode);
		}
	}

	private boolean held(int action)
	{
		return (keyState & (1 << action)) != 0;
	}

	protected void keyReleased(int keyCode)
	{
		// The release goes through the same mapping as the press, so a number key and its game
		// action clear the same bit.
		keyState &= ~(1 << keyAction(keyCode));
	}

	protected void keyPressed(int keyCode)
	{
		int action = keyAction(keyCode);
		keyState |= 1 << action;

		if (screenType > 8 && screenType < 12)
		{
			if (action == UP)
			{
				// Wraps both ways; with 4 items, UP from 0 gives (0 + 4 - 1) % 4 = 3.
				menuSelect = (menuSelect + numMenuItems - 1) % numMenuItems;
			} else if (action == DOWN)
			{
				menuSelect = (menuSelect + 1) % numMenuItems;
			} else if (action == FIRE)
			{
				select();
			}
		} else if (screenType == 12)
		{
			// Scrolling stops at the first line and at the last, which then sits at the top.
			if (action == UP && scroll > 0)
			{
				scroll--;
			} else if (action == DOWN && scroll < lines.size() - 1)
			{
				scroll++;
			}
		} else if (action == FIRE)
		{
			// Other screens react only to FIRE: cutscenes turn the page, play attacks, and game
			// over restarts the level.
			if (screenType == 13)
			{
				nextCut();
			} else if (screenType == 14)
			{
				attack();
			} else if (screenType == 15)
			{
				startLevel();
			}
		}
		// Every key repaints, since any branch may have changed the screen.
		repaint();
	}

	private void select()
	{
		if (screenType == 9)
		{
			if (menuSelect == 0)
			{
				play();
			} else if (menuSelect == 3)
			{
				exit();
			} else {
				// Items 1 and 2 open screens 10 and 11.
				showMenu(9 + menuSelect);
			}
		} else if (screenType == 10)
		{
			// Items 0 to 2 pick a rule text and item 3 the credits.
			showText(menuSelect < 3 ? Strings.ruleString[menuSelect] : Strings.creditString);
			screenType = 12;
		} else if (menuSelect == 0)
		{
			sound = !sound;
		} else {
			try
			{
				// A missing store throws, and the catch ignores it.
				RecordStore.deleteRecordStore("vampire");
			}
			catch (Exception error) {}
		}
	}

	void showMenu(int type)
	{
		// type must be 9 to 11, the rows of menus, and the selection restarts at the top.
		screenType = type;
		menuSelect = 0;
		numMenuItems = menus[type - 9].length;
		task.splashType = 3;
	}

	// Wraps a text to the screen's width, '~' breaking a line
	private void showText(String text)
	{
		Font font = Font.getDefaultFont();
		String line = "";
		String word = "";

		lines.removeAllElements();
		scroll = 0;

		for (int i = 0; i <= text.length(); i++)
		{
			// The end of the text acts as a '~', so the last line is always stored.
			char ch = (i < text.length()) ? text.charAt(i) : '~';

			if (ch != ' ' && ch != '~')
			{
				word += ch;
				continue;
			}
			// A word that would overflow the width, less the 4-pixel margin on each side, starts a
			// new line. The test measures line + word without the trailing space.
			if (font.stringWidth(line + word) > getWidth() - 8)
			{
				lines.addElement(line);
				line = "";
			}
			// Each word keeps a trailing space, so lines end in a space, as in "Level 1 ".
			line += word + " ";
			word = "";

			// A '~' ends the line at once. "~~" stores a line of just " ", because the second '~'
			// adds an empty word and its space.
			if (ch == '~')
			{
				lines.addElement(line);
				line = "";
			}
		}
	}

	private void exit()
	{
		// The timer is cancelled before the MIDlet is destroyed.
		timer.cancel();
		midlet.notifyDestroyed();
	}

	protected void pause()
	{
		// Screens above 9, play included, return to the main menu. ingame keeps its value, so Play
		// can resume a level.
		if (screenType > 9)
		{
			showMenu(9);
		}
	}

	private void play()
	{
		// A level still in progress resumes where it was. Otherwise the saved level is read, and
		// it stays 0 when there is no store or record.
		if (ingame)
		{
			screenType = 14;
			task.splashType = 5;
		} else {
			level = 0;

			try
			{
				RecordStore store = RecordStore.openRecordStore("vampire", false);
				level = store.getRecord(1)[0];
				store.closeRecordStore();
			}
			catch (Exception error) {}

			cutscene();
		}
	}

	private void cutscene()
	{
		// Clearing ingame means Play, chosen after pausing a cutscene, reloads the saved level
		// instead of resuming play.
		ingame = false;
		task.splashType = 3;
		screenType = 13;
		cutLine = 0;
		showText(Strings.cutString[level][0]);
	}

	private void nextCut()
	{
		if (++cutLine < Strings.cutString[level].length)
		{
			showText(Strings.cutString[level][cutLine]);
		} else if (level < 15)
		{
			startLevel();
		} else {
			showMenu(9);
		}
	}

	void finishLevel()
	{
		level++;

		try
		{
			RecordStore store = RecordStore.openRecordStore("vampire", true);
			// Stored modulo 15, so finishing level 14 saves 0 and the next Play starts over.
			byte[] data = { (byte) (level % 15) };

			// Record 1 is created the first time and overwritten after that.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, 1);
			} else {
				store.setRecord(1, data, 0, 1);
			}
			store.closeRecordStore();
		}
		catch (Exception error) {}

		cutscene();
	}

	// Reads levelN.txt into mapBuffer and the sprites
	void startLevel()
	{
		InputStream stream = getClass().getResourceAsStream("/level" + (level + 1) + ".txt");
		int i = 0;
		int sky = 0;
		int ch;

		// The sprite manager is initialized before any of the level's sprites are added.
		manager.initializeSpriteManager(offscreen);

		try
		{
			// Reads at most 192 tile characters, one per tile. Characters below space, such as
			// line breaks, are skipped and do not count.
			while ((ch = stream.read()) != -1 && i < 192)
			{
				if (ch >= ' ')
				{
					// '.', ',', '#' and 'H' give tiles 0 to 3.
					int tile = ".,#H".indexOf(ch);
					int k = SPAWN_CHARS.indexOf(ch);

					if (k >= 0)
					{
						// A spawn cell takes the latest tile below 2 as its background, which the
						// else branch records.
						tile = sky;
						// Cell i is column i % 12, row i / 12, and the sprite's bottom sits on its
						// cell's bottom. For example, '@' at i = 169 lands at x 16, y 14 * 16 + 16
						// - 32 = 208. 'J' types rise by one every three levels: 14 at level 2, 15
						// at level 5.
						Sprite sprite = newSprite(SPAWN[k][0] + (ch == 'J' ? level / 3 : 0), SPAWN[k][1], SPAWN[k][2],
												  (i % 12) << 4, ((i / 12) << 4) + 16 - SPAWN[k][2]);
						if (k == 0)
						{
							eve = sprite;
						} else {
							manager.spriteVector.addElement(sprite);
						}
					} else if (tile < 2)
					{
						sky = tile;
					}
					mapBuffer[i % 12][i / 12] = tile;
					i++;
				}
			}
			stream.close();
		}
		catch (Exception error) {}

		// Every start, a continue from game over included, restores full health and 5 stakes and
		// clears modes and motion.
		health = MAX_HEALTH;
		stakes = 5;
		batMode = vaporMode = speedMode = false;
		inAir = climbing = fastJump = false;
		powerTime = hurtTime = vy = 0;
		ingame = true;
		screenType = 14;
		task.splashType = 5;
	}

	private Sprite newSprite(int type, int width, int height, int x, int y)
	{
		Sprite sprite = new Sprite(type, width, height);
		sprite.setPosition(x, y);
		sprite.setCollisionRectangle(0, 0, width, height);
		return sprite;
	}

	// What the tile under a map pixel is: outside the map is solid
	private int kind(int x, int y)
	{
		// >> 4 rounds negatives down as well, so x = -1 gives column -1, which counts as solid.
		x >>= 4;
		y >>= 4;

		if (x < 0 || x > 11 || y < 0 || y > 15)
		{
			return 2;
		}
		return tileArray[mapBuffer[x][y]][1];
	}

	/* Moves a sprite a pixel at a time along one axis;
	 * solid tiles stop it, and ladders stop a fall.
	 * Returns false when it was stopped.
	 */
	private boolean move(Sprite sprite, int dx, int dy)
	{
		// Every call passes only one nonzero axis, so |dx + dy| is the number of one-pixel steps.
		int sx = (dx > 0) ? 1 : (dx < 0) ? -1 : 0;
		int sy = (dy > 0) ? 1 : (dy < 0) ? -1 : 0;

		for (int n = Math.abs(dx + dy); n > 0; n--)
		{
			int x = sprite.xPos + sx;
			int y = sprite.yPos + sy;

			// Every tile the moved box overlaps is checked. A 16-wide sprite at x 16 covers column
			// 1; at x 17 it covers columns 1 and 2.
			for (int i = x >> 4; i <= (x + sprite.width - 1) >> 4; i++)
			{
				for (int j = y >> 4; j <= (y + sprite.height - 1) >> 4; j++)
				{
					// When moving down, a ladder (1) already blocks; in every other direction only
					// solid (2) does.
					if (kind(i << 4, j << 4) >= ((sy > 0) ? 1 : 2))
					{
						return false;
					}
				}
			}
			// The position changes only after a step is clear, so a stopped sprite stays touching
			// the obstacle.
			sprite.setPosition(x, y);
		}
		return true;
	}

	// Eve stands on solid tiles, ladder tops and platforms
	private boolean onGround()
	{
		// y is the first pixel row under Eve's 32-pixel height, tested at both her left and right
		// edge columns.
		int y = eve.yPos + 32;
		int below = Math.max(kind(eve.xPos, y), kind(eve.xPos + 15, y));

		// A ladder holds her only at its top edge, where y is a multiple of 16; inside a ladder
		// she is not standing.
		if (below == 2 || below == 1 && (y & 15) == 0)
		{
			return true;
		}

		for (int i = 0; i < manager.spriteVector.size(); i++)
		{
			Sprite sprite = (Sprite) manager.spriteVector.elementAt(i);

			// Types 19 to 21 and 25 carry her when her feet are between 2 above and 4 below their
			// top. Because of the snap, calling onGround can move her.
			if ((sprite.type >= 19 && sprite.type <= 21 || sprite.type == 25) &&
				eve.xPos + 15 >= sprite.xPos && eve.xPos <= sprite.xPos + sprite.width &&
				y >= sprite.yPos - 2 && y <= sprite.yPos + 4)
			{
				// Ride it
				eve.yPos = sprite.yPos - 32;
				return true;
			}
		}
		return false;
	}

	protected void updateGame()
	{
		if (powerTime > 0 && --powerTime == 0)
		{
			batMode = vaporMode = speedMode = false;
		}
		if (hurtTime > 0)
		{
			hurtTime--;
		}
		if (eve.refireTime > 0)
		{
			eve.refireTime--;
		}

		moveEve();

		// The loop rechecks screenType, so once a pickup finishes the level the rest of the old
		// sprites stop updating. size() is reread, so stakes thrown during this update also move.
		for (int i = 0; i < manager.spriteVector.size() && screenType == 14; i++)
		{
			Sprite sprite = (Sprite) manager.spriteVector.elementAt(i);

			if (sprite.width > 0)
			{
				updateSprite(sprite);
			}
		}

		// Centres her 32-pixel body, clamped to the 256-pixel map. On a 160-pixel screen, yPos 208
		// gives 144, which is cut to 256 - 160 = 96.
		viewportPos = Math.max(0, Math.min(eve.yPos + 16 - (getHeight() >> 1), 256 - getHeight()));

		if (health <= 0 && screenType == 14)
		{
			screenType = 15;
			task.splashType = 6;
			// Game over resets the task's timeCount, which the countdown on screen 15 reads.
			task.timeCount = 0;
		}
	}

	private void moveEve()
	{
		int speed = speedMode ? 4 : 2;
		int dx = (held(RIGHT) ? speed : 0) - (held(LEFT) ? speed : 0);
		// Her centre column, used for the ladder tests.
		int x = eve.xPos + 8;
		int state;

		if (dx != 0)
		{
			// lastDir true means facing left. Any sideways input takes her off a ladder.
			eve.lastDir = dx < 0;
			climbing = false;
		}

		// As a bat she moves both ways with no gravity, though walls still stop her. Her state
		// keeps its old value.
		if (batMode)
		{
			move(eve, dx, 0);
			move(eve, 0, (held(DOWN) ? speed : 0) - (held(UP) ? speed : 0));
			inAir = climbing = false;
			vy = 0;
			eve.frame = (eve.frame + 1) % 3;
			return;
		}

		// Grabbing a ladder needs her on the ground: UP with a ladder at her lowest pixel row, or
		// DOWN with one just below her feet.
		if (!inAir && (held(UP) && kind(x, eve.yPos + 31) == 1 || held(DOWN) && kind(x, eve.yPos + 32) == 1))
		{
			climbing = true;
		}

		if (climbing)
		{
			// Going up needs no ladder check. climbing is recomputed from her lowest row
			// afterward, so it ends once she rises past the ladder or leaves it below.
			int dy = held(UP) ? -2 : (held(DOWN) && kind(x, eve.yPos + 32) == 1) ? 2 : 0;

			// Snaps her to the ladder's column; xPos 46 has centre 54, giving 48.
			eve.xPos = x & ~15;
			eve.yPos += dy;
			state = (dy < 0) ? 6 : (dy > 0) ? 7 : 8;
			climbing = kind(x, eve.yPos + 31) == 1;
		} else {
			// Jumps start only from the ground. A plain jump has vy growing by 1 each update, so
			// it tops out 9 + 8 + ... + 1 = 45 pixels up; a fast jump reaches 55 and moves 4 right
			// per update.
			if (!inAir && held(GAME_A))
			{
				vy = -10;
				fastJump = true;
				eve.lastDir = false;
			} else if (!inAir && held(UP))
			{
				vy = -9;
			}

			move(eve, fastJump ? 4 : dx, 0);

			// Rising goes through move, so a ceiling stops her and ends the rise.
			if (vy < 0 && !move(eve, 0, vy))
			{
				vy = 0;
			}
			// Falling goes a pixel at a time against onGround instead of move, so she lands on
			// ladder tops and platforms, not only on solid tiles.
			for (int i = vy; i > 0 && !onGround(); i--)
			{
				eve.yPos++;
			}

			inAir = !onGround();

			if (!inAir)
			{
				vy = 0;
				fastJump = false;
			} else if (vy < 6)
			{
				vy++;
			}
			// States: 18 is a fast jump, 9 airborne, 1 and 2 walking left and right, and 0
			// standing.
			state = inAir ? (fastJump ? 18 : 9) : (dx < 0) ? 1 : (dx > 0) ? 2 : 0;
		}

		// While an attack's refireTime runs, its pose is kept.
		if (eve.refireTime == 0)
		{
			eve.state = state;
		}
		// Standing and holding still on a ladder freeze the frame; every other state cycles frames
		// 0 to 2.
		eve.frame = (state == 0 || state == 8) ? 0 : (eve.frame + 1) % 3;
	}

	private void updateSprite(Sprite sprite)
	{
		int type = sprite.type;
		// touch is taken before anything moves this update.
		boolean touch = sprite.isCollidingWith(eve);

		if (type == 23 || type == 24)
		{
			// A thrown stake flies until a wall or its target stops it
			sprite.frame = (sprite.frame + 1) & 3;

			// Stakes move 6 pixels per update toward their facing, and hitting a wall removes
			// them.
			if (!move(sprite, sprite.lastDir ? -6 : 6, 0))
			{
				sprite.width = 0;
			}

			// Only Eve's stakes (24) hit enemies, which are types below 19. A stake hits at most
			// one, since its width is then 0.
			for (int i = 0; type == 24 && i < manager.spriteVector.size(); i++)
			{
				Sprite enemy = (Sprite) manager.spriteVector.elementAt(i);

				if (enemy.type < 19 && enemy.width > 0 && sprite.width > 0 && sprite.isCollidingWith(enemy))
				{
					wound(enemy, 10);
					sprite.width = 0;
				}
			}

			// Enemy stakes (23) hurt Eve on contact.
			if (type == 23 && touch)
			{
				hurt();
				sprite.width = 0;
			}
		} else if (touch && (type == 22 || type >= 100))
		{
			// Pickups: 22 adds 5 stakes, 400 ends the level, and 100 to 102 each set the bat,
			// speed or vapour mode alone for 250 updates.
			sprite.width = 0;

			if (type == 22)
			{
				stakes += 5;
			} else if (type == 400)
			{
				finishLevel();
			} else {
				batMode = type == 100;
				speedMode = type == 101;
				vaporMode = type == 102;
				powerTime = 250;
			}
		} else if (type < 19)
		{
			// dir points toward Eve. Type 10 and types above 13 are armed.
			int dir = (eve.xPos < sprite.xPos) ? -1 : 1;
			boolean armed = type == 10 || type > 13;

			if (sprite.refireTime > 0 && --sprite.refireTime == 0)
			{
				sprite.state = 0;
			}

			// Vapour, or more than 48 pixels between her and the sprite vertically, leaves it idle
			// this update.
			if (vaporMode || Math.abs(eve.yPos - sprite.yPos) > 48)
			{
				// She can't be seen
			} else if (type == 13)
			{
				// Wraiths float through walls
				sprite.xPos += dir;
				sprite.yPos += (eve.yPos < sprite.yPos) ? -1 : 1;
			} else if (sprite.refireTime == 0)
			{
				sprite.lastDir = dir < 0;

				// An armed enemy within 24 pixels sideways strikes her and then waits 14 updates.
				if (armed && Math.abs(eve.xPos - sprite.xPos) < 24)
				{
					// Swing the sword
					sprite.state = 17;
					sprite.refireTime = 14;
					hurt();
				} else if (armed && manager.getRandom(20) == 0)
				{
					// Throw a stake
					sprite.state = 3;
					sprite.refireTime = 14;
					throwStake(23, sprite);
				} else if (!move(sprite, (speedMode ? 1 : 2) * ((type == 12) ? 2 : 1) * dir, 0) &&
						   type == 11 && sprite.ttl <= 0)
				{
					sprite.ttl = 8;
				} else {
					sprite.state = (type > 13 && dir < 0) ? 1 : 2;
				}
			}

			// Non-wraiths rise 4 per update while jumping, up to 32 pixels, and otherwise fall 4,
			// which solid tiles and ladders stop.
			if (type != 13)
			{
				if (sprite.ttl > 0)
				{
					// Jumping
					sprite.ttl--;
					sprite.state = 9;
					move(sprite, 0, -4);
				} else {
					move(sprite, 0, 4);
				}
			}

			// Touch calls hurt every update, but hurt ignores it while hurtTime runs.
			if (touch)
			{
				hurt();
			}
		}
	}

	private void wound(Sprite enemy, int damage)
	{
		enemy.health -= damage;

		if (enemy.health <= 0)
		{
			enemy.width = 0;

			// Types 14 and up drop remains one cell down, so a 16-tall drop ends where a 32-tall
			// sprite ends.
			if (enemy.type >= 14)
			{
				// Joanna leaves the remains
				manager.spriteVector.addElement(newSprite(400, 16, 16, enemy.xPos, enemy.yPos + 16));
			}
		}
	}

	private void hurt()
	{
		// Each hit costs 4 and gives 20 updates of protection; vapour blocks all harm.
		if (hurtTime == 0 && !vaporMode)
		{
			health -= 4;
			hurtTime = 20;
			tone(60);
		}
	}

	private void tone(int note)
	{
		if (sound)
		{
			try
			{
				// playTone takes a MIDI note, 100 ms and volume 80; failures are ignored.
				Manager.playTone(note, 100, 80);
			}
			catch (MediaException error) {}
		}
	}

	// A hunter or Joanna close enough to bite
	private Sprite hunterInRange()
	{
		for (int i = 0; i < manager.spriteVector.size(); i++)
		{
			Sprite sprite = (Sprite) manager.spriteVector.elementAt(i);

			// Types 10, 11 and 14 to 18 can be bitten, within 24 pixels sideways and 16 up or
			// down.
			if (sprite.width > 0 && sprite.type >= 10 && sprite.type <= 18 && sprite.type != 12 && sprite.type != 13 &&
				Math.abs(sprite.xPos - eve.xPos) < 24 && Math.abs(sprite.yPos - eve.yPos) < 16)
			{
				return sprite;
			}
		}
		return null;
	}

	private void attack()
	{
		// Biting wins over throwing when someone is in range; it refills health and does 10
		// damage. Otherwise a stake is thrown if any are left, and if none are, FIRE does nothing.
		Sprite hunter = hunterInRange();

		if (hunter != null)
		{
			eve.state = 16;
			eve.refireTime = 8;
			health = MAX_HEALTH;
			wound(hunter, 10);
			tone(50);
		} else if (stakes > 0)
		{
			stakes--;
			eve.state = 3;
			eve.refireTime = 14;
			throwStake(24, eve);
			tone(80);
		}
	}

	private void throwStake(int type, Sprite thrower)
	{
		// The 5×16 stake starts 5 pixels in and 8 pixels down from its thrower and takes the
		// thrower's facing.
		Sprite stake = newSprite(type, 5, 16, thrower.xPos + 5, thrower.yPos + 8);
		stake.lastDir = thrower.lastDir;
		manager.spriteVector.addElement(stake);
	}
}
