/*
 * Loads tile and sprite sheet images from classpath resources, redraws changed map tiles into an
 * offscreen image, and draws the player and the sprites in spriteVector. paint() keeps drawBuffer,
 * the last tile id drawn in each cell of a 12-column grid, and redraws only cells whose id
 * changed. initializeSpriteManager resets that grid to -1 and empties spriteVector, so the next
 * paint redraws every visible cell. loadSpriteGFX and loadResource must run before the draw
 * methods, which use the sheets they fill. The map, tile table and mode flags come from the
 * mainCanvas given to the constructor.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicObjectManager
{
	/**
	 * Holds Sprite objects; paintSprites picks a sheet for each by its type.
	 */
	protected Vector spriteVector =
		new Vector();
	private Graphics g;
	private mainCanvas canvas;

	// Various resources
	private Image gameResourceImage = null;
	private Image playerSheet = null;
	private Image hunterSheet = null;
	private Image dogSheet = null;

	private Image wraithSheet = null;
	private Image bossSheet = null;
	private Image stuffSheet = null;
	private Image swordSheet = null;

	private Random numGen = new Random();

	/* drawBuffer contains values of last drawn
	 * tiles.
	 */

	private int[][] drawBuffer;

	public GraphicObjectManager(mainCanvas canvas, Image offscreen)
	{
		this.canvas = canvas;
		g = offscreen.getGraphics();

		// Set up drawing buffer
		drawBuffer = new int[12][canvas.BUFFER_HEIGHT];

		for (int i = 0; i < 12; i++)
		{
			for (int y = 0; y < canvas.BUFFER_HEIGHT; y++)
			{
				// -1 marks a cell as not yet drawn, so paint draws it once a map tile with a real
				// id lands there.
				drawBuffer[i][y] = -1;
			}
		}
	}

	protected final void loadSpriteGFX()
	{
		playerSheet = loadImage("player.png");
		stuffSheet = loadImage("stuff.png");
		hunterSheet = loadImage("enemy_hunter.png");
		dogSheet = loadImage("enemy_dog.png");
		wraithSheet = loadImage("enemy_wraith.png");
		bossSheet = loadImage("boss_jvh.png");
		swordSheet = loadImage("sword.png");
	}
	
	/* loadResource(filename)
	 *
	 * loads-up the resource (tile) image.
	 */

	protected final void loadResource(String filename)
	{
		/* gameResourceImage is only currently used in
		 * paint().
		 */
		gameResourceImage = loadImage(filename);
	}

	protected final Image loadImage(String fName)
	{
		/* Counts the resource length in a first pass,
		 * then reads it into a buffer of that size.
		 */

		InputStream stream;
		Image temp_img = null;
		int len = 0, ch = 0;
		byte[] data_temp;
		stream = getClass().getResourceAsStream("/"+fName);

		// If the resource is missing, stream is null and read throws; the catch ends the loop and
		// every later step fails quietly, so null is returned.
		while (ch != -1)
		{
			try
			{
				ch = stream.read();
				len++;
			}
			catch (Exception error)
			{
				// Stop on a missing or unreadable resource
				ch = -1;
			}
		}

		try
		{
			stream.close();
		}
		catch (Exception error) {}

		// len is one more than the resource size because the final read of -1 is also counted;
		// createImage uses bytes_rec, so the spare byte is ignored.
		data_temp = new byte[len];

		try
		{
			stream = getClass().getResourceAsStream("/"+fName);
			int bytes_rec = stream.read(data_temp);
			stream.close();
			temp_img = Image.createImage(data_temp, 0, bytes_rec);
		}
		catch (Exception error) {}

		// Clean up
		data_temp = null;
		System.gc();
		return temp_img;
	}

	protected final void drawPlayer(Sprite sprite, Graphics g)
	{
		// When lastDir is set the sheet is drawn 32 px higher, so its second row of frames shows
		// inside the 32x32 clip.
		int spriteFlip = (sprite.lastDir) ? -32 : 0;
		// Player frames are drawn 8 px left of xPos
		int xtemp = sprite.xPos - 8;
		// The sheet is drawn left of xtemp by a column offset so only that frame shows in the
		// clip; for state 0 and frame 2 it is drawn at xtemp - 64, showing sheet columns 64 to 95.
		g.setClip(xtemp, sprite.yPos, 32, 32);

		if (canvas.batMode) {
			// Bat mode uses 16x16 frames starting at sheet column 384, so frame 1 shows columns
			// 400 to 415.
			g.setClip(sprite.xPos, sprite.yPos + 8, 16, 16);
			g.drawImage(playerSheet,
					    -384 + sprite.xPos - (sprite.frame << 4),
						sprite.yPos + 8, Graphics.TOP | Graphics.LEFT);
		} else if (canvas.vaporMode) {
			return;
		} else if (canvas.inAir)
		{
			// Being in the air takes precedence over sprite.state, whatever the state is.
			g.drawImage(playerSheet,
					    -288 + xtemp - (sprite.frame << 5),
						spriteFlip + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 0)
		{
			g.drawImage(playerSheet,
						xtemp - (sprite.frame << 5),
						spriteFlip + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 18)
		{
			// Use jump sprite
			g.drawImage(playerSheet,
						-288 + xtemp - (sprite.frame << 5),
						spriteFlip + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 2)
		{
			g.drawImage(playerSheet,
						-96 + xtemp - (sprite.frame << 5),
						sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 1)
		{
			// States 1 and 2 ignore lastDir and always use sheet row 32 or row 0.
			g.drawImage(playerSheet,
						-96 + xtemp - (sprite.frame << 5),
						-32 + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 6 ||
				   sprite.state == 7 ||
				   sprite.state == 8)
		{
			g.drawImage(playerSheet,
						-384 + xtemp - (sprite.frame << 5),
						-32 + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 3)
		{
			// Frame depends on refire time
			if (sprite.refireTime < 12)
			{
				// refireTime below 12 shows column 256, exactly 12 shows column 224, and 13 or
				// more shows column 192.
				g.drawImage(playerSheet,
							-256 + xtemp,
							spriteFlip + sprite.yPos,
							Graphics.TOP | Graphics.LEFT);
			} else if (sprite.refireTime < 13)
			{
				g.drawImage(playerSheet,
							-224 + xtemp,
							spriteFlip + sprite.yPos,
							Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(playerSheet,
							-192 + xtemp,
							spriteFlip + sprite.yPos,
							Graphics.TOP | Graphics.LEFT);
			}
		} else if (sprite.state == 16)
		{
			g.drawImage(playerSheet,
						-432 + xtemp - (sprite.frame << 5),
						sprite.yPos, Graphics.TOP | Graphics.LEFT);
		} else if (sprite.state == 9)
		{
			// Use jump sprite
			g.drawImage(playerSheet,
					-288 + xtemp - (sprite.frame << 5),
					spriteFlip + sprite.yPos, Graphics.TOP | Graphics.LEFT);
		}
	}

	// Get random value from 0 up to range - 1
	//
	protected final int getRandom(int range)
	{
		int x = numGen.nextInt();

		// For negative x the remainder lies between -(range-1) and 0, so negating it keeps the
		// result in 0 to range-1; range must be positive, since zero throws ArithmeticException.
		if (x < 0)
		{
			return (0 - (x % range));
		} else {
			return (x % range);
		}
	}

	// paint()
	//	draws front tile layer
	//
	//	return: none
	protected final void paint(int tileXsize, int tileYsize, int viewportPos, Image offscreen)
	{
		// Set up temp graphics
		g = offscreen.getGraphics();

		// Draw map tiles in viewPort

		int y;

		for (int i = 0; i < 12; i++)
		{
			for (y = 0; y < canvas.BUFFER_HEIGHT; y++)
			{
				// viewportPos >> 4 turns the pixel offset into a tile row, less one, so with
				// viewportPos 40 buffer row y shows map row y + 1; only map rows 0 to 15 are
				// drawn.
				if (y + (viewportPos >> 4) - 1 >= 0 &&
					y + (viewportPos >> 4) - 1 < 16)
				{
					// Empty map cells (-1) are skipped, and a cell is redrawn only when its tile
					// id differs from the one cached in drawBuffer.
					if (canvas.mapBuffer[i][y + (viewportPos >> 4) - 1] != -1 &&
						drawBuffer[i][y] != canvas.tileArray[canvas.mapBuffer[i][y + (viewportPos >> 4) - 1]][0])
					{
						// Something changed
						drawBuffer[i][y] = canvas.tileArray[canvas.mapBuffer[i][y + (viewportPos >> 4) - 1]][0];

						// Set clip
						g.setClip(i << 4, y << 4, tileXsize, tileXsize);

						// Ids 37 and 38 are plain colour fills; other ids of 37 or more update the
						// cache but draw nothing.
						if (drawBuffer[i][y] >= 37)
						{
							// Handle embedded sky tiles
							if (drawBuffer[i][y] == 37)
							{
								g.setColor(160, 244, 255);
								g.fillRect(i << 4, y << 4, tileXsize, tileXsize);
							} else if (drawBuffer[i][y] == 38)
							{
								g.setColor(16, 16, 128);
								g.fillRect(i << 4, y << 4, tileXsize, tileXsize);
							}
						} else if (drawBuffer[i][y] >= 10)
						{
							// Tiles 10 and up use the first resource frame
							g.drawImage(gameResourceImage, i << 4, y << 4, Graphics.TOP | Graphics.LEFT);
						} else {
							// Set up graphics X pos
							g.drawImage(gameResourceImage, (i << 4) - (canvas.tileArray[canvas.mapBuffer[i][y + (viewportPos >> 4) - 1]][0] << 4), y << 4, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
		}
	}

	protected final void paintSprites(Graphics g)
	{
		Sprite sprite;

		for (Enumeration e = spriteVector.elements();
			 e.hasMoreElements();)
		{
			sprite = (Sprite) e.nextElement();

			// Sprites whose width is zero or less are skipped.
			if (sprite.width > 0)
			{
				if (sprite.type == 10 ||
					sprite.type == 11)
				{
					sprite.draw(g, hunterSheet, swordSheet);
				} else if (sprite.type == 12)
				{
					sprite.draw(g, dogSheet, null);
				} else if (sprite.type == 13)
				{
					sprite.draw(g, wraithSheet, null);
				} else if (sprite.type >= 14 &&
						   sprite.type <= 18)
				{
					sprite.draw(g, bossSheet, swordSheet);
				} else if (sprite.type > 18) {
					// Types below 10 match no branch and are not drawn here.
					sprite.draw(g, stuffSheet, null);
				}
			}
		}
	}

	// Clean up
	protected final void initializeSpriteManager(Image offscreen)
	{
		// Set up offscreen graphics
		g = offscreen.getGraphics();

		// Clearing the cache makes the next paint redraw every visible tile.
		for (int i = 0; i < 12; i++)
		{
			for (int y = 0; y < canvas.BUFFER_HEIGHT; y++)
			{
				drawBuffer[i][y] = -1;
			}
		}

		// Remove all sprites
		spriteVector.removeAllElements();
		System.gc();
	}
}
