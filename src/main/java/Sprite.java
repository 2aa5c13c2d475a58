/*
 * Holds position, collision box, animation frame and behaviour state for one game object, and
 * draws it by clipping to its on-screen box and shifting a sprite sheet so the wanted cell lands
 * inside the clip. The type, fixed at construction, picks starting health and which drawing branch
 * runs, while state, refireTime, lastDir and ttl choose the cell within that branch. Each draw
 * call also advances the frame counter and, for moving platforms, the vertical bob, so animation
 * speed follows the call rate. Collision uses the box from setCollisionRectangle, offset from the
 * position given by setPosition.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	private static final int TOPLEFT = Graphics.TOP | Graphics.LEFT;

	/**
	 * -99999 keeps a sprite far outside any clip until setPosition places it.
	 */
	protected int xPos = -99999;
	protected int yPos = -99999;
	/**
	 * Collision box as offsets and size relative to xPos/yPos; while all four are zero the box is
	 * a single point at the position.
	 */
	protected int boundX = 0;
	protected int boundY = 0;
	protected int boundW = 0;
	protected int boundH = 0;

	protected int width = 0;
	protected int height = 0;
	protected int type;
	protected int frame;
	protected int refireTime;
	protected int ttl;
	protected int state;

	/**
	 * Reused per type: the bob direction for platforms, the mirrored sheet row for types 14-18,
	 * and a grow flag for type 700.
	 */
	protected boolean lastDir;

	/**
	 * Types not matched in the constructor keep this default of 2.
	 */
	protected int health = 2;
	/**
	 * Bob step counter for platforms, kept between 0 and 3.
	 */
	private int upCount;

	public Sprite(int type, int width, int height)
	{
		this.type = type;
		this.width = width;
		this.height = height;

		this.frame = 0;
		this.refireTime = 0;
		this.ttl = -1;
		this.state = 0;
		this.lastDir = false;

		// Set up health
		if (this.type == 10 || this.type == 13) {
			this.health = 10;
		} else if (type == 14)
		{
			this.health = 60;
		} else if (type == 15)
		{
			this.health = 100;
		} else if (type == 16)
		{
			this.health = 140;
		} else if (type == 17)
		{
			this.health = 160;
		} else if (type == 18)
		{
			this.health = 200;
		}
	}

	/********************************************
	 * METHOD draw                              *
	 * Performs simple sprite animation.        *
	 * @param Graphics g                        *
	 * @param Image spriteSheet                 *
	 * @param Image swordSheet                  *
	 * @return void                             *
	 * @see Graphics, Image                     *
	 ********************************************/
	protected final void draw(Graphics g, Image spriteSheet, Image swordSheet)
	{
		// Handle platform movements
		if (type >= 19 && type <= 21 || type == 25)
		{
			// Platforms bob on an 8-call cycle of 1 px steps: with lastDir true and upCount 0,
			// three calls move down while raising upCount to 3, the fourth moves down and flips
			// lastDir, then four calls move up back to upCount 0 and flip again, for a 4 px swing.
			if (lastDir)
			{
				// Move platform down
				if (upCount == 3)
				{
					yPos++;						// Move
					lastDir = false;			// Change dir

				} else {
					yPos++;						// Move
					upCount++;
				}
			} else {
				// Move platform up
				if (upCount == 0)
				{
					yPos--;						// Move
					lastDir = true;				// Change dir
				} else {
					yPos--;						// Move
					upCount--;
				}
			}
		}

		// Character types clip a 32x32 cell that starts 8 px left of xPos, which is why their draw
		// offsets subtract 8; other types clip to their own width and height.
		if (type < 19)
		{
			g.setClip(xPos - 8, yPos, 32, 32);
		} else {
			g.setClip(xPos, yPos, width, height);
		}

		switch (this.type)
		{
			case 10:
				// Sheet cells are 32 px wide, so an offset of -n*32 places cell n in the clip. The
				// attack pose follows refireTime: below 12 uses cell 8 (-256), exactly 12 uses
				// cell 7 (-224), 13 or more uses cell 6 (-192).
				if (state == 3 ||
					state == 17)
				{
					// Frame depends on refire time
					if (refireTime < 12)
					{
						g.drawImage(spriteSheet,
									-256 + xPos - 8,
									yPos,
									TOPLEFT);
					} else if (refireTime < 13)
					{
						g.drawImage(spriteSheet,
									-224 + xPos - 8,
									yPos,
									TOPLEFT);
					} else {
						g.drawImage(spriteSheet,
									-192 + xPos - 8,
									yPos,
									TOPLEFT);

					}

					// Show sword shot
					if (this.state == 17)
					{
						// The sword gets its own 32x32 clip placed around the body; subtracting 64
						// or 32 selects sword cell 2 or 1, and no subtraction selects cell 0.
						if (refireTime < 12)
						{
							g.setClip(-27 + xPos - 8, -1 + yPos, 32, 32);
							g.drawImage(swordSheet,
										-27 + xPos - 8 - 64,
										-1 + yPos,
										TOPLEFT);
						} else if (refireTime < 13)
						{
							g.setClip(-8 + xPos - 8, -22 + yPos, 32, 32);
							g.drawImage(swordSheet,
										-8 + xPos - 8 - 32,
										-22 + yPos,
										TOPLEFT);
						} else {
							g.setClip(17 + xPos - 8, -13 + yPos, 32, 32);
							g.drawImage(swordSheet,
							            17 + xPos - 8,
							            -13 + yPos,
										TOPLEFT);
						}
					}
				} else {
					// frame cycles 0, 1, 2, one step per draw, so walking and jumping loop over
					// three cells; the jump state 9 uses cells 9-11 (-288).
					if (frame == 2)
					{
						frame = 0;
					} else {
						frame++;
					}

					if (state == 9)
					{
						// Use the jump frame
						g.drawImage(spriteSheet,
							-288 + xPos - 8 - (frame << 5),
							yPos,
							TOPLEFT);
					} else {
						g.drawImage(spriteSheet,
						xPos - 8 - (frame << 5),
						yPos,
						TOPLEFT);
					}
				}
				break;
			case 11:
				if (frame == 2)
				{
					frame = 0;
				} else {
					frame++;
				}

				// State 2 uses cells 3-5 (-96), state 9 uses cells 9-11, and any other state uses
				// cells 0-2.
				if (state == 2)
				{
					g.drawImage(spriteSheet,
							-96 + xPos - 8 - (frame << 5),
							yPos,
							TOPLEFT);
				} else if (state == 9)
				{
					g.drawImage(spriteSheet,
							-288 + xPos - 8 - (frame << 5),
							yPos,
							TOPLEFT);
				} else {
					g.drawImage(spriteSheet,
							xPos - 8 - (frame << 5),
							yPos,
							TOPLEFT);
				}
				break;
			case 12:
				// frame is not advanced here, so the 32x16 cell shown depends on what sets frame
				// before drawing; there is no 8 px shift for this type.
				g.setClip(xPos, yPos, 32, 16);
				g.drawImage(spriteSheet, xPos - (frame << 5), yPos, TOPLEFT);
				break;

			case 13:
				if (frame == 2)
				{
					frame = 0;
				} else {
					frame++;
				}

				g.drawImage(spriteSheet,
							xPos - 8 - (frame << 5),
							yPos,
							TOPLEFT);
				break;

			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				// Check previous action
				if (state == 2)
				{
					if (frame == 2)
					{
						frame = 0;
					} else {
						frame++;
					}

					g.drawImage(spriteSheet,
								-96 + xPos - 8 - (frame << 5),
								yPos, TOPLEFT);
				} else if (state == 1 ||
						   (state == 9 && type != 18))
				{
					if (frame == 2)
					{
						frame = 0;
					} else {
						frame++;
					}

					g.drawImage(spriteSheet,
							-288 + xPos - 8 - (frame << 5),
							yPos, TOPLEFT);
				} else if (state == 3 ||
						   state == 17)
				{
					// Use shooting sprite
					if (!lastDir)
					{
						if (refireTime < 12)
						{
							g.drawImage(spriteSheet,
									-256 + xPos - 8,
									yPos, TOPLEFT);
						} else if (refireTime < 13)
						{
							g.drawImage(spriteSheet,
									-224 + xPos - 8,
									yPos, TOPLEFT);
						} else {
							g.drawImage(spriteSheet,
									-192 + xPos - 8,
									yPos, TOPLEFT);
						}
					} else {
						if (refireTime < 12)
						{
							g.drawImage(spriteSheet,
									-448 + xPos - 8,
									yPos, TOPLEFT);
						} else if (refireTime < 13)
						{
							g.drawImage(spriteSheet,
									-416 + xPos - 8,
									yPos, TOPLEFT);
						} else {
							g.drawImage(spriteSheet,
									-384 + xPos - 8,
									yPos, TOPLEFT);
						}
					}

					if (state == 17)
					{
						// Show sword shot
						if (!lastDir)
						{
							// The sword positions for this group differ by a few pixels from type
							// 10 and mirror horizontally when lastDir is set.
							if (refireTime < 12)
							{
								g.setClip(-23 + xPos - 8, -1 + yPos, 32, 32);
								g.drawImage(swordSheet,
											-23 + xPos - 8 - 64,
											-1 + yPos,
											TOPLEFT);
							} else if (refireTime < 13)
							{
								g.setClip(-8 + xPos - 8, -21 + yPos, 32, 32);
								g.drawImage(swordSheet,
											-8 + xPos - 8 - 32,
											-21 + yPos,
											TOPLEFT);
							} else {
								g.setClip(19 + xPos - 8, -12 + yPos, 32, 32);
								g.drawImage(swordSheet,
                                        	19 + xPos - 8,
                                        	-12 + yPos,
										    TOPLEFT);
							}
						} else {
							if (refireTime < 12)
							{
								g.setClip(23 + xPos - 8, -1 + yPos, 32, 32);
								g.drawImage(swordSheet,
											23 + xPos - 8,
											-1 + yPos,
											TOPLEFT);
							} else if (refireTime < 13)
							{
								g.setClip(8 + xPos - 8, -22 + yPos, 32, 32);
								g.drawImage(swordSheet,
											8 + xPos - 8 - 32,
											-22 + yPos,
											TOPLEFT);
							} else {
								g.setClip(-15 + xPos - 8, -13 + yPos, 32, 32);
								g.drawImage(swordSheet,
								            -15 + xPos - 8 - 64,
								            -13 + yPos,
											TOPLEFT);
							}
						}
					}
				} else if (state == 19 ||
						   state == 20)
				{
					// Frame depends on refire time
					if (refireTime < 13)
					{
						if (!lastDir)
						{
							g.drawImage(spriteSheet,
									-256 + xPos - 8,
									yPos, TOPLEFT);
						} else {
							g.drawImage(spriteSheet,
									-448 + xPos - 8,
									yPos, TOPLEFT);
						}
					} else if (refireTime < 16)
					{
						if (!lastDir)
						{
							g.drawImage(spriteSheet,
									-224 + xPos - 8,
									yPos, TOPLEFT);
						} else {
							g.drawImage(spriteSheet,
									-416 + xPos - 8,
									yPos, TOPLEFT);
						}
					} else if (refireTime < 18)
					{
						g.drawImage(spriteSheet,
								-544 + xPos - 8,
								yPos, TOPLEFT);
					} else if (refireTime < 20)
					{
						g.drawImage(spriteSheet,
								-512 + xPos - 8,
								yPos, TOPLEFT);
					} else {
						g.drawImage(spriteSheet,
								-480 + xPos - 8,
								yPos, TOPLEFT);
					}
				} else {
					// Use standing/running frames
					if (frame == 2)
					{
						frame = 0;
					} else {
						frame++;
					}

					// Facing with lastDir uses cells 18-20 (-576); otherwise cells 0-2.
					if (lastDir)
					{
						g.drawImage(spriteSheet,
								-576 + xPos - 8 - (frame << 5),
								yPos,
								TOPLEFT);
					} else {
						g.drawImage(spriteSheet,
								xPos - 8 - (frame << 5),
								yPos,
								TOPLEFT);
					}
				}
				break;
			case 19:
				// frame toggles between 0 and 1, choosing one of two 16 px cells; each platform
				// type reads a different sheet area through its own offset.
				frame ^= 1;

				g.drawImage(spriteSheet, xPos - (frame << 4), -16 + yPos, TOPLEFT);
				break;
			case 20:
				frame ^= 1;

				g.drawImage(spriteSheet, xPos - (frame << 4), yPos, TOPLEFT);
				break;
			case 21:
				frame ^= 1;

				g.drawImage(spriteSheet, -32 + xPos - (frame << 4), yPos, TOPLEFT);
				break;
			case 22:
				// Types 22-24 show a 5x16 strip; type 24 steps across the sheet in 5 px units, so
				// frame 2 reads 10 px further left than frame 0.
				g.setClip(xPos, yPos, 5, 16);
				g.drawImage(spriteSheet, -57 + xPos, -16 + yPos, TOPLEFT);
				break;
			case 23:
				g.setClip(xPos, yPos, 5, 16);
				g.drawImage(spriteSheet, -52 + xPos, -16 + yPos, TOPLEFT);
				break;
			case 24:
				g.setClip(xPos, yPos, 5, 16);
				g.drawImage(spriteSheet, -32 + xPos - (frame * 5), -16 + yPos, TOPLEFT);
				break;
			case 25:
				frame ^= 1;

				// The clip and image are both raised 4 px for this platform type.
				g.setClip(xPos, yPos - 4, 16, 16);
				g.drawImage(spriteSheet, xPos - (frame << 4), -88 + yPos - 4, TOPLEFT);
				break;
			case 100:
			case 101:
			case 102:
				// Types 100-102 loop over four 16 px cells, frame 0 to 3.
				if (frame == 3)
				{
					frame = 0;
				} else {
					frame++;
				}

				g.drawImage(spriteSheet, xPos - (frame << 4), -32 + yPos, TOPLEFT);
				break;
			case 400:
				g.drawImage(spriteSheet, -32 + xPos, -32 + yPos, TOPLEFT);
				break;
			case 500:
			case 600:
				// Clip width follows the time to live
				if (ttl > 2)
				{
					g.setClip(xPos + ((ttl - 3) << 5), yPos, ((5 - ttl) << 5), height);
				} else {
					g.setClip(xPos, yPos, (ttl << 5), height);
				}
				g.drawImage(spriteSheet, xPos, -48 + yPos, TOPLEFT);
				break;
			case 501:
			case 601:
				// Mirror of the previous case: ttl 5 gives width 0, 4 gives 32 px and 3 gives 64
				// px, all anchored at xPos, then ttl 2 gives 64 px, 1 gives 32 px at xPos+32 and 0
				// gives width 0 at xPos+64.
				if (ttl > 2)
				{
					g.setClip(xPos, yPos, ((5 - ttl) << 5), height);
				} else {
					g.setClip(xPos + ((2 - ttl) << 5), yPos, (ttl << 5), height);
				}
				g.drawImage(spriteSheet, xPos, -68 + yPos, TOPLEFT);
				break;
			case 700:
				// While ttl is negative or lastDir is set, each draw adds a 16 px segment and
				// enlarges the collision box to match; after three such calls the box is 32x48 and
				// three segments are drawn one below the other.
				if (ttl < 0 || lastDir)
				{
					// Grow by one 16 px segment
					frame++;
					setCollisionRectangle(0, 0, 32, (frame << 4));
				}

				for (int i = 0; i < frame; i++)
				{
					g.setClip(xPos, yPos + (i << 4), 32, height);
					g.drawImage(spriteSheet, -32 + xPos, -88 + yPos + (i << 4), TOPLEFT);
				}
				break;
			default:
				break;
		}
	}

	/********************************************
	 * METHOD isCollidingWith                   *
	 * Checks whether the sprite is currently   *
	 * colliding with another sprite.           *
	 * @param Sprite spr;                       *
	 * @return boolean collisionDetected        *
	 * @see Sprite                              *
	 ********************************************/
	protected final boolean isCollidingWith(Sprite spr)
	{
		// Rectangle-rectangle test
		// bottom
		if (spr.yPos + spr.boundY + spr.boundH < yPos + boundY)
		{
			return false;
		}
		// top
		if (spr.yPos + spr.boundY > yPos + boundY + boundH)
		{
			return false;
		}
		// left
		if (spr.xPos + spr.boundX + spr.boundW < xPos + boundX)
		{
			return false;
		}
		// right
		if (spr.xPos + spr.boundX > xPos + boundX + boundW)
		{
			return false;
		}

		return true;
	}

	/********************************************
	 * METHOD setCollisionRectangle             *
	 *                                          *
	 * @param int boundX;                       *
	 * @param int boundY;                       *
	 * @param int boundW;                       *
	 * @param int boundH;                       *
	 * @see Sprite                              *
	 ********************************************/
	protected final void setCollisionRectangle(int boundX, int boundY, int boundW, int boundH)
	{
		// Offsets are relative to xPos/yPos, so the box moves with the sprite without being reset;
		// type 700 drawing also calls this to grow its height.
		this.boundX = boundX;
		this.boundY = boundY;
		this.boundW = boundW;
		this.boundH = boundH;
	}

	/********************************************
	 * METHOD setPosition                       *
	 *                                          *
	 * @param int xPos                          *
	 * @param int yPos                          *
	 * @return none                             *
	 * @see Sprite                              *
	 ********************************************/
	protected final void setPosition(int xPos, int yPos)
	{
		// Replaces the -99999 default; nothing else changes, so the collision box and animation
		// state carry over.
		this.xPos = xPos;
		this.yPos = yPos;
	}

}
