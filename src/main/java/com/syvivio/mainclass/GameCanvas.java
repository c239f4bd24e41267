/*
 * Runs one game screen on a MIDP Canvas. loadResources scales every image from the screen's
 * shorter side, builds sprites for the shared Platform, Obstacle, Hud, Player, Vehicle,
 * FallingItem and BulletShot objects, then calls startGame; startGame resets positions, counters
 * and tick-based durations and starts a Timer that runs FrameTask every tickMillis. paint draws
 * each layer and also runs the collision rules that land the player, collect coins and goodies,
 * and take lives. Key and pointer handlers move from the help phase to play, pause and resume
 * through the static running flag, steer the player, and restart after game over.
 */
package com.syvivio.mainclass;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BulletShot;
import unnamed.FallingItem;
import unnamed.GameUtil;
import unnamed.Hud;
import unnamed.ImageBox;
import unnamed.ItemRain;
import unnamed.Obstacle;
import unnamed.Platform;
import unnamed.Player;
import unnamed.SettingsStore;
import unnamed.Vehicle;

public final class GameCanvas extends Canvas {

	public Midlet midlet;
	/**
	 * state values: stateRunning is 1 and stateGameOver is 2. Any other value, including the
	 * default 0 before startGame first runs, makes paint show the midlet's orientation image
	 * instead of the game.
	 */
	public static int stateRunning = 1;
	private static int stateGameOver = 2;
	public static int state;
	/**
	 * phaseStart shows the full-screen help image. The first key or pointer release while running
	 * switches to phaseActive, and startGame sets phase back to phaseStart.
	 */
	private static int phaseStart = 1;
	public static int phaseActive = 2;
	public static int phase = phaseStart;
	private Timer timer;
	private int tickAnimation;
	private int selectedIndex;
	private int adIndex;
	private int prevIndex;
	private int nextIndex;
	/**
	 * A focus ring of three slots in which normal use keeps exactly one true. Slot selectedIndex
	 * (1) means play has focus, slot adIndex (2) means the advert has focus and play is paused,
	 * and slot 0 makes handleAction do nothing. prevIndex and nextIndex are only direction tokens
	 * for moveSelection.
	 */
	private boolean[] selection;
	private static Image helpImage;
	/**
	 * Frame period in milliseconds. Every duration below is stored in ticks as millis /
	 * tickMillis, so at 60 a 6000 ms span becomes 100 ticks and a 100 ms span becomes 1 tick.
	 */
	public static int tickMillis = 60;
	private Sprite pauseSprite;
	/**
	 * False while paused. paint then shows GAME PAUSED and the paused pause-button frame, and the
	 * key and pointer steering code ignores input.
	 */
	public static boolean running = true;
	/**
	 * startGame sets this true. While it is false and state is not game over, paint writes GAME
	 * OVER in the centre.
	 */
	public static boolean hideGameOverText;

	public Platform[] platforms;
	public Image platformImage;
	public ItemRain background;
	public Hud hud;
	private ImageBox gameOverScreen;
	public Player player;
	/**
	 * Index of the platform the player last touched while standing (moveState 1), set in paint.
	 */
	public int landedPlatform;
	public Vehicle enemies;
	public FallingItem goodies;
	public Image coinImage;
	/**
	 * The coin sheet is a grid of 8 by 1 cells, so each cell is the scaled width divided by 8.
	 */
	public int coinCols = 8;
	public int coinRows = 1;
	public Obstacle[] obstacles;
	public int NumObstacles = 5;
	public BulletShot bullet;
	/**
	 * warningTick counts up elsewhere and is reset to 0 when the player lands. The warning sprite
	 * is drawn while it is between warningStart and warningEnd inclusive, which is ticks 75 to 100
	 * at 60 ms.
	 */
	public int ticksSinceLanding;
	public int warningEnd;
	public int bulletY;
	public int warningTick;
	private int warningStart;
	private int warningCols = 2;
	private int warningRows = 1;
	public Sprite warningSprite;
	/**
	 * The warning sheet holds 2 by 1 cells, and this sequence alternates its two frames.
	 */
	private int[] warningFrames = { 0, 1 };

	/**
	 * Passes both the stored size, which still holds the previous values here, and the new size to
	 * GameUtil. The stored size itself is only refreshed by the constructor and startGame.
	 */
	protected final void sizeChanged(int width, int height) {
		GameUtil.updateRunning(GameUtil.screenWidth, GameUtil.screenHeight, width, height);
	}

	/**
	 * Moves the single true flag one slot back for prevIndex or forward for nextIndex, wrapping at
	 * both ends. Going back scans upward and going forward scans downward, so a flag that has just
	 * moved is never reached again and cleared. Tracing back from {F,T,F}: slot 1 is cleared and
	 * slot 0 set, giving {T,F,F}. Going back again clears slot 0 and wraps to {F,F,T}.
	 */
	private void moveSelection(int direction) {
		if (direction == prevIndex) {
			for (int idx = 0; idx <= adIndex; idx++) {
				if (selection[idx]) {
					selection[idx] = false;
					if (idx != 0) {
						selection[idx - 1] = true;
					} else {
						// Pushing idx past the end stops the loop, so the flag that has just
						// wrapped into adIndex is not visited and cleared.
						idx = adIndex + 1;
						selection[adIndex] = true;
					}
				} else {
					selection[idx] = false;
				}
			}
		}

		if (direction == nextIndex) {
			for (int idx = adIndex; idx >= 0; idx--) {
				if (selection[idx]) {
					selection[idx] = false;
					if (idx != adIndex) {
						selection[idx + 1] = true;
					} else {
						// Setting idx to -1 ends the downward scan before it reaches slot 0, which
						// was just set.
						idx = -1;
						selection[0] = true;
					}
				} else {
					selection[idx] = false;
				}
			}
		}
	}

	/**
	 * Builds five platforms, five obstacles and one of each other entity, each holding this
	 * canvas. No images exist yet, so loadResources must run before paint or startGame can use any
	 * sprite. The size is read after full-screen mode is set.
	 */
	public GameCanvas(Midlet midlet) {
		platforms = new Platform[5];
		obstacles = new Obstacle[5];
		tickAnimation = 0;
		selectedIndex = 1;
		adIndex = selectedIndex + 1;
		prevIndex = 1;
		nextIndex = prevIndex + 1;
		selection = new boolean[]{ false, true, false };
		this.midlet = midlet;
		this.setFullScreenMode(true);

		for (int i = 0; i < 5; i++) {
			platforms[i] = new Platform(this);
			obstacles[i] = new Obstacle(this);
		}

		background = new ItemRain(this);
		hud = new Hud(this);
		gameOverScreen = new ImageBox(this);
		player = new Player(this);
		enemies = new Vehicle(this);
		goodies = new FallingItem(this);
		bullet = new BulletShot(this);
		GameUtil.screenWidth = this.getWidth();
		GameUtil.screenHeight = this.getHeight();
	}

	/**
	 * Each sheet is scaled to one cell size times its grid count, and the cell is the shorter
	 * screen side times a factor: the landscape branch uses the height and the portrait branch
	 * uses the width. Dividing the scaled sheet by the grid count then yields one cell per frame.
	 * For example, coins at 320 by 240 give a cell of (int)(240*0.09375) = 22, a 176 by 22 sheet
	 * and 8 frames. Any exception that reaches the outer catch ends loading without calling
	 * startGame.
	 */
	public final void loadResources() {
		try {
			Image pauseImage = GameUtil.scaleImage(Image.createImage("/images/game/pause.png"),
					Midlet.V_Advert_H << 1, Midlet.V_Advert_H);
			// The pause image is scaled to two advert heights wide by one high and cut into two
			// square frames. paint uses frame 0 while running and frame 1 while paused.
			this.pauseSprite = new Sprite(pauseImage, pauseImage.getWidth() / 2, pauseImage.getHeight());
			helpImage = Image.createImage("/images/game/help.png");
			helpImage = GameUtil.scaleImage(helpImage, GameUtil.screenWidth, GameUtil.screenHeight);

			try {
				// The platform strip spans the full width. Its height is 4% of the height in
				// landscape or 1/15 of the width in portrait, so a 240 pixel short side gives 9 or
				// 16 pixels.
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					this.platformImage = Image.createImage("/images/game/platforms.png");
					this.platformImage = GameUtil.scaleImage(this.platformImage, GameUtil.screenWidth,
							(int) ((double) GameUtil.screenHeight * 0.04));
				} else {
					this.platformImage = Image.createImage("/images/game/platforms.png");
					this.platformImage = GameUtil.scaleImage(this.platformImage, GameUtil.screenWidth,
							(int) ((double) GameUtil.screenWidth * 0.06666666666666667));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					this.coinImage = Image.createImage("/images/game/coins.png");
					this.coinImage = GameUtil.scaleImage(this.coinImage,
							(int) ((double) GameUtil.screenHeight * 0.09375) * this.coinCols,
							(int) ((double) GameUtil.screenHeight * 0.09375) * this.coinRows);
				} else {
					this.coinImage = Image.createImage("/images/game/coins.png");
					this.coinImage = GameUtil
							.scaleImage(this.coinImage,
									(int) ((double) GameUtil.screenWidth * 0.125) * this.coinCols,
									(int) ((double) GameUtil.screenWidth * 0.125) * this.coinRows);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			Image image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/warning.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.15) * this.warningCols,
							(int) ((double) GameUtil.screenHeight * 0.15) * this.warningRows);
				} else {
					image = Image.createImage("/images/game/warning.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.2) * this.warningCols,
							(int) ((double) GameUtil.screenWidth * 0.2) * this.warningRows);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Two frames wide and one high, matching warningCols and warningRows. If the image
			// failed to load, image is still null here and construction throws into the outer
			// catch.
			this.warningSprite = new Sprite(image, image.getWidth() / this.warningCols,
					image.getHeight() / this.warningRows);
			this.warningSprite.setFrameSequence(this.warningFrames);

			// Every platform shares the one platformImage as a single full-size frame. Obstacles
			// build their own sprites after the images above are ready.
			for (int i = 0; i < 5; ++i) {
				Platform platform = this.platforms[i];
				platform.sprite = new Sprite(platform.game.platformImage,
						platform.game.platformImage.getWidth(),
						platform.game.platformImage.getHeight());
				this.obstacles[i].createSprites();
			}

			ItemRain rain = this.background;
			try {
				// The background strip is a quarter of the screen tall and is repeated vertically
				// by stripCount positions. altImage is a full-screen backdrop drawn beneath the
				// strips.
				rain.dropImage = Image.createImage("/images/game/background.png");
				rain.dropImage = GameUtil.scaleImage(rain.dropImage, GameUtil.screenWidth,
						GameUtil.screenHeight / 4);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				rain.altImage = Image.createImage("/images/game/bg.png");
				rain.altImage = GameUtil.scaleImage(rain.altImage, GameUtil.screenWidth,
						GameUtil.screenHeight);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Hud hud = this.hud;
			image = null;
			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// The HUD coin icon reuses coins.png at a smaller cell, for example
					// (int)(240*0.07375) = 17 pixels at 320 by 240.
					image = Image.createImage("/images/game/coins.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.07375) * hud.cols,
							(int) ((double) GameUtil.screenHeight * 0.07375) * hud.rows);
				} else {
					image = Image.createImage("/images/game/coins.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.075) * hud.cols,
							(int) ((double) GameUtil.screenWidth * 0.075) * hud.rows);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			hud.coinSprite = new Sprite(image, image.getWidth() / hud.cols,
					image.getHeight() / hud.rows);
			image = null;
			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/life.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.07375) * hud.cols,
							(int) ((double) GameUtil.screenHeight * 0.07375) * hud.rows);
				} else {
					image = Image.createImage("/images/game/life.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.075) * hud.cols,
							(int) ((double) GameUtil.screenWidth * 0.075) * hud.rows);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			hud.lifeSprite = new Sprite(image, image.getWidth() / hud.cols,
					image.getHeight() / hud.rows);
			try {
				// Frames behind HUD text are sized to the bold font's width of sample strings. The
				// coin frame fits eight digits and is one coin icon tall, and the two floor frames
				// are one text line tall and stack at the top right in paint.
				hud.coinFrame = Image.createImage("/images/essentials/frame.png");
				hud.coinFrame = GameUtil.scaleImage(hud.coinFrame,
						hud.game.midlet.fontBoldM.stringWidth("10000000"),
						hud.coinSprite.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				hud.maxFloorFrame = Image.createImage("/images/essentials/frame.png");
				hud.maxFloorFrame = GameUtil.scaleImage(hud.maxFloorFrame,
						hud.game.midlet.fontBoldM.stringWidth("MaxFloor:0000"),
						hud.game.midlet.fontBoldM.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				hud.currentFloorFrame = Image
						.createImage("/images/essentials/frame.png");
				hud.currentFloorFrame = GameUtil.scaleImage(hud.currentFloorFrame,
						hud.game.midlet.fontBoldM.stringWidth("CurrentFloor:0000"),
						hud.game.midlet.fontBoldM.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				hud.lifeFrame = Image.createImage("/images/essentials/frame.png");
				// The life frame is three icons wide, matching the three lives startGame grants.
				hud.lifeFrame = GameUtil.scaleImage(hud.lifeFrame,
						3 * hud.lifeSprite.getWidth(), hud.lifeSprite.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}

			ImageBox box = this.gameOverScreen;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// The game-over image is square and is drawn centred when state is
					// stateGameOver.
					box.image = Image.createImage("/images/game/gameover.png");
					box.image = GameUtil.scaleImage(box.image,
							(int) ((double) GameUtil.screenHeight * 0.3125),
							(int) ((double) GameUtil.screenHeight * 0.3125));
				} else {
					box.image = Image.createImage("/images/game/gameover.png");
					box.image = GameUtil.scaleImage(box.image,
							(int) ((double) GameUtil.screenWidth * 0.4166666666666667),
							(int) ((double) GameUtil.screenWidth * 0.4166666666666667));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			Player player = this.player;
			image = null;

			try {
				// Player sheets are cols cells wide and rows cells high; a cell is 36 on
				// 320 by 240 and 48 on 240 by 320.
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/player.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.cols,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.rows);
				} else {
					image = Image.createImage("/images/game/player.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.cols,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.rows);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			player.playerSprite = new Sprite(image, image.getWidth() / player.cols,
					image.getHeight() / player.rows);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// The shield, jet and death sheets use an animCount by animStep grid instead
					// of the player's cols by rows grid.
					image = Image.createImage("/images/game/shield.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animCount,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animStep);
				} else {
					image = Image.createImage("/images/game/shield.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animCount,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animStep);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			player.secondSprite = new Sprite(image, image.getWidth() / player.animCount,
					image.getHeight() / player.animStep);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/jetplayer.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animCount,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animStep);
				} else {
					image = Image.createImage("/images/game/jetplayer.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animCount,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animStep);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			player.thirdSprite = new Sprite(image, image.getWidth() / player.animCount,
					image.getHeight() / player.animStep);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/dieplayer.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animCount,
							(int) ((double) GameUtil.screenHeight * 0.15)
									* player.animStep);
				} else {
					image = Image.createImage("/images/game/dieplayer.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animCount,
							(int) ((double) GameUtil.screenWidth * 0.2)
									* player.animStep);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			player.deathSprite = new Sprite(image, image.getWidth() / player.animCount,
					image.getHeight() / player.animStep);
			Vehicle vehicle = this.enemies;
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/enemy1.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.rowCount);
				} else {
					image = Image.createImage("/images/game/enemy1.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			vehicle.firstSprite = new Sprite(image,
					image.getWidth() / vehicle.cycleLength,
					image.getHeight() / vehicle.rowCount);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// enemy2 uses a larger factor (0.25 or 0.3) than the other three enemy sheets
					// (0.2 or 0.25).
					image = Image.createImage("/images/game/enemy2.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.25)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenHeight * 0.25)
									* vehicle.rowCount);
				} else {
					image = Image.createImage("/images/game/enemy2.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.3)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenWidth * 0.3)
									* vehicle.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			vehicle.secondSprite = new Sprite(image,
					image.getWidth() / vehicle.cycleLength,
					image.getHeight() / vehicle.rowCount);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/enemy3.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.rowCount);
				} else {
					image = Image.createImage("/images/game/enemy3.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			vehicle.thirdSprite = new Sprite(image,
					image.getWidth() / vehicle.cycleLength,
					image.getHeight() / vehicle.rowCount);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/enemy4.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenHeight * 0.2)
									* vehicle.rowCount);
				} else {
					image = Image.createImage("/images/game/enemy4.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.cycleLength,
							(int) ((double) GameUtil.screenWidth * 0.25)
									* vehicle.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			vehicle.fourthSprite = new Sprite(image,
					image.getWidth() / vehicle.cycleLength,
					image.getHeight() / vehicle.rowCount);
			FallingItem item = this.goodies;
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// The three goodie sheets share a laneCount by rowCount grid whose cell is 10%
					// of the height or 15% of the width.
					image = Image.createImage("/images/game/goodies1.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.laneCount,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.rowCount);
				} else {
					image = Image.createImage("/images/game/goodies1.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.laneCount,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			item.topSprite = new Sprite(image,
					image.getWidth() / item.laneCount,
					image.getHeight() / item.rowCount);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/goodies2.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.laneCount,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.rowCount);
				} else {
					image = Image.createImage("/images/game/goodies2.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.laneCount,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			item.midSprite = new Sprite(image,
					image.getWidth() / item.laneCount,
					image.getHeight() / item.rowCount);
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					image = Image.createImage("/images/game/goodies3.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.laneCount,
							(int) ((double) GameUtil.screenHeight * 0.1)
									* item.rowCount);
				} else {
					image = Image.createImage("/images/game/goodies3.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.laneCount,
							(int) ((double) GameUtil.screenWidth * 0.15)
									* item.rowCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			item.bottomSprite = new Sprite(image,
					image.getWidth() / item.laneCount,
					image.getHeight() / item.rowCount);
			BulletShot shot = this.bullet;
			image = null;

			try {
				if (GameUtil.screenHeight < GameUtil.screenWidth) {
					// The bullet is a single square frame.
					image = Image.createImage("/images/game/bullet.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenHeight * 0.09375),
							(int) ((double) GameUtil.screenHeight * 0.09375));
				} else {
					image = Image.createImage("/images/game/bullet.png");
					image = GameUtil.scaleImage(image,
							(int) ((double) GameUtil.screenWidth * 0.125),
							(int) ((double) GameUtil.screenWidth * 0.125));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			shot.sprite = new Sprite(image, image.getWidth(),
					image.getHeight());
			// startGame runs last because it sets frame sequences and reads sprite sizes, which
			// need every sprite built above.
			this.startGame();
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Drops the references to images and sprites so their memory can be reclaimed. loadResources
	 * must run again before the next paint of the game layers or startGame. The timer is not
	 * touched here; stopTimer handles it.
	 */
	public final void releaseResources() {
		helpImage = null;
		this.pauseSprite = null;
		this.warningSprite = null;

		for (int i = 0; i < 5; i++) {
			Platform platform = this.platforms[i];
			platform.sprite = null;
			Obstacle obstacle = this.obstacles[i];

			for (int j = 0; j < obstacle.spriteCount; ++j) {
				obstacle.sprites[j] = null;
			}
		}

		ItemRain rain = this.background;
		rain.dropImage = null;
		rain.altImage = null;
		Hud hud = this.hud;
		hud.coinSprite = null;
		hud.coinFrame = null;
		hud.maxFloorFrame = null;
		hud.currentFloorFrame = null;
		hud.lifeFrame = null;
		hud.lifeSprite = null;
		ImageBox box = this.gameOverScreen;
		box.image = null;
		Player player = this.player;
		player.playerSprite = null;
		player.secondSprite = null;
		player.thirdSprite = null;
		player.deathSprite = null;
		Vehicle vehicle = this.enemies;
		vehicle.firstSprite = null;
		vehicle.secondSprite = null;
		vehicle.thirdSprite = null;
		vehicle.fourthSprite = null;
		FallingItem item = this.goodies;
		item.topSprite = null;
		item.midSprite = null;
		item.bottomSprite = null;
		BulletShot shot = this.bullet;
		shot.sprite = null;
	}

	/**
	 * Resets a round. tickMillis is restored first because every tick count below divides by it.
	 * Background strips, platforms and obstacles are then placed, one enemy and the goodies get
	 * random positions and variants, HUD counters and the stored high score are loaded, the player
	 * is put on platform 4, and phase goes back to the help screen before the timer starts.
	 */
	public final void startGame() {
		int selected = this.selectedIndex;

		// Only the play slot keeps focus, so a round never starts with the advert selected.
		for (int i = 0; i < this.selection.length; ++i) {
			if (i == selected) {
				this.selection[i] = true;
			} else {
				this.selection[i] = false;
			}
		}

		tickMillis = 60;
		GameUtil.screenHeight = this.getHeight();
		GameUtil.screenWidth = this.getWidth();
		state = stateRunning;
		running = true;
		if (phase == phaseActive) {
			this.midlet.sound.play(1);
		}

		hideGameOverText = true;
		ItemRain rain = this.background;
		rain.offset = 0;

		int i;
		// Strips are stacked one strip height apart starting one strip above the screen: with
		// height 60, dropY is -60, 0, 60, 120 and so on.
		for (i = 0; i < rain.stripCount; ++i) {
			rain.dropY[i] = -rain.dropImage.getHeight() + i * rain.dropImage.getHeight();
		}

		int dropY;

		// Platform i sits on the top edge of strip i, so this loop reads dropY entries 0 to 4.
		for (i = 0; i < 5; ++i) {
			Platform platform = this.platforms[i];
			dropY = this.background.dropY[i];
			platform.positionY = dropY;
			platform.laneIndex = 0;
			platform.active = false;
			this.obstacles[i].reset(this.background.dropY[i], i);
		}

		Vehicle vehicle = this.enemies;
		// The enemy starts with its bottom edge on strip 1 at a random x that keeps its width on
		// screen.
		int baseY = this.background.dropY[1];
		vehicle.xPos = GameUtil.randomInt(0, GameUtil.screenWidth - vehicle.firstSprite.getWidth());
		vehicle.yPos = baseY - vehicle.firstSprite.getHeight();
		vehicle.firstSprite.setFrameSequence(vehicle.frameSequence);
		vehicle.secondSprite.setFrameSequence(vehicle.frameSequence);
		vehicle.thirdSprite.setFrameSequence(vehicle.frameSequence);
		vehicle.fourthSprite.setFrameSequence(vehicle.frameSequence);
		// Only the sprite whose index equals variant is made visible below. paint draws just that
		// sprite, and the other three stay hidden so collidesWith ignores them.
		vehicle.variant = GameUtil.randomInt(0, 4);
		vehicle.frameTick = 0;
		// 100 / 60 gives 1 tick between enemy frames. blinkTarget is 2000 / 60 = 33 ticks, and
		// blinkCount starts equal to it, so no blink is running.
		vehicle.frameDelay = 100 / tickMillis;
		Vehicle.direction = GameUtil.randomInt(0, 2);
		vehicle.blinkTarget = 2000 / tickMillis;
		vehicle.blinkCount = vehicle.blinkTarget;
		vehicle.blinking = false;
		vehicle.firstSprite.setVisible(false);
		vehicle.secondSprite.setVisible(false);
		vehicle.thirdSprite.setVisible(false);
		vehicle.fourthSprite.setVisible(false);
		if (vehicle.variant == 0) {
			vehicle.firstSprite.setVisible(true);
		}

		if (vehicle.variant == 1) {
			vehicle.secondSprite.setVisible(true);
		}

		if (vehicle.variant == 2) {
			vehicle.thirdSprite.setVisible(true);
		}

		if (vehicle.variant == 3) {
			vehicle.fourthSprite.setVisible(true);
		}

		FallingItem item = this.goodies;
		baseY = this.background.dropY[0];
		// The goodie starts resting on strip 0.
		item.xPos = GameUtil.randomInt(0, GameUtil.screenWidth - item.topSprite.getWidth());
		item.yPos = baseY - item.topSprite.getHeight();
		item.variant = GameUtil.randomInt(0, 3);
		item.topSprite.setFrameSequence(item.frameSequence);
		item.midSprite.setFrameSequence(item.frameSequence);
		item.bottomSprite.setFrameSequence(item.frameSequence);
		item.topSprite.setVisible(true);
		item.midSprite.setVisible(true);
		item.bottomSprite.setVisible(true);
		item.frameTick = 0;
		item.frameDelay = 200 / tickMillis;
		item.fadeActive = false;
		item.sfxAActive = false;
		item.sfxBActive = false;
		// Each effect lasts 6000 / 60 = 100 ticks. Elapsed starts equal to length, so no effect is
		// running until paint sets elapsed to 0 on pickup.
		item.sfxALength = 6000 / tickMillis;
		item.sfxAElapsed = item.sfxALength;
		item.sfxBLength = 6000 / tickMillis;
		item.sfxBElapsed = item.sfxBLength;
		// fadeElapsed is raised in paint once per platform touched while autoMove is on, and
		// fadeDuration 5 is the count it is compared against.
		item.fadeDuration = 5;
		item.fadeElapsed = 0;
		Hud hud = this.hud;
		hud.coinSprite.setFrameSequence(hud.walkCycle);
		hud.lifeSprite.setFrameSequence(hud.walkCycle);
		hud.scrollX = 0;
		hud.scrollY = 0;
		hud.scrollStep = 0;
		hud.frameInterval = 200 / tickMillis;
		hud.coinCount = 0;
		Hud.score = 0;
		Hud.highScore = 0;
		hud.frameTick = 0;
		// The row of life icons sits just below the coin frame.
		hud.barY = 0 + hud.coinFrame.getHeight();
		hud.livesLeft = 3;
		// The high score is kept as text. An empty value means 0, and any other value must parse
		// as an integer.
		String highScore = SettingsStore.getValue("highScore").trim();
		if (highScore != null && !highScore.equals("")) {
			Hud.highScore = Integer.parseInt(highScore);
		} else {
			Hud.highScore = 0;
		}

		Player player = this.player;
		player.playerSprite.setVisible(true);
		player.xPos = GameUtil.randomInt(0, GameUtil.screenWidth - player.playerSprite.getWidth());
		// This puts the player's feet on platform 4.
		player.yPos = player.game.platforms[4].positionY - player.playerSprite.getHeight();
		player.animTick = 0;
		player.frameDelay = 100 / tickMillis;
		// moveState 2 is the state paint turns into 1 when the player touches a platform below its
		// midline. Starting in 2 lets the player land on platform 4.
		Player.moveState = 2;
		Player.facing = 2;
		player.playerSprite.setFrameSequence(player.jumpFrames);
		player.pressed = false;
		player.finishPending = false;
		// 800 / 60 gives 13 ticks. finishTicks starts at that full value, and paint sets it to 0
		// when a finish starts.
		player.finishDuration = 800 / tickMillis;
		player.finishTicks = player.finishDuration;
		player.secondSprite.setFrameSequence(player.deathFrames);
		player.autoMove = false;
		player.thirdSprite.setFrameSequence(player.deathFrames);
		player.dying = false;
		player.deathSprite.setFrameSequence(player.fallFrames);
		// The warning window runs from tick 75 to tick 100 at 60 ms.
		this.warningEnd = 6000 / tickMillis;
		this.warningStart = 4500 / tickMillis;
		phase = phaseStart;
		this.midlet.sound.play(1);
		this.startTimer();
	}

	/**
	 * A timer is created only if none exists, so repeated startGame calls do not stack timers.
	 * FrameTask first runs after one period and then every period, using the tickMillis value at
	 * scheduling time.
	 */
	public final void startTimer() {
		if (this.timer == null) {
			this.timer = new Timer();
			this.timer.schedule(new FrameTask(this), tickMillis, tickMillis);
		}
	}

	/**
	 * Cancels and clears the timer. A cancelled java.util.Timer cannot schedule again, so
	 * startTimer must create a new one.
	 */
	public final void stopTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

	}

	/**
	 * Draws and also applies game rules, so collisions run once per repaint and use the sprite
	 * positions set earlier in the same call. Layers are drawn in this order: white fill,
	 * backdrop, strips, platforms and obstacles, HUD, player, bullet, enemy, goodies, warning,
	 * then pickups and hits, the running overlay and finally the game-over overlay. Before
	 * GameUtil.ready is set, only the white fill is drawn.
	 */
	protected final void paint(Graphics graphics) {
		Graphics graphics2 = graphics;
		graphics.setColor(255, 255, 255);
		graphics2.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		if (GameUtil.ready) {
			if (state != stateRunning && state != stateGameOver) {
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
				graphics.drawImage(this.midlet.orientation, GameUtil.screenWidth / 2,
						GameUtil.screenHeight / 2, 3);
			} else if (phase == phaseStart) {
				graphics2.drawImage(helpImage, GameUtil.screenWidth / 2,
						GameUtil.screenHeight / 2, 3);
			} else {
				graphics2 = graphics;
				GameCanvas canvas = this;
				ItemRain rain = this.background;
				graphics2.drawImage(rain.altImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				int i;
				for (i = 0; i < rain.stripCount; ++i) {
					graphics2.drawImage(rain.dropImage, 0,
							rain.dropY[i], Graphics.LEFT | Graphics.TOP);
				}

				for (i = 0; i < 5; ++i) {
					Platform platform = canvas.platforms[i];
					Graphics gx1 = graphics2;
					platform.sprite.setPosition(0, platform.positionY);
					platform.sprite.paint(gx1);
					Obstacle obstacle = canvas.obstacles[i];
					Graphics gx2 = graphics2;

					for (int j = 0; j < obstacle.visibleCount; ++j) {
						// The visible obstacle sprites are laid side by side from offsetX, each
						// one sprite width further right.
						obstacle.sprites[j].setPosition(obstacle.offsetX + obstacle.sprites[j].getWidth() * j, obstacle.offsetY);
						obstacle.sprites[j].paint(gx2);
					}

					// moveState 1 touching a platform marks the player as standing (pressed).
					// moveState 0 touching one starts the finish timer once. moveState 2 lands
					// only if the platform's top lies below the sprite's vertical middle: with y =
					// 100 and height 48, positionY must exceed 124, so a platform touched from
					// below does not land the player.
					if (Player.moveState == 1 && canvas.player.playerSprite.collidesWith(canvas.platforms[i].sprite, true)) {
						canvas.player.pressed = true;
						canvas.landedPlatform = i;
					} else if (Player.moveState == 0 && canvas.player.playerSprite.collidesWith(canvas.platforms[i].sprite, true) && !canvas.player.finishPending) {
						canvas.player.finishPending = true;
						canvas.player.finishTicks = 0;
						canvas.player.pressed = false;
					} else if (Player.moveState == 2 && canvas.player.playerSprite.collidesWith(canvas.platforms[i].sprite, true) && canvas.platforms[i].positionY > canvas.player.playerSprite.getY() + canvas.player.playerSprite.getHeight() / 2) {
						Player.moveState = 1;
						Player.facing = 2;
						canvas.player.playerSprite.setFrameSequence(canvas.player.jumpFrames);
						Hud.recordScore(1);
						canvas.ticksSinceLanding = 0;
						canvas.warningTick = 0;
					}

					// The active flag lets each platform add to fadeElapsed only once; startGame
					// clears it.
					if (canvas.player.autoMove && canvas.player.thirdSprite.collidesWith(canvas.platforms[i].sprite, true) && !canvas.platforms[i].active) {
						canvas.platforms[i].active = true;
						Hud.recordScore(1);
						canvas.goodies.fadeElapsed = canvas.goodies.fadeElapsed + 1;
					}

					for (int j = 0; j < canvas.obstacles[i].visibleCount; ++j) {
						// A touched obstacle sprite is hidden and adds 5 coins.
						// Sprite.collidesWith is false for hidden sprites, so each one pays once
						// until it is shown again.
						if (canvas.player.playerSprite.collidesWith(canvas.obstacles[i].sprites[j], true) || canvas.player.autoMove && canvas.player.thirdSprite.collidesWith(canvas.obstacles[i].sprites[j], true)) {
							canvas.midlet.sound.play(6);
							canvas.obstacles[i].sprites[j].setVisible(false);
							canvas.hud.coinCount = canvas.hud.coinCount + 5;
						}
					}
				}

				Hud hud = canvas.hud;
				Graphics gx5 = graphics2;
				// Coin and life frames go top-left and the two floor frames top-right, with
				// current floor under max floor.
				gx5.drawImage(hud.coinFrame, 0, 0, Graphics.LEFT | Graphics.TOP);
				gx5.drawImage(hud.maxFloorFrame, GameUtil.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
				gx5.drawImage(hud.currentFloorFrame, GameUtil.screenWidth, 0 + hud.maxFloorFrame.getHeight(), Graphics.RIGHT | Graphics.TOP);
				gx5.drawImage(hud.lifeFrame, 0, hud.barY, Graphics.LEFT | Graphics.TOP);
				hud.coinSprite.setPosition(0, 0);
				hud.coinSprite.paint(gx5);

				// One icon per remaining life, so a negative livesLeft draws none.
				for (int lifeIndex = 0; lifeIndex < hud.livesLeft; ++lifeIndex) {
					hud.lifeSprite.setPosition(lifeIndex * hud.lifeSprite.getWidth(), hud.barY);
					hud.lifeSprite.paint(gx5);
				}

				gx5.setColor(0, 0, 0);
				gx5.setFont(hud.game.midlet.fontBoldM);
				gx5.drawString(new StringBuffer().append("X").append(hud.coinCount).toString(), 0 + hud.coinSprite.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
				gx5.drawString(new StringBuffer().append("MaxFloor: ").append(Hud.highScore).toString(), GameUtil.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
				gx5.drawString(new StringBuffer().append("CurrentFloor: ").append(Hud.score).toString(),
						GameUtil.screenWidth, 0 + hud.maxFloorFrame.getHeight(),
						Graphics.RIGHT | Graphics.TOP);
				Player player = canvas.player;
				Graphics gx6 = graphics2;
				// While autoMove is on, moveState is forced to 0 every frame and the jet sheet
				// replaces the normal sprite. Otherwise the death sheet is drawn while dying, else
				// the normal sprite.
				if (player.autoMove) {
					Player.moveState = 0;
					player.playerSprite.setVisible(false);
					player.thirdSprite.setVisible(true);
					player.thirdSprite.setPosition(player.xPos, player.yPos);
					player.thirdSprite.paint(gx6);
				} else if (player.dying) {
					player.playerSprite.setVisible(false);
					player.deathSprite.setVisible(true);
					player.deathSprite.setPosition(player.xPos, player.yPos);
					player.deathSprite.paint(gx6);
				} else {
					player.playerSprite.setPosition(player.xPos, player.yPos);
					player.playerSprite.paint(gx6);
				}

				// While effect B runs, the shield sheet is drawn over the player and sound 3 is
				// requested every frame.
				if (player.game.goodies.sfxBActive) {
					player.secondSprite.setPosition(player.xPos, player.yPos);
					player.secondSprite.paint(gx6);
					player.game.midlet.sound.play(3);
				}

				BulletShot shot;
				if ((shot = canvas.bullet).moving) {
					// direction 0 draws at travelled unmirrored, 1 at positionX mirrored; any other value
					// draws nothing.
					if (shot.direction == 0) {
						shot.sprite.setTransform(Sprite.TRANS_NONE);
						shot.sprite.setPosition(shot.travelled, shot.positionY);
						shot.sprite.paint(graphics2);
					} else if (shot.direction == 1) {
						shot.sprite.setTransform(Sprite.TRANS_MIRROR);
						shot.sprite.setPosition(shot.positionX, shot.positionY);
						shot.sprite.paint(graphics2);
					}
				}

				Vehicle vehicle = canvas.enemies;
				Graphics gx7 = graphics2;
				if (vehicle.variant == 0) {
					vehicle.firstSprite.setPosition(vehicle.xPos, vehicle.yPos);
					vehicle.firstSprite.paint(gx7);
				} else if (vehicle.variant == 1) {
					vehicle.secondSprite.setPosition(vehicle.xPos, vehicle.yPos);
					vehicle.secondSprite.paint(gx7);
				} else if (vehicle.variant == 2) {
					vehicle.thirdSprite.setPosition(vehicle.xPos, vehicle.yPos);
					vehicle.thirdSprite.paint(gx7);
				} else if (vehicle.variant == 3) {
					vehicle.fourthSprite.setPosition(vehicle.xPos, vehicle.yPos);
					vehicle.fourthSprite.paint(gx7);
				}

				FallingItem item = canvas.goodies;
				Graphics gx8 = graphics2;
				if (item.variant == 0) {
					item.topSprite.setPosition(item.xPos, item.yPos);
					item.topSprite.paint(gx8);
				} else if (item.variant == 1) {
					item.midSprite.setPosition(item.xPos, item.yPos);
					item.midSprite.paint(gx8);
				} else if (item.variant == 2) {
					item.bottomSprite.setPosition(item.xPos, item.yPos);
					item.bottomSprite.paint(gx8);
				}

				// The warning is centred on screen for the inclusive tick window.
				if (canvas.warningTick >= canvas.warningStart && canvas.warningTick <= canvas.warningEnd) {
					canvas.warningSprite.setPosition(GameUtil.screenWidth / 2 - canvas.warningSprite.getWidth() / 2,
							GameUtil.screenHeight / 2 - canvas.warningSprite.getHeight() / 2);
					canvas.warningSprite.paint(graphics2);
				}

				// Each pickup needs the player standing (pressed). The top goodie starts effect B,
				// which also blocks enemy and bullet hits below. The bottom goodie starts effect
				// A, and the middle goodie switches on autoMove with the jet sprite. Each goodie
				// sprite is hidden so it cannot trigger again.
				if (canvas.player.playerSprite.collidesWith(canvas.goodies.topSprite, true) && !canvas.goodies.sfxBActive && canvas.player.pressed) {
					canvas.goodies.topSprite.setVisible(false);
					canvas.goodies.sfxBActive = true;
					canvas.goodies.sfxBElapsed = 0;
					canvas.midlet.sound.play(3);
				}

				if (canvas.player.playerSprite.collidesWith(canvas.goodies.bottomSprite, true) && !canvas.goodies.sfxAActive && canvas.player.pressed) {
					canvas.goodies.bottomSprite.setVisible(false);
					canvas.goodies.sfxAElapsed = 0;
					canvas.goodies.sfxAActive = true;
					canvas.midlet.sound.play(5);
				}

				if (canvas.player.playerSprite.collidesWith(canvas.goodies.midSprite, true) && !canvas.goodies.fadeActive && canvas.player.pressed && !canvas.player.autoMove) {
					canvas.goodies.midSprite.setVisible(false);
					canvas.player.playerSprite.setVisible(false);
					canvas.player.autoMove = true;
					canvas.goodies.fadeActive = true;
					canvas.goodies.fadeElapsed = 0;
					canvas.midlet.sound.play(4);
				}

				// While the fade runs, standing and finish flags are cleared every frame, so the
				// player cannot stand, pick up goodies or be hit.
				if (canvas.goodies.fadeActive) {
					canvas.midlet.sound.play(4);
					canvas.player.pressed = false;
					canvas.player.finishPending = false;
				}

				// A hit needs the player standing in moveState 1, unshielded and not already
				// blinking. Lives go 3, 2, 1, 0, and the fourth hit makes -1 and starts dying.
				// Blinking is set first, so one contact costs only one life.
				if ((canvas.player.playerSprite.collidesWith(canvas.enemies.firstSprite, true)
						|| canvas.player.playerSprite.collidesWith(canvas.enemies.secondSprite, true)
						|| canvas.player.playerSprite.collidesWith(canvas.enemies.thirdSprite, true)
						|| canvas.player.playerSprite.collidesWith(canvas.enemies.fourthSprite, true))
						&& !canvas.goodies.sfxBActive && canvas.player.pressed && !canvas.enemies.blinking && Player.moveState == 1) {
					canvas.enemies.blinking = true;
					canvas.midlet.sound.play(7);
					if (canvas.hud.livesLeft >= 0) {
						canvas.hud.livesLeft = canvas.hud.livesLeft - 1;
						canvas.enemies.blinkCount = 0;
						if (canvas.hud.livesLeft < 0) {
							canvas.player.playerSprite.setVisible(false);
							canvas.player.dying = true;
						}
					}
				}

				// Same rule as an enemy hit, but the bullet sprite is hidden at once, so
				// collidesWith stays false for it until it is shown again.
				if (canvas.player.playerSprite.collidesWith(canvas.bullet.sprite, true) && !canvas.goodies.sfxBActive && canvas.player.pressed && !canvas.enemies.blinking && Player.moveState == 1) {
					canvas.midlet.sound.play(7);
					canvas.bullet.sprite.setVisible(false);
					if (canvas.hud.livesLeft >= 0) {
						canvas.enemies.blinking = true;
						canvas.hud.livesLeft = canvas.hud.livesLeft - 1;
						canvas.enemies.blinkCount = 0;
						if (canvas.hud.livesLeft < 0) {
							canvas.player.playerSprite.setVisible(false);
							canvas.player.dying = true;
						}
					}
				}
				// While running, the advert is drawn, plus its focus frame when the advert slot is
				// selected, with the back button at the bottom right and the pause button at the
				// bottom left.
				if (state == stateRunning) {
					this.midlet.ShowAd(graphics, 2);
					graphics2 = graphics;
					canvas = this;
					if (canvas.selection[canvas.adIndex]) {
						graphics2.drawImage(canvas.midlet.adOnFocus, GameUtil.screenWidth / 2, GameUtil.screenHeight - Midlet.V_Advert_H, Graphics.HCENTER | Graphics.BOTTOM);
					}
					graphics.drawImage(midlet.image_back_button, GameUtil.screenWidth, GameUtil.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
					graphics2 = graphics;
					canvas = this;
					if (!running) {
						graphics2.setFont(canvas.midlet.fontBoldL);
						graphics2.setColor(0, 0, 0);
						graphics2.drawString("GAME", canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
						graphics2.drawString("PAUSED", canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
					}
					graphics2 = graphics;
					canvas = this;
					if (!running) {
						canvas.pauseSprite.setFrame(1);
						canvas.pauseSprite.setPosition(0, GameUtil.screenHeight - canvas.pauseSprite.getHeight());
						canvas.pauseSprite.paint(graphics2);
					} else {
						canvas.pauseSprite.setFrame(0);
						canvas.pauseSprite.setPosition(0, GameUtil.screenHeight - canvas.pauseSprite.getHeight());
						canvas.pauseSprite.paint(graphics2);
					}
				}

				// Game over shows the centred image. Otherwise the text appears only once
				// hideGameOverText is cleared.
				if (state == stateGameOver) {
					graphics2 = graphics;
					canvas = this;
					graphics2.drawImage(canvas.gameOverScreen.image, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else if (!hideGameOverText) {
					graphics2 = graphics;
					canvas = this;
					graphics2.setFont(canvas.midlet.fontBoldL);
					graphics2.setColor(0, 0, 0);
					graphics2.drawString("GAME", canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
					graphics2.drawString("OVER", canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				}

			}
		}
	}

	/**
	 * Acts only in an active running round. -1 and -2 move focus back or forward; landing on the
	 * advert slot pauses, and any other slot resumes. -3 faces mirrored and -4 faces unmirrored
	 * with walk frames. -5 and 53, which is Canvas.KEY_NUM5, both call handleAction. -6 pauses and
	 * shows the billboard, and -7 stops sound 1 and calls clearChache(2).
	 */
	protected final void keyPressed(int keyCode) {
		if (GameUtil.ready) {
			if (state == stateRunning && phase == phaseActive) {
				switch (keyCode) {
					case -1:
						this.moveSelection(this.prevIndex);
						if (this.selection[this.adIndex]) {
							running = false;
							this.midlet.sound.stop(1);
							return;
						}
						running = true;
						this.midlet.sound.play(1);
						return;
					case -2:
						this.moveSelection(this.nextIndex);
						if (this.selection[this.adIndex]) {
							running = false;
							this.midlet.sound.stop(1);
						} else {
							running = true;
							this.midlet.sound.play(1);
						}
						return;
					case -3:
						if (running) {
							Player player = this.player;
							Player.facing = 0;
							player.playerSprite.setTransform(Sprite.TRANS_MIRROR);
							player.playerSprite.setFrameSequence(player.walkFrames);
						}
						return;
					case -4:
						if (running) {
							Player player = this.player;
							Player.facing = 1;
							player.playerSprite.setTransform(Sprite.TRANS_NONE);
							player.playerSprite.setFrameSequence(player.walkFrames);
						}
						return;
					case -5:
						this.handleAction();
						return;
					case -6:
						running = false;
						this.midlet.sound.stop(1);
						this.midlet.showMidBillboard();
						return;
					case -7:
						this.midlet.sound.stop(1);
						this.midlet.clearChache(2);
						return;
					case 53:
						this.handleAction();
						return;
				}
			}
		}

	}

	/**
	 * Releasing -3 or -4 during play stops walking and returns to the jump frames with facing 2.
	 * During the help phase, any release starts play. On game over, any release restarts the round
	 * through the image box's canvas reference.
	 */
	protected final void keyReleased(int keyCode) {
		if (GameUtil.ready) {
			if (state == stateRunning) {
				if (phase == phaseActive) {
					if (running) {
						switch (keyCode) {
							case -3:
								if (running) {
									Player player = this.player;
									Player.facing = 2;
									player.playerSprite.setFrameSequence(player.jumpFrames);
								}
								return;
							case -4:
								if (running) {
									Player player = this.player;
									Player.facing = 2;
									player.playerSprite.setFrameSequence(player.jumpFrames);
								}
								return;
						}
					}
				} else if (phase == phaseStart) {
					phase = phaseActive;
					this.midlet.sound.play(1);
				}
			} else if (state == stateGameOver) {
				this.gameOverScreen.game.startGame();
			}
		}

	}

	/**
	 * Slot 0 ignores the action. With play focused and running, a standing player in moveState 1
	 * jumps: moveState becomes 0, pressed is cleared and idle frames are shown. With the advert
	 * focused, the advert is clicked.
	 */
	private void handleAction() {
		if (this.selection[0]) {
			return;
		} else {
			if (this.selection[this.selectedIndex]) {
				if (running) {
					Player player = this.player;
					if (Player.moveState == 1 && player.pressed) {
						Player.moveState = 0;
						player.pressed = false;
						player.playerSprite.setFrameSequence(player.idleFrames);
					}

					return;
				}
			} else {
				if (this.selection[this.adIndex]) {
					this.midlet.ClickAd();
					return;
				}
			}
		}
	}

	/**
	 * A press in the top or bottom advert-high bars does nothing here, because those areas act on
	 * release. In the play area, a press on the left half faces left, a press on the right half
	 * faces right, and dragStartY is stored so pointerReleased can measure a swipe.
	 */
	protected final void pointerPressed(int x, int y) {
		if (GameUtil.ready) {
			if (state == stateRunning && phase == phaseActive) {
				if (y < Midlet.V_Advert_H) {
					;
				} else if (x > GameUtil.screenWidth - this.midlet.image_back_button.getWidth() && y > GameUtil.screenHeight - Midlet.V_Advert_H) {
					;
				} else if (y > GameUtil.screenHeight - Midlet.V_Advert_H) {
					;
				} else {
					if (running) {
						Player player = this.player;
						if (x > 0 && x < GameUtil.screenWidth / 2 && y > 0 && y < GameUtil.screenHeight - player.game.midlet.adOnFocus.getHeight()) {
							Player.facing = 0;
							player.playerSprite.setTransform(Sprite.TRANS_MIRROR);
							player.playerSprite.setFrameSequence(player.walkFrames);
						} else if (x > GameUtil.screenWidth / 2 && x < GameUtil.screenWidth && y > 0 && y < GameUtil.screenHeight - player.game.midlet.adOnFocus.getHeight()) {
							Player.facing = 1;
							player.playerSprite.setTransform(Sprite.TRANS_NONE);
							player.playerSprite.setFrameSequence(player.walkFrames);
						}

						player.dragStartY = y;
					}
				}
			}
		}
	}

	/**
	 * The top bar clicks the advert, and the bottom-right back button calls clearChache(2). The
	 * bottom-left pause button toggles running only while play is focused, and the rest of the
	 * bottom bar clicks the advert. In the play area, releasing stops walking, and a press at y =
	 * 200 released at y = 185 moves 15 pixels up and jumps.
	 */
	protected final void pointerReleased(int x, int y) {
		if (GameUtil.ready) {
			if (state == stateRunning) {
				if (phase == phaseActive) {
					if (y < Midlet.V_Advert_H) {
						this.midlet.ClickAd();
						this.midlet.sound.stop(1);
						return;
					}

					if (x > GameUtil.screenWidth - this.midlet.image_back_button.getWidth() && y > GameUtil.screenHeight - Midlet.V_Advert_H) {
						this.midlet.clearChache(2);
						this.midlet.sound.stop(1);
						return;
					}

					if (x < this.pauseSprite.getWidth() && y > GameUtil.screenHeight - Midlet.V_Advert_H) {
						GameCanvas canvas = this;
						if (this.selection[this.selectedIndex]) {
							if (running) {
								running = false;
								canvas.midlet.sound.stop(1);
								canvas.midlet.showMidBillboard();
							} else {
								running = true;
								this.midlet.sound.play(1);
							}
						}
					} else if (y > GameUtil.screenHeight - Midlet.V_Advert_H) {
						this.midlet.ClickAd();
						this.midlet.sound.stop(1);
					} else {
						if (running) {
							Player player = this.player;
							if (x > 0 && x < GameUtil.screenWidth && y > 0 && y < GameUtil.screenHeight - player.game.midlet.adOnFocus.getHeight()) {
								Player.facing = 2;
								player.playerSprite.setFrameSequence(player.jumpFrames);
							}

							// an upward swipe of more than 10 pixels triggers the jump action
							if (player.dragStartY - y > 10 && Player.moveState == 1 && player.pressed) {
								Player.moveState = 0;
								player.pressed = false;
								player.playerSprite.setFrameSequence(player.idleFrames);
							}
						}
					}
				} else if (phase == phaseStart) {
					phase = phaseActive;
					this.midlet.sound.play(1);
					return;
				}
			} else {
				if (state == stateGameOver) {
					this.gameOverScreen.game.startGame();
				}

			}
		}
	}

	/**
	 * Drags are ignored, so a swipe is measured only from the press point to the release point.
	 */
	protected final void pointerDragged(int x, int y) {
	}

	/**
	 * Hiding the canvas pauses play. showNotify does not resume it, so the player unpauses by
	 * hand.
	 */
	protected final void hideNotify() {
		super.hideNotify();
		running = false;
		this.midlet.sound.stop(1);
	}

	protected final void showNotify() {
		super.showNotify();
	}

	/**
	 * Sets game over, so the next key or pointer release restarts through startGame.
	 */
	public final void showBillboard() {
		state = stateGameOver;
		this.midlet.sound.stop(1);
		this.midlet.showMidBillboard();
	}

	public final void onGameOver() {
		showBillboard();
	}

	/**
	 * serviceRepaints blocks until the pending paint finishes, so the frame and the collision
	 * rules inside paint are done before this returns.
	 */
	public final void refresh() {
		repaint();
		serviceRepaints();
	}
}
