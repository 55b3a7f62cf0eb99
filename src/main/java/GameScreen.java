/*
 * Runs a side-scrolling fighting game on a MIDP GameCanvas. A thread started by startThread loops
 * in run about every 100 ms. Each loop calls render to draw the current screen into the off-screen
 * buffer, then advances the player, enemies, bosses and waves unless paused, then reads the latest
 * key through processInput, applies stage changes and flushes. The key callbacks only record the
 * last key and whether it is held. Everything else lives in fields shared by render, the loop and
 * the helpers, and enemies are int arrays kept in Vectors. render also loads and drops images per
 * screen and steps the number-key combos, so drawing and updating are interleaved.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Extends GameCanvas, so all drawing goes to an off-screen buffer that appears only on
 * flushGraphics, and implements Runnable, so run is the game loop. One instance holds the whole
 * game, and the screen field picks which branch of render, processInput and the loop runs.
 */
public class GameScreen extends GameCanvas implements Runnable {

	private Thread gameThread;
	/**
	 * Taken once in the constructor and used for every draw. Its clip stays set from one call to
	 * the next, so a sprite's small clip would cut off later drawing unless something resets it,
	 * which is why render resets the clip first.
	 */
	private Graphics g; // 主绘图对象
	private Image backgroundImage;

	// 画布尺寸
	public final int screenWidth;
	public final int screenHeight;

	// 游戏模式常量
	private final int stateLogo = 0;
	/**
	 * These are used as switch case labels in render and processInput. That compiles because each
	 * is a final field with a constant initializer.
	 */
	private final int stateSplash = 1;
	private final int stateIntro = 2;
	private final int stateMenu = 3;
	private final int statePlaying = 4;
	private final int stateHelp = 5;
	private final int stateEnding = 7;
	private final int stateFailed = 8;
	private final int stateCredits = 9;
	private final int statePauseQuit = 10;

	/**
	 * Used only to call notifyDestroyed when the QUIT item is chosen.
	 */
	private gfmidlet midlet;

	// 图片资源
	private Image logoImage = null;
	private Image logo99Image = null;
	private Image moImage = null;
	private Image iconImage = null;
	private Image menuImage = null;
	private Image roadImage = null;
	private Image map1Image = null;
	private Image map2Image = null;
	private Image map3Image = null;
	private Image a06Image = null;
	private Image a04Image = null;
	private Image a02Image = null;
	private Image endingImage = null;
	/**
	 * Sprite strip for facing 0. A frame is picked by clipping to one cell at the player's
	 * position and drawing the strip shifted left by that cell's x, with lower rows reached by
	 * shifting up.
	 */
	private Image playerImage = null;
	/**
	 * Strip for facing 1, also used by the state 23 special move and the key-1 combo.
	 */
	private Image playerImageAlt = null;
	private Image soldierALeftImage = null;
	private Image soldierARightImage = null;
	private Image soldierBLeftImage = null;
	private Image soldierBRightImage = null;
	private Image airEnemyLeftImage = null;
	private Image airEnemyRightImage = null;
	private Image bossImage = null;
	private Image helpImage;
	/**
	 * Backdrop of the scrolling credits screen. loadLogoImages loads it early, and the credits
	 * branch reloads it if it is null.
	 */
	private Image stageTitleImage;
	private Image stageTitleAltImage;

	private boolean keyHeld;
	/**
	 * processInput acts only when this is 0. It sets the value to 1, or to 2 on the menu and the
	 * confirmation screen, and run takes 1 off right after each call. With 1, a held key is read
	 * on every loop. With 2, the next loop is skipped, so the menu cursor moves at most every
	 * other loop, about every 200 ms.
	 */
	private int actionCooldown = 0;
	private int lastKey;
	/**
	 * A 7 × 7 grid of 32-pixel cells covering 224 × 224 pixels. A cell value v draws tile v - 1 of
	 * the stage's tile set, and 0 draws nothing. Every cell here is 1, so tile 0 fills the grid
	 * before the stage image is drawn over it.
	 */
	private byte[][] stageMapA = { { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 } };

	/**
	 * Stage 2 grid, same layout, drawn with tileSetB.
	 */
	private byte[][] stageMapB = { { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 } };

	/**
	 * Stage 3 grid, drawn with tileSetC.
	 */
	private byte[][] stageMapC = { { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 } };

	/**
	 * Seven 32 × 32 tiles per stage, built by loadStageTiles. The index is a map cell value minus
	 * 1.
	 */
	private Image[] tileSetA = new Image[7];
	private Image[] tileSetB = new Image[7];
	private Image[] tileSetC = new Image[7];
	/**
	 * Loop counter from 0 to 49. Updates run when it is at least 1, enemies act on even values,
	 * and wave logic runs on multiples of 5.
	 */
	private int tick = 0;

	/**
	 * Drawn at y 101, 126, 151 and 176, which are exactly the values menuSelectY takes, so the
	 * highlight and the selection are both matched by y.
	 */
	private final String[] menuItems = { "NEW GAME", "HELP", "ABOUT", "QUIT" };

	/**
	 * Each entity is an int array: [0] x, [1] y, [2] behaviour state, [3] animation frame, [4]
	 * kind and facing code, [5] life. Bosses add [6], which is set to 1 when the first boss kind
	 * starts its low-life phase.
	 */
	private Vector bossList = new Vector();
	private Vector groundEnemiesA = new Vector();
	private Vector groundEnemiesB = new Vector();
	private Vector airEnemies = new Vector();
	/**
	 * A pickup uses [0] x, [1] y and [3] type. run applies type 1, 2 or 3 on contact and then
	 * removes the pickup.
	 */
	private Vector pickupList = new Vector();
	/**
	 * Read only through randomInt.
	 */
	private Random random = new Random();

	/**
	 * False while the background can still scroll. It is set after 176 pixels of scrolling to the
	 * right, after which the player walks 8 px per step instead of the background moving. The wave
	 * logic clears it once stageClearTimer passes 1.
	 */
	private boolean scrolled = false;
	private int screen = stateLogo;
	/**
	 * Picks the cursor layout on the menu: 0 draws the icon at x 40 and 4 px lower, 1 draws it at
	 * x 30.
	 */
	private int menuVariant = 0;
	/**
	 * True while a number-key combo (states 30, 40 or 50) plays. render clears it on the combo's
	 * last frame.
	 */
	public boolean attacking = false;
	/**
	 * While true, the loop still draws and reads keys but skips every player, enemy and wave
	 * update.
	 */
	private boolean paused = false;
	/**
	 * Background shift from 0 to 172 in steps of 4. The stage image is drawn at -offset and at 176
	 * - offset, so the two copies always cover the 176-pixel width.
	 */
	private int scrollOffset = 0;

	private int playerX = 15;
	/**
	 * The up and down steps of 8 from 120 keep this between 80 and 152.
	 */
	private int playerY = 120;
	/**
	 * Action code: 0 idle or stepping down, 1 stepping left, 2 stepping right, 3 stepping up, 4
	 * and 5 attacks, 8 and 23 the special move by facing, 11 another attack, 16 stunned, 30, 40
	 * and 50 the number-key combos.
	 */
	private int playerState = 0;
	/**
	 * Y of the highlighted menu item, from 101 to 176 in steps of 25. processInput wraps it at
	 * both ends.
	 */
	private int menuSelectY = 101;
	/**
	 * Spare lives. Starting at 2, the third time energy drops below 0 fails the mission.
	 */
	private byte lives = 2;
	/**
	 * Counts updates spent stunned in state 16; it returns to 0 at 3.
	 */
	private byte stunTicks = 0;

	private boolean locked = false;
	private byte comboCount = 0;
	private byte busy = 0;
	/**
	 * 0 after a right step, which draws playerImage, and 1 after a left step, which draws
	 * playerImageAlt. It also decides which enemy kinds the player's hits can reach.
	 */
	private byte facing = 0;
	/**
	 * Flips after every finished attack, so the fire key alternates between attack states 4 and 5.
	 */
	private boolean crouching = false;
	/**
	 * A one-step latch. Input sets it when a step or attack starts, and the update for that state
	 * consumes it, so each press yields one step. While it is set, further movement keys are
	 * ignored.
	 */
	private boolean actionPending = false;

	/**
	 * Goes 0 to 1 at 3000 score, 1 to 2 at 9000 and 2 to 3 at 16000, each time spawning the boss
	 * of the current stage.
	 */
	private byte stageIndex = 0;
	/**
	 * A dying boss sets an odd value: 1 for the first boss, 3 for the second, 5 for the third.
	 * Later in the same loop, run replaces it with the next even value as it moves to stage 2,
	 * stage 3 or the ending.
	 */
	private byte missionResult = 0;
	private int score = 0;
	/**
	 * Counts from 0 to 140 in steps of 10 on the logo screen. The switch to the menu comes on the
	 * 15th loop, about 1.5 s.
	 */
	private int titleTimer = 0;
	/**
	 * Player health, at most 500. The HUD bar is energy / 5 px wide, so 500 draws 100 px. Input
	 * stops at 0, and a life is lost only once energy drops below 0.
	 */
	private int energy = 500;
	private byte comboPower = 0;
	/**
	 * Counts finished attacks and wraps to 0 after 9. At 2 or more, the up and down keys no longer
	 * change playerState. Left and right steps reset it to 0, and up and down steps reset it while
	 * it is below 4.
	 */
	private byte attackStreak = 0;
	/**
	 * Player frame number. Each state uses its own range (0..2 walking, 5..6 attacks, 9..13
	 * special move, 30.., 40.. and 50.. combos), and render picks the sprite cell from it.
	 */
	private byte animFrame = 0;
	/**
	 * How many enemies of the current wave have been spawned, from 0 to 3.
	 */
	private byte spawnStep = 0;
	/**
	 * Enemies killed in the current wave. Reaching 3 starts stageClearTimer.
	 */
	private byte killCount = 0;
	/**
	 * Counts wave-logic ticks after a wave is cleared. At 1 and 3 render shows the road sign,
	 * above 1 scrolling is allowed again, and at 4 the next wave begins.
	 */
	private byte stageClearTimer = 0;
	/**
	 * Stage 1, 2 or 3. It chooses the map, the tile set, the boss kind and the score threshold for
	 * the boss.
	 */
	private byte currentStage = 0;
	private int reserved = 0;
	private int stageAdvance = 0;
	private int lastHitX = 0;
	private int lastHitY = 0;

	/**
	 * The sizes are read before full-screen mode is set, so they are the canvas size at that
	 * moment. super(false) leaves key events on, so keyPressed and keyReleased are called.
	 */
	public GameScreen(gfmidlet midlet) {
		super(false);
		screenWidth = getWidth();
		screenHeight = getHeight();
		backgroundImage = null;
		this.midlet = midlet;
		setFullScreenMode(true);
		g = getGraphics();
		currentStage = 1;
	}

	/**
	 * Resumes drawing and updating. paused stays as hideNotify left it, so a game in progress
	 * waits for the pause key.
	 */
	public void showNotify() {
		hidden = false;
	}

	/**
	 * Stops drawing, updates and input while the canvas is hidden, and pauses play so it does not
	 * carry on unseen once shown again.
	 */
	public void hideNotify() {
		hidden = true;
		paused = true;
	}

	/**
	 * run loops without end, so each call starts another loop over the same fields.
	 */
	public final void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Drops the gameplay and stage images so the next game reloads them on demand, then requests
	 * garbage collection. The logo images, the menu icon and background, the ending image and the
	 * tile sets are left untouched.
	 */
	public final void unloadImages() {
		menuImage = null;
		roadImage = null;
		playerImage = null;
		playerImageAlt = null;
		soldierALeftImage = null;
		soldierARightImage = null;
		soldierBLeftImage = null;
		soldierBRightImage = null;
		airEnemyLeftImage = null;
		airEnemyRightImage = null;
		bossImage = null;
		a06Image = null;
		a04Image = null;
		a02Image = null;
		map1Image = null;
		map2Image = null;
		map3Image = null;
		helpImage = null;
		stageTitleImage = null;
		System.gc();
	}

	/**
	 * Called on each logo frame. It also loads the help and credits pictures so those screens find
	 * them ready. An IOException prints its trace and skips the images after it in the block,
	 * which are then retried on the next call.
	 */
	private final void loadLogoImages() {
		try {
			if (logoImage == null) {
				logoImage = Image.createImage("/logo.png");
			}
			if (moImage == null) {
				moImage = Image.createImage("/mo.png");
			}
			if (logo99Image == null) {
				logo99Image = Image.createImage("/logo99.png");
			}
			if (helpImage == null) {
				helpImage = Image.createImage("/bangzhu.png");
			}
			if (stageTitleImage == null) {
				stageTitleImage = Image.createImage("/stageTitle.png");
			}
			if (stageTitleAltImage == null) {
				stageTitleAltImage = Image.createImage("/stageTitle.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called on each menu frame. The logo images come back only if the logo screen is drawn again.
	 */
	private final void unloadLogoImages() {
		logo99Image = null;
		logoImage = null;
		moImage = null;
	}

	/**
	 * Called on each menu frame; the files are read only while a field is null.
	 */
	private final void loadMenuImages() {
		try {
			if (iconImage == null) {
				iconImage = Image.createImage("/ico.png");
			}
			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/0.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called on each play frame, so returning to the menu reloads both images.
	 */
	private final void unloadMenuImages() {
		iconImage = null;
		backgroundImage = null;
	}

	/**
	 * Loads the HUD frame, the road sign and both player strips, all needed from the first play
	 * frame.
	 */
	private final void loadHudImages() {
		try {
			if (menuImage == null) {
				menuImage = Image.createImage("/caidan.png");
			}
			if (roadImage == null) {
				roadImage = Image.createImage("/lu.png");
			}
			if (playerImage == null) {
				playerImage = Image.createImage("/1.png");
			}
			if (playerImageAlt == null) {
				playerImageAlt = Image.createImage("/2.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called on every frame of play. Each image is loaded only while its field is null. tileSetB/C
	 * tile i is a 32 × 32 window on its strip drawn at -i*32, so tile 3 shows strip columns
	 * 96..127. Entering a stage drops the previous stage image, and the ending screen drops
	 * map3 and loads the ending image.
	 */
	private final void loadStageTiles() {
		try {
			if (a06Image == null) {
				a06Image = Image.createImage("/a06.png");
			}

			int i;
			if (currentStage == 1) {
				for (i = 0; i < 7; ++i) {
					tileSetA[i] = Image.createImage(32, 32);
				}

				if (map1Image == null) {
					map1Image = Image.createImage("/map1.png");
				}
			}

			if (a04Image == null) {
				a04Image = Image.createImage("/a04.png");
			}

			if (currentStage == 2) {
				map1Image = null;

				for (i = 0; i < 7; ++i) {
					tileSetB[i] = Image.createImage(32, 32);
					tileSetB[i].getGraphics().drawImage(a04Image, -i * 32, 0, 0);
				}

				if (map2Image == null) {
					map2Image = Image.createImage("/map2.png");
				}
			}

			if (a02Image == null) {
				a02Image = Image.createImage("/a02.png");
			}

			if (currentStage == 3) {
				map2Image = null;

				for (i = 0; i < 7; ++i) {
					tileSetC[i] = Image.createImage(32, 32);
					tileSetC[i].getGraphics().drawImage(a02Image, -i * 32, 0, 0);
				}

				if (map3Image == null) {
					map3Image = Image.createImage("/map3.png");
				}
			}

			if (screen == stateEnding) {
				map3Image = null;
				if (endingImage == null) {
					endingImage = Image.createImage("/jies.png");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds a ground A enemy at (130, 120), chasing from frame 0 as kind 1, with 10 life.
	 */
	private final void spawnSoldierA() {
		try {
			if (soldierALeftImage == null) {
				soldierALeftImage = Image.createImage("/3.png");
			}

			if (soldierARightImage == null) {
				soldierARightImage = Image.createImage("/4.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		groundEnemiesA.addElement(new int[] { 130, 120, 0, 0, 1, 10 });
	}

	/**
	 * Adds a ground B enemy at (130, 130) as kind 2, facing left, with 10 life. Its frames come
	 * from two strips loaded on first use.
	 */
	private final void spawnSoldierB() {
		try {
			if (soldierBLeftImage == null) {
				soldierBLeftImage = Image.createImage("/5.png");
			}

			if (soldierBRightImage == null) {
				soldierBRightImage = Image.createImage("/6.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		groundEnemiesB.addElement(new int[] { 130, 130, 0, 0, 2, 10 });
	}

	/**
	 * Adds an air enemy at (130, 120) as kind 3, facing left, with 10 life.
	 */
	private final void spawnAirEnemy() {
		try {
			if (airEnemyLeftImage == null) {
				airEnemyLeftImage = Image.createImage("/7.png");
			}

			if (airEnemyRightImage == null) {
				airEnemyRightImage = Image.createImage("/8.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		airEnemies.addElement(new int[] { 130, 120, 0, 0, 3, 10 });
	}

	/**
	 * The boss kind equals currentStage, so stage 1 gives kind 1, stage 2 kind 2 and stage 3 kind
	 * 3. Y is 70 plus 0..109, giving 70 to 179. Life starts at 80 with the phase flag [6] clear.
	 */
	private final void spawnBoss() {
		try {
			if (bossImage == null) {
				bossImage = Image.createImage("/9.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		bossList.addElement(new int[] { 130, 70 + this.randomInt(110), 0, 0, currentStage, 80, 0 });
		System.gc();
	}

	/**
	 * Applies enemy attacks to the player once per update. An enemy hurts only on its attack
	 * frames, while within 3 px of playerY and 30 px of playerX (46 for one boss frame), and never
	 * while the player is in state 8, 10 or 11. A hit pushes the player 30 px to the side the
	 * enemy faces, then, depending on the branch, stuns with a 1 in 4 chance or shows hit frame
	 * 17, and takes energy.
	 */
	private final void checkCollisions() {
		int i;
		int[] enemy;
		for (i = 0; i < groundEnemiesA.size(); ++i) {
			enemy = (int[]) groundEnemiesA.elementAt(i);
			// Ground A attack frames are 3 and 4, each costing 2 energy per update. Frames change
			// only on even ticks, so one frame usually lasts two updates and costs 4 energy.
			if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 3
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				// Kind 1 faces left, so the player is set 30 px to the enemy's left. The push is
				// skipped once playerX is below 10, and the kind 5 push is skipped from x 130 on.
				if (enemy[4] == 1 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 5 && this.playerX < 130) {
					this.playerX = enemy[0] + 30;
				}

				// randomInt(4) returns 0 to 3, so the stun has a 1 in 4 chance.
				if (this.randomInt(4) == 3) {
					this.playerState = 16;
				} else {
					this.animFrame = 17;
				}

				this.energy -= 2;
			} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 2 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 6 && this.playerX < 130) {
					this.playerX = enemy[0] + 30;
				}

				if (this.randomInt(4) == 3) {
					this.playerState = 16;
				} else {
					this.animFrame = 17;
				}

				this.energy -= 2;
			}
		}

		// Ground B: frame 3 costs 2 energy and shows the hit frame without a stun chance, and
		// frame 4 costs 2 with the stun chance.
		for (i = 0; i < groundEnemiesB.size(); ++i) {
			enemy = (int[]) groundEnemiesB.elementAt(i);
			if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 3
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 2 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 6 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				this.animFrame = 17;
				this.energy -= 2;
			} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 2 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 6 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				if (this.randomInt(4) == 3) {
					this.playerState = 16;
				} else {
					this.animFrame = 17;
				}

				this.energy -= 2;
			}
		}

		// Air enemies hurt on frames 4 and 5, the two frames of their attack cycle.
		for (i = 0; i < airEnemies.size(); ++i) {
			enemy = (int[]) airEnemies.elementAt(i);
			if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 3 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 7 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				this.animFrame = 17;
				this.energy -= 2;
			} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 5
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 3 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 7 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				if (this.randomInt(4) == 3) {
					this.playerState = 16;
				} else {
					this.animFrame = 17;
				}

				this.energy -= 2;
			}
		}

		// Boss damage depends on kind. Kinds 1 and 4 hurt on frame 4 (2 energy) and frame 5 (3).
		// Kinds 3 and 6 hurt on frames 3 (1), 4 (2) and 5 (5). Kinds 2 and 5 hurt on frame 3 (2)
		// and frame 4 (3), and frame 4 reaches 46 px sideways.
		for (i = 0; i < bossList.size(); ++i) {
			enemy = (int[]) bossList.elementAt(i);
			if (enemy[4] == 1 || enemy[4] == 4) {
				if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
						&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
						&& enemy[0] >= this.playerX - 30) {
					if (enemy[4] == 1 && this.playerX >= 10) {
						this.playerX = enemy[0] - 30;
					}

					if (enemy[4] == 4 && this.playerX <= 130) {
						this.playerX = enemy[0] + 30;
					}

					this.energy -= 2;
				} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 5
						&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
						&& enemy[0] >= this.playerX - 30) {
					if (enemy[4] == 1 && this.playerX >= 10) {
						this.playerX = enemy[0] - 30;
					}

					if (enemy[4] == 4 && this.playerX <= 130) {
						this.playerX = enemy[0] + 30;
					}

					this.animFrame = 17;
					this.energy -= 3;
				}
			} else if (enemy[4] != 2 && enemy[4] != 5) {
				if (enemy[4] == 3 || enemy[4] == 6) {
					if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 3
							&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
							&& enemy[0] >= this.playerX - 30) {
						if (enemy[4] == 3 && this.playerX >= 10) {
							this.playerX = enemy[0] - 30;
						}

						if (enemy[4] == 6 && this.playerX <= 130) {
							this.playerX = enemy[0] + 30;
						}

						if (this.randomInt(4) == 3) {
							this.playerState = 16;
						} else {
							this.animFrame = 17;
						}

						--this.energy;
					} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
							&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3
							&& enemy[0] <= this.playerX + 30 && enemy[0] >= this.playerX - 30) {
						if (enemy[4] == 3 && this.playerX >= 10) {
							this.playerX = enemy[0] - 30;
						}

						if (enemy[4] == 6 && this.playerX <= 130) {
							this.playerX = enemy[0] + 30;
						}

						if (this.randomInt(4) == 3) {
							this.playerState = 16;
						} else {
							this.animFrame = 17;
						}

						this.energy -= 2;
					} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 5
							&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3
							&& enemy[0] <= this.playerX + 30 && enemy[0] >= this.playerX - 30) {
						if (enemy[4] == 3 && this.playerX >= 10) {
							this.playerX = enemy[0] - 30;
						}

						if (enemy[4] == 6 && this.playerX <= 130) {
							this.playerX = enemy[0] + 30;
						}

						if (this.randomInt(4) == 3) {
							this.playerState = 16;
						} else {
							this.animFrame = 17;
						}

						this.energy -= 5;
					}
				}
			} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 3
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 30
					&& enemy[0] >= this.playerX - 30) {
				if (enemy[4] == 2 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 5 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				this.animFrame = 17;
				this.energy -= 2;
			} else if (this.playerState != 11 && this.playerState != 10 && this.playerState != 8 && enemy[3] == 4
					&& enemy[1] <= this.playerY + 3 && enemy[1] >= this.playerY - 3 && enemy[0] <= this.playerX + 46
					&& enemy[0] >= this.playerX - 46) {
				if (enemy[4] == 2 && this.playerX >= 10) {
					this.playerX = enemy[0] - 30;
				}

				if (enemy[4] == 5 && this.playerX <= 130) {
					this.playerX = enemy[0] + 30;
				}

				this.animFrame = 17;
				this.energy -= 3;
			}
		}

	}

	/**
	 * nextInt can be negative, so the remainder lies between -(bound - 1) and bound - 1, and abs
	 * folds it into 0..bound - 1. For example, randomInt(110) gives 0 to 109.
	 */
	private final int randomInt(int bound) {
		return Math.abs(this.random.nextInt() % bound);
	}

	/**
	 * Moves every entity along with the background during a walk step. It adds 4 when stepping
	 * left while scrollOffset is above 0, and subtracts 4 when stepping right while not yet
	 * scrolled, matching the 4 px that run then applies to scrollOffset. It must run before run
	 * changes scrollOffset because it tests the old value. For example, at offset 4 a left step
	 * moves entities +4 and the offset then becomes 0.
	 */
	private final void scrollEntities() {
		int i;
		int[] entity;
		for (i = 0; i < groundEnemiesA.size(); ++i) {
			entity = (int[]) groundEnemiesA.elementAt(i);
			if (this.scrollOffset > 0 && this.playerState == 1 && this.actionPending) {
				entity[0] += 4;
			}

			if (this.playerState == 2 && !this.scrolled && this.actionPending) {
				entity[0] -= 4;
			}
		}

		for (i = 0; i < groundEnemiesB.size(); ++i) {
			entity = (int[]) groundEnemiesB.elementAt(i);
			if (this.scrollOffset > 0 && this.playerState == 1 && this.actionPending) {
				entity[0] += 4;
			}

			if (this.playerState == 2 && !this.scrolled && this.actionPending) {
				entity[0] -= 4;
			}
		}

		for (i = 0; i < airEnemies.size(); ++i) {
			entity = (int[]) airEnemies.elementAt(i);
			if (this.scrollOffset > 0 && this.playerState == 1 && this.actionPending) {
				entity[0] += 4;
			}

			if (this.playerState == 2 && !this.scrolled && this.actionPending) {
				entity[0] -= 4;
			}
		}

		for (i = 0; i < bossList.size(); ++i) {
			entity = (int[]) bossList.elementAt(i);
			if (this.scrollOffset > 0 && this.playerState == 1 && this.actionPending) {
				entity[0] += 4;
			}

			if (this.playerState == 2 && !this.scrolled && this.actionPending) {
				entity[0] -= 4;
			}
		}

		for (i = 0; i < pickupList.size(); ++i) {
			entity = (int[]) pickupList.elementAt(i);
			if (this.scrollOffset > 0 && this.playerState == 1 && this.actionPending) {
				entity[0] += 4;
			}

			if (this.playerState == 2 && !this.scrolled && this.actionPending) {
				entity[0] -= 4;
			}
		}

	}

	/**
	 * Draws one frame of the current screen into the buffer. It also loads or drops images for
	 * that screen, and for the number-key combos it advances animFrame and ends the combo, so a
	 * combo's length is counted in render calls.
	 */
	public void render() {
		// The 176 × 220 size is fixed here rather than taken from screenWidth and screenHeight.
		g.setClip(0, 0, 176, 220);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 176, 220);
		// 主画面循环
		switch (screen) {
		// 开机Logo
		case stateLogo:
			{
				this.loadLogoImages();
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(this.logoImage, 0, 0, 0);
				break;
			}
		// 品牌Logo
		case stateSplash:

			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(this.moImage, screenWidth / 2 - 60, screenHeight / 2 - 60, 0);
			break;
		// 背景Logo
		case stateIntro:
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(this.logo99Image, 16, 38, 0);
				break;
			}
		// 开始菜单
		case stateMenu:
			{
				unloadLogoImages();
				loadMenuImages();
				g.drawImage(this.backgroundImage, 0, 0, 0);
				// 按钮<1>
				if (menuVariant == 0) {
					// The selected item is drawn red and the others cyan, chosen by comparing
					// menuSelectY with each item's fixed y.
					g.drawImage(iconImage, 40, menuSelectY + 4, 0);
					if (menuSelectY == 101) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[0], 65, 101, 0);
					if (menuSelectY == 126) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[1], 65, 126, 0);
					if (menuSelectY == 151) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[2], 65, 151, 0);
					if (menuSelectY == 176) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[3], 65, 176, 0);
				}
				// 按钮<2>
				else if (menuVariant == 1) {
					g.drawImage(iconImage, 30, menuSelectY, 0);
					if (menuSelectY == 101) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[0], 65, 101, 0);
					if (menuSelectY == 126) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[1], 65, 126, 0);
					if (menuSelectY == 151) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[2], 65, 151, 0);
					if (menuSelectY == 176) {
						g.setColor(255, 0, 0);
					} else
						g.setColor(0, 255, 255);
					g.drawString(menuItems[3], 65, 176, 0);
				}
				break;
			}
		case statePlaying:
			{
				unloadMenuImages();
				loadHudImages();
			}
			// Called on every play frame, so a stage change made in run gets its tiles and map
			// built on the next draw.
			loadStageTiles();
			int row;
			int col;
			// Grid cells are drawn first and the stage image over them. A cell value v indexes
			// tile v - 1.
			if (currentStage == 1) {
				for (row = 0; row < 7; ++row) {
					for (col = 0; col < 7; ++col) {
						if (stageMapA[row][col] != 0) {
							g.drawImage(tileSetA[stageMapA[row][col] - 1], col * 32, row * 32, 0);
						}
					}
				}

				// At scrollOffset 40, the two copies sit at x -40 and 136, together filling the
				// 176-pixel width.
				g.drawImage(map1Image, -scrollOffset, 0, 0);
				g.drawImage(map1Image, 176 - scrollOffset, 0, 0);
			} else if (currentStage == 2) {
				for (row = 0; row < 7; ++row) {
					for (col = 0; col < 7; ++col) {
						if (stageMapB[row][col] != 0) {
							g.drawImage(tileSetB[stageMapB[row][col] - 1], col * 32, row * 32, 0);
						}
					}
				}

				g.drawImage(map2Image, -scrollOffset, 0, 0);
				g.drawImage(map2Image, 176 - scrollOffset, 0, 0);
			} else if (currentStage == 3) {
				for (row = 0; row < 7; ++row) {
					for (col = 0; col < 7; ++col) {
						if (stageMapC[row][col] != 0) {
							g.drawImage(tileSetC[stageMapC[row][col] - 1], col * 32, row * 32, 0);
						}
					}
				}

				g.drawImage(map3Image, -scrollOffset, 0, 0);
				g.drawImage(map3Image, 176 - scrollOffset, 0, 0);
			}
			// 任务完成提示
			if (missionResult == 1 || missionResult == 3 || missionResult == 5) {
				g.setColor(255, 0, 0);
				g.drawString("Mission finished", 50, 50, 0);
			}
			// 暂停页面
			if (paused) {
				g.setClip(0, 0, 176, 220);
				g.setColor(0, 255, 255);
				g.drawString("Pausing", 88, 80, 17);
				g.setColor(255, 0, 0);
				g.drawString("Continue", this.getWidth(), this.getHeight(), 40);
				g.setColor(255, 0, 0);
				g.drawString("Menu", 10, this.getHeight(), 36);
			}
			// The "Menu" label is drawn on every play frame. The bottom-right corner shows "Pause"
			// while running and "Continue" while paused.
			g.setColor(255, 0, 0);
			g.drawString("Menu", 10, this.getHeight(), 36);
			if (!paused) {
				g.setColor(255, 0, 0);
				g.drawString("Pause", this.getWidth(), this.getHeight(), 40);
			}
			// 关卡提示图
			if (stageClearTimer == 1 || stageClearTimer == 3) {
				g.drawImage(roadImage, 130, 90, 0);
			}
			// 菜单、血条
			g.drawImage(menuImage, 0, 0, 0);
			g.setColor(0, 255, 255);
			g.fillRoundRect(55, 7, energy / 5, 9, 11, 5);
			// Boss血条显示
			int[] enemy;
			// The boss bar width equals its life, 80 px at spawn. It is green above 50, yellow
			// from 31 to 50, and red at 30 or below.
			for (row = 0; row < bossList.size(); ++row) {
				enemy = (int[]) bossList.elementAt(row);
				if (enemy[5] > 50) {
					g.setColor(0, 255, 0);
				} else if (enemy[5] > 30 && enemy[5] <= 50) {
					g.setColor(255, 255, 0);
				} else {
					g.setColor(255, 0, 0);
				}

				g.fillRect(0, 180, enemy[5], 5);
				g.setColor(0, 0, 255);
				g.drawRect(0, 180, enemy[5], 5);

				// 绘制boss
				if (enemy[0] < 150 && enemy[0] > -50) {
					if (enemy[0] < 180 && enemy[4] == 1) {
						if (enemy[3] == 0) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0], enemy[1], 0);
						} else if (enemy[3] == 1) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 38, enemy[1], 0);
						} else if (enemy[3] == 2) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 76, enemy[1], 0);
						} else if (enemy[3] == 3) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 114, enemy[1], 0);
						} else if (enemy[3] == 4) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 152, enemy[1], 0);
						} else if (enemy[3] == 5) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 201, enemy[1], 0);
						} else if (enemy[3] == 6) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 257, enemy[1], 0);
						} else if (enemy[3] == 7) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 306, enemy[1], 0);
						} else if (enemy[3] == 8) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 362, enemy[1], 0);
						} else if (enemy[3] == 9) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 400, enemy[1], 0);
						} else if (enemy[3] == 10) {
							g.setClip(enemy[0], enemy[1], 59, 61);
							g.drawImage(bossImage, enemy[0] - 438, enemy[1], 0);
						}
					}

					if (enemy[0] < 180 && enemy[4] == 2) {
						if (enemy[3] == 0) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0], enemy[1], 0);
						} else if (enemy[3] == 1) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 38, enemy[1], 0);
						} else if (enemy[3] == 2) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 76, enemy[1], 0);
						} else if (enemy[3] == 3) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 114, enemy[1], 0);
						} else if (enemy[3] == 4) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 152, enemy[1], 0);
						} else if (enemy[3] == 5) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 201, enemy[1], 0);
						} else if (enemy[3] == 6) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 257, enemy[1], 0);
						} else if (enemy[3] == 7) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 306, enemy[1], 0);
						} else if (enemy[3] == 8) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 362, enemy[1], 0);
						} else if (enemy[3] == 9) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 400, enemy[1], 0);
						} else if (enemy[3] == 10) {
							g.setClip(enemy[0], enemy[1], 59, 61);
							g.drawImage(bossImage, enemy[0] - 438, enemy[1], 0);
						}
					}

					if (enemy[0] < 180 && enemy[4] == 3) {
						if (enemy[3] == 0) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0], enemy[1], 0);
						} else if (enemy[3] == 1) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 38, enemy[1], 0);
						} else if (enemy[3] == 2) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 76, enemy[1], 0);
						} else if (enemy[3] == 3) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 114, enemy[1], 0);
						} else if (enemy[3] == 4) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 152, enemy[1], 0);
						} else if (enemy[3] == 5) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 201, enemy[1], 0);
						} else if (enemy[3] == 6) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 257, enemy[1], 0);
						} else if (enemy[3] == 7) {
							g.setClip(enemy[0], enemy[1], 56, 61);
							g.drawImage(bossImage, enemy[0] - 306, enemy[1], 0);
						} else if (enemy[3] == 8) {
							g.setClip(enemy[0], enemy[1], 49, 61);
							g.drawImage(bossImage, enemy[0] - 362, enemy[1], 0);
						} else if (enemy[3] == 9) {
							g.setClip(enemy[0], enemy[1], 38, 61);
							g.drawImage(bossImage, enemy[0] - 400, enemy[1], 0);
						} else if (enemy[3] == 10) {
							g.setClip(enemy[0], enemy[1], 59, 61);
							g.drawImage(bossImage, enemy[0] - 438, enemy[1], 0);
						}
					}
				}
			}
			// 小怪血条显示
			for (row = 0; row < groundEnemiesA.size(); ++row) {
				enemy = (int[]) groundEnemiesA.elementAt(row);
				// An enemy's bar is drawn only while it is in attack state 1. Its width is life ×
				// 4, so 10 life fills the 40 px outline.
				if (enemy[2] == 1) {
					g.setColor(0, 255, 0);
					g.fillRect(20, 180, enemy[5] * 4, 5);
					g.setColor(0, 0, 255);
					g.drawRect(20, 180, 40, 5);
				}
				// 绘制小怪
				if (enemy[0] < 180 && enemy[4] == 1) {
					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 50 * enemy[3], enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 56, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 109, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 164, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 223, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 280, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierALeftImage, enemy[0] - 332, enemy[1], 0);
					}
				}
				if (enemy[0] > 0 && enemy[4] == 5) {
					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 50 * enemy[3], enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 56, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 109, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 164, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 223, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 280, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 50, 50);
						g.drawImage(soldierARightImage, enemy[0] - 332, enemy[1], 0);
					}
				}
			}

			for (row = 0; row < groundEnemiesB.size(); ++row) {
				enemy = (int[]) groundEnemiesB.elementAt(row);
				if (enemy[2] == 1) {
					g.setColor(0, 255, 0);
					g.fillRect(20, 180, enemy[5] * 4, 5);
					g.setColor(0, 0, 255);
					g.drawRect(20, 180, 40, 5);
				}

				// Ground B cells are 49 to 54 px wide. Kind 2 frame 0 is drawn 5 px right of the
				// enemy's x.
				if (enemy[0] < 180 && enemy[4] == 2) {
					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBLeftImage, enemy[0] + 5, enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 55, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 115, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 165, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 224, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 278, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 50, 48);
						g.drawImage(soldierBLeftImage, enemy[0] - 328, enemy[1], 0);
					}
				}
				if (enemy[4] == 6) {

					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBRightImage, enemy[0], enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 55, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 115, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 54, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 165, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 224, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 49, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 278, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 50, 48);
						g.drawImage(soldierBRightImage, enemy[0] - 328, enemy[1], 0);
					}
				}
			}

			for (row = 0; row < airEnemies.size(); ++row) {
				enemy = (int[]) airEnemies.elementAt(row);
				if (enemy[2] == 1) {
					g.setColor(0, 255, 0);
					g.fillRect(20, 180, enemy[5] * 4, 5);
					g.setColor(0, 0, 255);
					g.drawRect(20, 180, 40, 5);
				}

				// Every air-enemy cell offset carries an extra 16 px shift to the left.
				if (enemy[0] < 180 && enemy[4] == 3) {
					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 16, enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 48 - 16, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 91 - 16, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 9 - 16, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 141 - 16, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 189 - 16, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 244 - 16, enemy[1], 0);
					}
					if (enemy[3] == 7) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyLeftImage, enemy[0] - 299 - 16, enemy[1], 0);
					}
				}

				if (enemy[0] > 0 && enemy[4] == 7) {
					if (enemy[3] == 0) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 16, enemy[1], 0);
					}
					if (enemy[3] == 1) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 48 - 16, enemy[1], 0);
					}
					if (enemy[3] == 2) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 91 - 16, enemy[1], 0);
					}
					if (enemy[3] == 3) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 9 - 16, enemy[1], 0);
					}
					if (enemy[3] == 4) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 141 - 16, enemy[1], 0);
					}
					if (enemy[3] == 5) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 189 - 16, enemy[1], 0);
					}
					if (enemy[3] == 6) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 244 - 16, enemy[1], 0);
					}
					if (enemy[3] == 7) {
						g.setClip(enemy[0], enemy[1], 43, 49);
						g.drawImage(airEnemyRightImage, enemy[0] - 299 - 16, enemy[1], 0);
					}
				}
			}
			// 绘制英雄
			if (playerX < 180) {
				if (facing == 0 && this.playerState != 10 && this.playerState != 8 && this.playerState != 11) {
					switch (animFrame) {
					case 0:
						g.setClip(playerX, playerY, 31, 46);
						g.drawImage(playerImage, playerX, playerY, 0);
						break;
					case 1:
						g.setClip(playerX, playerY, 30, 46);
						g.drawImage(playerImage, playerX - 35, playerY, 0);
						break;
					case 2:
						g.setClip(playerX, playerY, 31, 46);
						g.drawImage(playerImage, playerX - 68, playerY, 0);
						break;
					case 3:
						g.setClip(playerX, playerY, 38, 46);
						g.drawImage(playerImage, playerX - 111, playerY, 0);
						break;
					case 4:
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImage, playerX - 146, playerY, 0);
						break;
					case 5:
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImage, playerX - 143, playerY, 0);
						break;
					case 6:
						g.setClip(playerX, playerY, 42, 46);
						g.drawImage(playerImage, playerX - 222, playerY, 0);
						break;

					// The hit frame comes from a lower row of the strip, shifted up 100 px.
					case 17:
						g.setClip(playerX, playerY, 36, 46);
						g.drawImage(playerImage, playerX - 54, playerY - 100, 0);
						break;
					case 20:
						g.setClip(playerX, playerY, 50, 39);
						g.drawImage(playerImage, playerX, playerY - 106, 0);
						break;
					}
				}

				// The special move facing right shows frames 10 to 13 from the row 49 px down.
				if (playerState == 8) {
					switch (animFrame) {
					case 10:
						System.out.println("222222");
						g.setClip(playerX, playerY, 30, 46);
						g.drawImage(playerImage, playerX - 111, playerY - 49, 0);
						break;
					case 11:
						System.out.println("333333");
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImage, playerX - 145, playerY - 49, 0);
						break;
					case 12:
						System.out.println("444444");
						g.setClip(playerX, playerY, 30, 46);
						g.drawImage(playerImage, playerX - 111, playerY - 49, 0);
						break;
					case 13:
						System.out.println("555555");
						g.setClip(playerX, playerY, 45, 52);
						g.drawImage(playerImage, playerX - 184, playerY - 49, 0);
						break;
					}
				}

				// The mirror of state 8 for facing left, using the other strip.
				if (playerState == 23) {
					switch (animFrame) {
					case 10:
						g.setClip(playerX, playerY, 30, 46);
						g.drawImage(playerImageAlt, playerX - 111, playerY - 49, 0);
						break;
					case 11:
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImageAlt, playerX - 145, playerY - 49, 0);
						break;
					case 12:
						g.setClip(playerX, playerY, 30, 46);
						g.drawImage(playerImageAlt, playerX - 111, playerY - 49, 0);
						break;
					case 13:
						g.setClip(playerX, playerY, 44, 52);
						g.drawImage(playerImageAlt, playerX - 184, playerY - 49, 0);
						break;
					}
				}

				if (facing == 1 && this.playerState != 11 && this.playerState != 8 && this.playerState != 10) {
					switch (animFrame) {
					case 0:
						g.setClip(playerX, playerY, 31, 46);
						g.drawImage(playerImageAlt, playerX, playerY, 0);
						break;
					case 1:
						g.setClip(playerX, playerY, 33, 46);
						g.drawImage(playerImageAlt, playerX - 33, playerY, 0);
						break;
					case 2:
						g.setClip(playerX, playerY, 33, 46);
						g.drawImage(playerImageAlt, playerX - 66, playerY, 0);
						break;
					case 3:
						g.setClip(playerX, playerY, 38, 46);
						g.drawImage(playerImageAlt, playerX - 111, playerY, 0);
						break;
					case 4:
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImageAlt, playerX - 146, playerY, 0);
						break;
					case 5:
						g.setClip(playerX, playerY, 38, 46);
						g.drawImage(playerImageAlt, playerX - 182, playerY, 0);
						break;
					case 6:
						g.setClip(playerX, playerY, 42, 46);
						g.drawImage(playerImageAlt, playerX - 222, playerY, 0);
						break;
					case 17:
						g.setClip(playerX, playerY, 36, 46);
						g.drawImage(playerImageAlt, playerX - 54, playerY - 100, 0);
						break;

					case 20:
						g.setClip(playerX, playerY, 50, 39);
						g.drawImage(playerImageAlt, playerX, playerY - 106, 0);
						break;
					}
				}

				// 连招动作（0键）
				if (playerState == 30 && attacking == true) {
					switch (animFrame) {
					case 30:
						g.setClip(playerX - 1, playerY, 34, 47);
						g.drawImage(playerImage, playerX, playerY - 49, 0);
						animFrame++;
						break;

					case 31:
						g.setClip(playerX, playerY - 25, 34, 47);
						g.drawImage(playerImage, playerX - 40, playerY - 49 - 25, 0);
						animFrame++;
						break;

					case 32:
						g.setClip(playerX, playerY - 30, 34, 47);
						g.drawImage(playerImage, playerX - 40, playerY - 49 - 30, 0);
						animFrame++;
						break;

					case 33:
						g.setClip(playerX, playerY - 35, 34, 47);
						g.drawImage(playerImage, playerX - 40, playerY - 49 - 35, 0);
						animFrame++;
						break;

					case 34:
						g.setClip(playerX, playerY - 35, 34, 47);
						g.drawImage(playerImage, playerX - 73, playerY - 49 - 35, 0);
						animFrame++;
						break;

					case 35:
						g.setClip(playerX, playerY - 30, 34, 47);
						g.drawImage(playerImage, playerX - 73, playerY - 49 - 30, 0);
						animFrame++;
						break;

					case 36:
						g.setClip(playerX, playerY - 25, 34, 47);
						g.drawImage(playerImage, playerX - 73, playerY - 49 - 25, 0);
						animFrame++;
						break;

					case 37:
						g.setClip(playerX, playerY, 34, 47);
						g.drawImage(playerImage, playerX, playerY - 49, 0);
						attacking = false;
						animFrame = 0;
						playerState = 0;
						break;
					}
				}

				// 连招动作（3键）
				if (playerState == 50 && attacking == true) {
					switch (animFrame) {
					case 50:
						if (playerX < 208) {
							System.out.println(animFrame);
							g.setClip(playerX, playerY, 34, 47);
							g.drawImage(playerImage, playerX, playerY, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX, playerY, 34, 47);
							g.drawImage(playerImage, playerX, playerY, 0);
							animFrame++;
						}
						break;

					case 51:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 25, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 25 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX, playerY - 25, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 25 - 48, 0);
							animFrame++;
						}
						break;

					case 52:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 30, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 30 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX, playerY - 30, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 30 - 48, 0);
							animFrame++;
						}
						break;

					case 53:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 35, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 35 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX + 3, playerY - 35, 34, 47);
							g.drawImage(playerImage, playerX - 40 + 3, playerY - 35 - 48, 0);
							animFrame++;
						}
						break;

					case 54:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 35, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 35 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX + 3, playerY - 35, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 35 - 48, 0);
							animFrame++;
						}
						break;

					case 55:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 30, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 30 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX + 3, playerY - 30, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 30 - 48, 0);
							animFrame++;
						}
						break;

					case 56:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY - 25, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 25 - 48, 0);
							animFrame++;
						} else {
							playerX = 206;
							g.setClip(playerX, playerY - 25, 34, 47);
							g.drawImage(playerImage, playerX - 73 + 3, playerY - 25 - 48, 0);
							animFrame++;
						}
						break;

					case 57:
						if (playerX < 208) {
							g.setClip(playerX + 3, playerY, 34, 47);
							g.drawImage(playerImage, playerX + 3, playerY - 48, 0);
							attacking = false;
							animFrame = 0;
							playerState = 0;
						} else {
							playerX = 206;
						}

						g.setClip(playerX, playerY, 35, 47);
						g.drawImage(playerImage, playerX, playerY - 48, 0);
						animFrame = 0;
						attacking = false;
						playerState = 0;
						break;
					}
				}
				// 连招动作（1键）
				if (playerState == 40 && attacking == true) {
					switch (animFrame) {
					case 40:
						g.setClip(playerX + 1, playerY, 30, 47);
						g.drawImage(playerImageAlt, playerX, playerY, 0);
						animFrame++;
						break;
					case 41:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 25, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 25 - 49, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 25, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 25 - 49, 0);
							animFrame++;
						}
						break;
					case 42:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 30, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 30 - 49, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 30, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 30 - 49, 0);
							animFrame++;
						}
						break;

					case 43:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 35, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 35, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 35, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 31, playerY - 35 - 49, 0);
							animFrame++;
						}
						break;

					case 44:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 35, 30, 47);
							g.drawImage(playerImageAlt, playerX - 72, playerY - 35 - 49, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 35, 30, 47);
							g.drawImage(playerImageAlt, playerX - 72, playerY - 35 - 49, 0);
							animFrame++;
						}
						break;

					case 45:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 30, 30, 47);
							g.drawImage(playerImageAlt, playerX - 72, playerY - 30 - 49, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 30, 30, 47);
							g.drawImage(playerImageAlt, playerX - 72, playerY - 30 - 49, 0);
							animFrame++;
						}
						break;

					case 46:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY - 25, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 72, playerY - 25 - 49, 0);
							animFrame++;
						} else {
							playerX = 2;
							g.setClip(playerX + 1, playerY - 25, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3 - 72, playerY - 25 - 49, 0);
							animFrame++;
						}
						break;

					case 47:
						if (playerX > 2) {
							g.setClip(playerX + 1, playerY, 30, 47);
							g.drawImage(playerImageAlt, playerX - 3, playerY, 0);
							attacking = false;
							animFrame = 0;
							playerState = 0;
						} else {
							playerX = 2;
						}

						g.setClip(playerX + 1, playerY, 30, 47);
						g.drawImage(playerImageAlt, playerX - 3, playerY, 0);
						attacking = false;
						animFrame = 0;
						playerState = 0;
						break;
					}
				}

				// The state 11 attack shows frames 7 to 9 from the left-facing strip.
				if (playerState == 11) {
					if (animFrame == 7) {
						g.setClip(playerX, playerY, 35, 46);
						g.drawImage(playerImageAlt, playerX - 137, playerY, 0);
					} else if (animFrame == 8) {
						g.setClip(playerX, playerY, 38, 46);
						g.drawImage(playerImageAlt, playerX - 172, playerY, 0);
					} else if (animFrame == 9) {
						g.setClip(playerX, playerY, 42, 46);
						g.drawImage(playerImageAlt, playerX - 210, playerY, 0);
					}
				}
			}
			break;
		// The help picture is reloaded here if something has dropped it.
		case stateHelp:

			try {
				if (helpImage == null) {
					helpImage = Image.createImage("/bangzhu.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(255, 255, 0);
			g.drawImage(helpImage, 0, 0, 0);

			break;
		// loadStageTiles loads the ending image on this screen. Setting paused stops the
		// update block while this screen is shown.
		case stateEnding:
			{
				loadStageTiles();

				g.drawImage(endingImage, 0, 0, 0);
				paused = true;
				g.setColor(255, 255, 0);
				g.drawString("Back", this.getWidth(), this.getHeight(), 40);
				break;
			}
		// Red text over the white fill. Any key then returns to the menu through processInput.
		case stateFailed:
			g.setColor(255, 0, 0);
			g.drawString("Mission failed", 50, 50, 0);
			g.drawString("Any key to back Main Menu", 10, 90, 0);
			paused = true;
			break;
		// Lines are 20 px apart, starting at creditsY, which run moves up 2 px per loop. The text
		// spans 680 px, so it restarts at the bottom once creditsY passes -690.
		case stateCredits:

			try {
				if (stageTitleImage == null) {
					stageTitleImage = Image.createImage("/stageTitle.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 220);

			g.setColor(255, 255, 0);
			g.drawImage(stageTitleImage, 0, 0, 0);

			g.setColor(255, 255, 255);
			g.drawString("Acmeplay is", this.getWidth() / 2, creditsY, 17);
			g.drawString("a professional ", this.getWidth() / 2, creditsY + 20, 17);
			g.drawString("company which ", this.getWidth() / 2, creditsY + 40, 17);
			g.drawString("deals in ", this.getWidth() / 2, creditsY + 60, 17);
			g.drawString("mobile games ", this.getWidth() / 2, creditsY + 80, 17);
			g.drawString("and other mobile ", this.getWidth() / 2, creditsY + 100, 17);
			g.drawString("products,you can ", this.getWidth() / 2, creditsY + 120, 17);
			g.drawString("find the best,", this.getWidth() / 2, creditsY + 140, 17);
			g.drawString("and cheapest ", this.getWidth() / 2, creditsY + 160, 17);
			g.drawString("games herewhich ", this.getWidth() / 2, creditsY + 180, 17);
			g.drawString("can make your ", this.getWidth() / 2, creditsY + 200, 17);
			g.drawString("game experience ", this.getWidth() / 2, creditsY + 220, 17);
			g.drawString("much more ", this.getWidth() / 2, creditsY + 240, 17);
			g.drawString("wonderful, each ", this.getWidth() / 2, creditsY + 260, 17);
			g.drawString("game is selected ", this.getWidth() / 2, creditsY + 280, 17);
			g.drawString("carefully by our ", this.getWidth() / 2, creditsY + 300, 17);
			g.drawString("professional ", this.getWidth() / 2, creditsY + 320, 17);
			g.drawString("staffs in order ", this.getWidth() / 2, creditsY + 340, 17);
			g.drawString("to make you ", this.getWidth() / 2, creditsY + 360, 17);
			g.drawString("satisfied. If ", this.getWidth() / 2, creditsY + 380, 17);
			g.drawString("you have any ", this.getWidth() / 2, creditsY + 400, 17);
			g.drawString("questions or ", this.getWidth() / 2, creditsY + 420, 17);
			g.drawString("suggestions, ", this.getWidth() / 2, creditsY + 440, 17);
			g.drawString("please login ", this.getWidth() / 2, creditsY + 460, 17);
			g.drawString("our website:", this.getWidth() / 2, creditsY + 480, 17);
			g.drawString("www.acmeplay.example", this.getWidth() / 2, creditsY + 500, 17);
			g.drawString("to find the", this.getWidth() / 2, creditsY + 520, 17);
			g.drawString("answers or", this.getWidth() / 2, creditsY + 540, 17);
			g.drawString("email us at", this.getWidth() / 2, creditsY + 560, 17);
			g.drawString("support@acmeplay", this.getWidth() / 2, creditsY + 580, 17);
			g.drawString(".example,", this.getWidth() / 2, creditsY + 600, 17);
			g.drawString("we will be", this.getWidth() / 2, creditsY + 620, 17);
			g.drawString("always there", this.getWidth() / 2, creditsY + 640, 17);
			g.drawString("and waiting", this.getWidth() / 2, creditsY + 660, 17);
			g.drawString(" for you!", this.getWidth() / 2, creditsY + 680, 17);

			g.drawString("Back", this.getWidth(), this.getHeight(), 40);
			break;
		// Shows the current stage image under the question. processInput handles the answer: -6
		// leaves for the menu and -7 returns to play.
		case statePauseQuit:
			switch (currentStage) {
			case 1:
				g.drawImage(map1Image, 0, 0, 0);
				break;
			case 2:
				g.drawImage(map2Image, 0, 0, 0);
				break;
			case 3:
				g.drawImage(map3Image, 0, 0, 0);
				break;
			default:
				break;
			}
			g.setColor(255, 0, 0);
			g.drawString("Are you sure back to ", 88, 70, 17);
			g.drawString("  the Main Menu ?", 88, 90, 17);
			g.drawString("Yes", 40, 120, 0);
			g.drawString("No", 120, 120, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Only the latest key is kept. Releasing a key clears keyHeld but leaves lastKey, and the loop
	 * reads input only while keyHeld is true. The soft keys in play and on the confirmation, any
	 * key on the ending and failed screens, and reaching those two screens clear keyHeld too, so
	 * one press acts only once.
	 */
	public final void keyPressed(int keyCode) {
		keyHeld = true;
		lastKey = keyCode;
	}

	public final void keyReleased(int keyCode) {
		keyHeld = false;
	}

	// 开始新游戏时重置所有状态
	private void startNewGame() {
		// Clearing paused lets the update block run; the logo-to-menu switch had set it.
		screen = statePlaying;
		paused = false;
		animFrame = 0;
		playerState = 0;
		missionResult = 0;
		stageIndex = 0;
		energy = 500;
		busy = 0;
		comboCount = 0;
		attackStreak = 0;
		lives = 2;
		playerX = 15;
		playerY = 120;
		score = 0;
		scrollOffset = 0;
		stageClearTimer = 0;
		spawnStep = 0;
		killCount = 0;
		// scrolled, facing, crouching and actionPending are not reset here and carry over from the
		// last game.
		bossList.removeAllElements();
		groundEnemiesA.removeAllElements();
		groundEnemiesB.removeAllElements();
		airEnemies.removeAllElements();
		pickupList.removeAllElements();
		// Stage 1 is set last, and the next render loads its tiles and map.
		currentStage = 1;
	}

	/**
	 * Acts on lastKey for the current screen at most once per cooldown, then flushes the buffer.
	 * run calls it only while a key is held.
	 */
	private final void processInput() {
		if (actionCooldown == 0) {
			actionCooldown = 1;
			switch (screen) {
			// 开始菜单
			case stateMenu:
				actionCooldown = 2;
				// Up and down move the cursor by 25 and break out of pick, which skips selection.
				// Keys -6, -5 and -53 all reach the selection switches below, so each starts the
				// highlighted item.
				pick: {
					menuKey: {
						switch (lastKey) {
						// 选择
						case -53:
							break menuKey;
						case -6:
							switch (menuSelectY) {
							case 101:
								startNewGame();
								break;

							case 126:
								screen = stateHelp;
								break;

							case 151:
								screen = stateCredits; // 菜单名字——ABOUT
								break;

							case 176:
								midlet.notifyDestroyed(); // 菜单名字——QUIT
								break;

							default:
								break;
							}
							break;
						case -5:
							break;
						// 向下
						case -2:
							menuSelectY += 25;
							break pick;
						// 向上
						case -1:
							menuSelectY -= 25;
							break pick;
						default:
							break pick;
						}
						switch (menuSelectY) {
						case 101:
							startNewGame();
							break;

						case 126:
							screen = stateHelp;
							break;

						case 151:
							screen = stateCredits; // 菜单名字——ABOUT
							break;

						case 176:
							midlet.notifyDestroyed(); // 菜单名字——QUIT
							break;

						default:
							break;
						}
					}
					switch (menuSelectY) {
					case 101:
						startNewGame();
						break;

					case 126:
						screen = stateHelp;
						break;

					case 151:
						screen = stateCredits; // 菜单名字——ABOUT
						break;

					case 176:
						midlet.notifyDestroyed(); // 菜单名字——QUIT
						break;

					default:
						break;
					}
				}
				// Wraps the cursor: 101 - 25 = 76 becomes 176, and 176 + 25 = 201 becomes 101.
				if (menuSelectY < 101)
					menuSelectY = 176;
				if (menuSelectY > 176)
					menuSelectY = 101;
				break;
			case statePlaying:
				// Gameplay input is accepted only with energy left, outside the special move and
				// while busy is 0. The negative codes are the joystick and the soft keys.
				if (energy > 0 && playerState != 8 && playerState != 23 && busy == 0) {
					// Up and down change playerState only while attackStreak is below 2, but they
					// set actionPending either way.
					if (!locked && !actionPending && (lastKey == -1 || lastKey == KEY_NUM2)) {
						if (attackStreak < 2) {
							playerState = 3;
						}
						actionPending = true;
						comboCount = 0;
					}
					if (!locked && !actionPending && (lastKey == -2 || lastKey == KEY_NUM8)) {
						if (attackStreak < 2) {
							if (playerState == 12) {
								if (comboCount < 2) {
									comboCount++;
								}
							} else {
								playerState = 0;
							}
						}
						actionPending = true;
					}
					// Left sets facing 1 and right facing 0. The step itself happens in run, 4 px
					// or 8 px once scrolled.
					if (!locked && !actionPending && playerState != 12 && (lastKey == -3 || lastKey == KEY_NUM4)) {
						playerState = 1;
						facing = 1;
						comboCount = 0;
						actionPending = true;
					}
					if (!locked && !actionPending && playerState != 12 && (lastKey == -4 || lastKey == KEY_NUM6)) {
						playerState = 2;
						comboCount = 0;
						facing = 0;
						actionPending = true;
					}
					// Fire starts an attack only when no step is pending: state 5 if crouching is
					// set, otherwise 4, both at animFrame 5. run then advances the frames until
					// they pass 6.
					if (lastKey == -5 || lastKey == KEY_NUM5) {
						if (playerState == 12) {
							if (comboCount >= 2 && comboPower >= 12) {
								animFrame = 4;
								playerState = 13;
							} else {
								animFrame = 6;
								playerState = 11;
							}
							actionPending = true;
						}
						if (!actionPending) {
							actionPending = true;
							if (!crouching) {
								playerState = 4;
							}
							if (crouching) {
								playerState = 5;
							}
							if (playerState == 4) {
								animFrame = 5;
							}
							if (playerState == 5) {
								animFrame = 5;
							}
						}
						if (playerState == 6) {
							playerState = 9;
						}
						if (playerState == 7) {
							playerState = 14;
						}
					}
					// The special move needs more than 5 energy and costs 5. It is state 8 when
					// facing right and 23 when facing left, starting at frame 9.
					if (lastKey == KEY_NUM9 && energy > 5) {
						if (facing == 0) {
							playerState = 8;
						} else {
							System.out.println("11111");
							playerState = 23;
						}
						energy -= 5;
						animFrame = 9;
						comboCount = 0;
					}
					// Keys 0, 1 and 3 start the combos. Each sets state and frame to the same
					// number, which render then counts up.
					if (lastKey == KEY_NUM0) {
						playerState = 30;
						animFrame = 30;
						attacking = true;
					}
					if (lastKey == KEY_NUM1) {
						playerState = 40;
						animFrame = 40;
						attacking = true;
					}
					if (lastKey == KEY_NUM3) {
						playerState = 50;
						animFrame = 50;
						attacking = true;
					}
				}
				// -6 opens the quit confirmation and pauses play; it is ignored while already
				// paused.
				if (lastKey == -6 && !paused) {
					screen = statePauseQuit;
					paused = true;
					keyHeld = false;
				}
				if (lastKey == -7) {
					if (!paused) {
						paused = true;
					} else {
						paused = false;
					}
					keyHeld = false;
				}
				break;
			case stateHelp:
				if (lastKey == -7) {
					screen = stateMenu;
				}
				break;
			case stateEnding:
				// Any nonzero key drops the game images and returns to the menu.
				if (lastKey != 0) {
					unloadImages();
					screen = stateMenu;
					keyHeld = false;
				}
				break;
			case stateFailed:
				if (lastKey != 0) {
					unloadImages();
					screen = stateMenu;
					keyHeld = false;
				}
				break;
			case stateCredits:
				if (lastKey == -7) {
					screen = stateMenu;
				}
				break;
			case statePauseQuit:
				// Both answers set a cooldown of 2, so the key that answered is not read again on
				// the next loop.
				switch (lastKey) {
				case -7:
					actionCooldown = 2;
					screen = statePlaying;
					paused = false;
					keyHeld = false;
					break;
				case -6:
					actionCooldown = 2;
					screen = stateMenu;
					unloadImages();
					keyHeld = false;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			this.flushGraphics();
		}
	}

	/**
	 * Top of the credits text. It starts at 0 and run moves it only while the credits screen is
	 * shown.
	 */
	private int creditsY;
	/**
	 * While set, run neither draws, updates nor reads keys; only the credits scroll keeps moving.
	 */
	private boolean hidden;

	/**
	 * Each loop scrolls the credits, then, if the canvas is shown, draws, updates unless paused,
	 * reads input, applies stage changes and flushes, then sleeps 100 ms. Every speed in the game
	 * is therefore per loop, about 10 per second plus the work time.
	 */
	public void run() {

		while (true) {
			// 关于页面字幕滚动，滚出屏幕后从底部重新开始
			if (screen == this.stateCredits) {
				creditsY -= 2;

				if (creditsY + 680 < -10) {
					creditsY = this.getHeight();
				}
			}

			// 不隐藏时才更新和绘制
			if (!hidden) {
				render();

				if (!paused) {
					// tick wraps from 49 to 0, and at 0 the update blocks below are skipped, so
					// one loop in 50 has no movement.
					tick++;
					if (tick == 50) {
						tick = 0;
					}
					if (tick >= 1) {
						// 英雄状态
						if (busy == 0) {
							// State 0 steps 8 px down while y is below 150 (from 120 at most to
							// 152), and state 3 steps 8 px up while y is above 80. Both cycle walk
							// frames 0 to 2.
							if (playerState == 0) {
								if (actionPending) {
									animFrame++;
									if (playerY < 150) {
										playerY += 8;
									}
									actionPending = false;
									if (attackStreak < 4) {
										attackStreak = 0;
									}
								}
								if (animFrame >= 3) {
									animFrame = 0;
								}
							}
							// Moves 4 px, or 8 once scrolled, while playerX is 0 or more, so x can
							// reach -4 or -8. scrollOffset goes back 4 while it is positive.
							if (playerState == 1) {
								if (actionPending) {
									scrollEntities();
									animFrame++;
									if (scrollOffset > 0) {
										scrollOffset -= 4;
									}
									if (playerX >= 0) {
										if (!scrolled) {
											playerX -= 4;
										} else {
											playerX -= 8;
										}
									}
									actionPending = false;
									attackStreak = 0;
								}
								if (animFrame >= 3) {
									animFrame = 0;
								}
							}
							if (playerState == 2) {
								if (actionPending) {
									scrollEntities();
									animFrame++;
									// Before scrolling, the player walks until x passes 50 (51
									// from the start at 15), and after that only the background
									// moves. After 44 steps scrollOffset reaches 176, resets to 0
									// and sets scrolled, and the player then walks 8 px per step
									// up to x 146.
									if (playerX <= 50 && !scrolled) {
										playerX += 4;
									} else if (playerX <= 138 && scrolled) {
										playerX += 8;
									}
									if (!scrolled) {
										scrollOffset += 4;
									}
									if (scrollOffset >= 176) {
										scrollOffset = 0;
										scrolled = true;
									}
									actionPending = false;
									attackStreak = 0;
								}
								if (animFrame >= 3) {
									animFrame = 0;
								}
							}
							if (playerState == 3) {
								if (actionPending) {
									animFrame++;
									if (playerY > 80) {
										playerY -= 8;
									}
									actionPending = false;
									if (attackStreak < 4) {
										attackStreak = 0;
									}
								}
								if (animFrame >= 3) {
									animFrame = 0;
								}
							}
							// Attack frames advance every update. The attack ends only when the
							// frame is past 6 and a new step is pending. It then flips crouching,
							// and attackStreak wraps to 0 after 9.
							if (playerState == 4) {
								animFrame++;
								if (animFrame > 6 && actionPending) {
									animFrame = 0;
									crouching = true;
									playerState = 0;
									attackStreak++;
									attackStreak = attackStreak > 9 ? 0 : attackStreak;
									actionPending = false;
								}
							}
							if (playerState == 5) {
								animFrame++;
								if (animFrame > 6 && actionPending) {
									animFrame = 0;
									crouching = false;
									playerState = 0;
									attackStreak++;
									attackStreak = attackStreak > 9 ? 0 : attackStreak;
									actionPending = false;
								}
							}
							// The special move runs from frame 9 to 13 and ends when the frame
							// reaches 14, five updates in all, and enemies take its damage in each
							// of them.
							if (playerState == 8 || playerState == 23) {
								animFrame++;
								if (animFrame > 13) {
									animFrame = 0;
									playerState = 0;
									attackStreak = 0;
								}
							}
							if (playerState == 11) {
								if (actionPending) {
									animFrame++;
									attackStreak = 0;
								}
								if (animFrame > 9) {
									animFrame = 0;
									playerState = 0;
									actionPending = false;
								}
							}
							// Holds frame 7 for three updates, then returns to state 0.
							if (playerState == 16) {
								animFrame = 7;
								stunTicks++;
								if (stunTicks >= 3) {
									playerState = 0;
									stunTicks = 0;
								}
							}
							// 能量耗尽：扣一条命复活，命用完则任务失败
							if (energy < 0) {
								// Starting with 2 lives, the first two drops below 0 revive the
								// player at 90 energy inside the special move (state 8, frame 9),
								// which also pushes nearby enemies back. The third drop sets lives
								// to -1 and shows the failed screen.
								playerState = 100;
								if (playerState == 100) {
									animFrame = 7;
									playerState = 101;
									lives--;
									if (playerState == 101 && lives >= 0) {
										energy = 90;
										animFrame = 9;
										playerState = 8;
									}
									if (lives < 0) {
										screen = stateFailed;
										paused = true;
										keyHeld = false;
									}
								}
							}
						}
						// 道具拾取
						for (int i = 0; i < pickupList.size(); i++) {
							int[] pickup = (int[]) pickupList.elementAt(i);
							// Contact means within 20 px across and 8 px up or down. Type 1 adds
							// 100 energy, capped at 500 (450 becomes 500, 300 becomes 400). Type 3
							// adds 150 score, and type 2 is simply removed.
							if (pickup[3] == 1 && pickup[1] <= playerY + 8 && pickup[1] >= playerY - 8
									&& pickup[0] <= playerX + 20 && pickup[0] >= playerX - 20) {
								if (energy > 400) {
									energy = 500;
								} else {
									energy += 100;
								}
								pickupList.removeElementAt(i);
							}
							if (pickup[3] == 2 && pickup[1] <= playerY + 8 && pickup[1] >= playerY - 8
									&& pickup[0] <= playerX + 20 && pickup[0] >= playerX - 20) {
								pickupList.removeElementAt(i);
							}
							if (pickup[3] == 3 && pickup[1] <= playerY + 8 && pickup[1] >= playerY - 8
									&& pickup[0] <= playerX + 20 && pickup[0] >= playerX - 20) {
								score += 150;
								pickupList.removeElementAt(i);
							}
						}
					}
					if (tick >= 1) {
						// 小怪A
						for (int i = 0; i < groundEnemiesA.size(); i++) {
							int[] enemy = (int[]) groundEnemiesA.elementAt(i);
							if (tick % 2 == 0) {
								if (enemy[2] == 0) {
									enemy[3]++;
									if (enemy[3] > 2) {
										enemy[3] = 0;
									}
								} else if (enemy[2] == 1 && playerState != 16) {
									enemy[3]++;
									if (enemy[3] > 4) {
										enemy[3] = 3;
									}
								}
								if (enemy[0] > playerX + 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 1;
									enemy[0] -= 4;
									enemy[2] = 0;
								}
								if (enemy[0] < playerX - 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 5;
									enemy[0] += 4;
									enemy[2] = 0;
								}
								if (enemy[1] > playerY + 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] -= 4;
									enemy[2] = 0;
								}
								if (enemy[1] < playerY - 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] += 4;
									enemy[2] = 0;
								}
								if (enemy[2] != 5 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30 && enemy[2] != 4
										&& enemy[2] != 2 && enemy[2] != 3) {
									enemy[2] = 1;
								}
							}
							// Only the player's front side hits. Facing right (0) reaches kind 1
							// enemies, which face left, and facing left reaches kind 5. Attack
							// states 4 and 11 and player frame 6 each take 1 life, 2 in one update
							// if both hold, and push the enemy 30 px in front of the player.
							if (facing == 0 && enemy[4] == 1 || facing == 1 && enemy[4] == 5) {
								if ((playerState == 4 || playerState == 11) && enemy[1] <= playerY + 3
										&& enemy[1] >= playerY - 3 && enemy[0] <= playerX + 30
										&& enemy[0] >= playerX - 30) {
									enemy[3] = 2;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
								if (animFrame == 6 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30) {
									enemy[3] = 5;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
							}
							// Facing right, the special move pushes kind 1 enemies below x 140 by
							// 20 px and takes 2 life per update. Every enemy in the list shows
							// frame 2 meanwhile.
							if (playerState == 8) {
								enemy[3] = 2;
								if (enemy[4] == 1 && enemy[0] < 140) {
									enemy[0] += 20;
									enemy[5] -= 2;
								}
							}
							if (playerState == 23) {
								enemy[3] = 2;
								if (enemy[4] == 5 && enemy[0] > 0) {
									enemy[0] -= 20;
									enemy[5] -= 2;
								}
							}
							// Death completes in one update. Life below 0 sets state 2, which sets
							// frame 5 and state 3, which steps the frame to 6 (past 5) and sets
							// state 4, which removes the enemy, adds 100 score and counts the
							// kill. With 10 life and 1 per hit, the 11th hit kills.
							if (enemy[5] < 0 && enemy[2] != 3 && enemy[2] != 4) {
								enemy[2] = 2;
							}
							if (enemy[2] == 2) {
								enemy[3] = 5;
								enemy[2] = 3;
							}
							if (enemy[2] == 3) {
								enemy[3]++;
								if (enemy[3] > 5) {
									enemy[2] = 4;
								}
							}
							if (enemy[2] == 4) {
								groundEnemiesA.removeElementAt(i);
								bossImage = null;
								busy = 0;
								score += 100;
								killCount++;
							}
						}
						// 小怪B
						for (int i = 0; i < groundEnemiesB.size(); i++) {
							int[] enemy = (int[]) groundEnemiesB.elementAt(i);
							if (tick % 2 == 0) {
								if (enemy[2] == 0) {
									enemy[3]++;
									if (enemy[3] > 2) {
										enemy[3] = 0;
									}
								} else if (enemy[2] == 1) {
									enemy[3]++;
									if (enemy[3] > 4) {
										enemy[3] = 3;
									}
								}
								if (enemy[0] > playerX + 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 2;
									enemy[0] -= 4;
									enemy[2] = 0;
								} else if (enemy[0] < playerX - 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 6;
									enemy[0] += 4;
									enemy[2] = 0;
								}
								if (enemy[1] > playerY + 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] -= 4;
									enemy[2] = 0;
								} else if (enemy[1] < playerY - 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] += 4;
									enemy[2] = 0;
								}
								if (enemy[2] != 5 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30 && enemy[2] != 4
										&& enemy[2] != 2 && enemy[2] != 3) {
									enemy[2] = 1;
								}
							}
							if (facing == 0 && enemy[4] == 2 || facing == 1 && enemy[4] == 6) {
								if ((playerState == 4 || playerState == 11) && enemy[1] <= playerY + 3
										&& enemy[1] >= playerY - 3 && enemy[0] <= playerX + 30
										&& enemy[0] >= playerX - 30) {
									enemy[3] = 2;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
								if (animFrame == 6 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30) {
									enemy[3] = 5;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
							}
							if (playerState == 8) {
								enemy[3] = 2;
								if (enemy[4] == 2 && enemy[0] < 140) {
									enemy[0] += 20;
									enemy[5] -= 2;
								}
							}
							if (playerState == 23) {
								enemy[3] = 2;
								if (enemy[4] == 6 && enemy[0] > 0) {
									enemy[0] -= 20;
									enemy[5] -= 2;
								}
							}
							if (enemy[5] < 0 && enemy[2] != 3 && enemy[2] != 4) {
								enemy[2] = 2;
							}
							if (enemy[2] == 2) {
								enemy[3] = 5;
								enemy[2] = 3;
							}
							if (enemy[2] == 3) {
								enemy[3]++;
								if (enemy[3] > 5) {
									enemy[2] = 4;
								}
							}
							if (enemy[2] == 4) {
								killCount++;
								groundEnemiesB.removeElementAt(i);
								busy = 0;
								score += 100;
							}
						}
						// 飞行小怪
						for (int i = 0; i < airEnemies.size(); i++) {
							int[] enemy = (int[]) airEnemies.elementAt(i);
							if (tick % 2 == 0) {
								if (enemy[2] == 0) {
									enemy[3]++;
									if (enemy[3] > 2) {
										enemy[3] = 0;
									}
								} else if (enemy[2] == 1) {
									enemy[3]++;
									if (enemy[3] > 5) {
										enemy[3] = 4;
									}
								}
								if (enemy[0] > playerX + 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 3;
									enemy[0] -= 4;
									enemy[2] = 0;
								} else if (enemy[0] < playerX - 20 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[4] = 7;
									enemy[0] += 4;
									enemy[2] = 0;
								}
								if (enemy[1] > playerY + 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] -= 4;
									enemy[2] = 0;
								} else if (enemy[1] < playerY - 3 && enemy[2] != 2 && enemy[2] != 3) {
									enemy[1] += 4;
									enemy[2] = 0;
								}
								if (enemy[2] != 5 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30 && enemy[2] != 4
										&& enemy[2] != 2 && enemy[2] != 3) {
									enemy[2] = 1;
								}
							}
							if (facing == 0 && enemy[4] == 3 || facing == 1 && enemy[4] == 7) {
								if ((playerState == 4 || playerState == 11) && enemy[1] <= playerY + 3
										&& enemy[1] >= playerY - 3 && enemy[0] <= playerX + 30
										&& enemy[0] >= playerX - 30) {
									enemy[3] = 3;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
								if (animFrame == 6 && enemy[1] <= playerY + 3 && enemy[1] >= playerY - 3
										&& enemy[0] <= playerX + 30 && enemy[0] >= playerX - 30) {
									enemy[3] = 3;
									if (enemy[0] <= playerX + 20 && facing == 0) {
										enemy[0] = playerX + 30;
									}
									if (enemy[0] >= playerX - 20 && facing == 1) {
										enemy[0] = playerX - 30;
									}
									if (enemy[5] >= 0) {
										enemy[5]--;
									}
								}
							}
							if (playerState == 8) {
								enemy[3] = 4;
								if (enemy[4] == 3 && enemy[0] < 140) {
									enemy[0] += 20;
									enemy[5] -= 2;
								}
							}
							if (playerState == 23) {
								enemy[3] = 4;
								if (enemy[4] == 7 && enemy[0] > 0) {
									enemy[0] -= 20;
									enemy[5] -= 2;
								}
							}
							if (enemy[5] < 0 && enemy[2] != 3 && enemy[2] != 4) {
								enemy[2] = 2;
							}
							if (enemy[2] == 2) {
								enemy[3] = 6;
								enemy[2] = 3;
							}
							if (enemy[2] == 3) {
								enemy[3]++;
								if (enemy[3] > 6) {
									enemy[2] = 4;
								}
							}
							if (enemy[2] == 4) {
								airEnemies.removeElementAt(i);
								busy = 0;
								score += 100;
								killCount++;
							}
						}
						// Boss
						for (int i = 0; i < bossList.size(); i++) {
							int[] boss = (int[]) bossList.elementAt(i);
							if (boss[4] != 1 && boss[4] != 4) {
								if (boss[4] != 2 && boss[4] != 5) {
									// Third boss: the special move hits it at any distance for 1
									// life per update, with a 20 px push. Its death sets
									// missionResult 5, which leads to the ending.
									if (boss[4] == 3 || boss[4] == 6) {
										if (tick % 2 == 0) {
											if (boss[2] == 0) {
												boss[3]++;
												if (boss[3] > 2) {
													boss[3] = 0;
												}
											}
											if (boss[2] == 1) {
												boss[3]++;
												if (boss[3] > 5) {
													boss[3] = 3;
												}
											}
											if (boss[0] > playerX + 30 && boss[2] != 4 && boss[2] != 3) {
												boss[4] = 3;
												boss[0] -= 4;
												boss[2] = 0;
											} else if (boss[0] < playerX - 30 && boss[2] != 4 && boss[2] != 3) {
												boss[4] = 6;
												boss[0] += 4;
												boss[2] = 0;
											}
											if (boss[1] > playerY + 3 && boss[2] != 4 && boss[2] != 3) {
												boss[1] -= 4;
												boss[2] = 0;
											} else if (boss[1] < playerY - 3 && boss[2] != 4 && boss[2] != 3) {
												boss[1] += 4;
												boss[2] = 0;
											}
											if (boss[1] <= playerY + 3 && boss[1] >= playerY - 3
													&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30
													&& boss[2] != 4) {
												boss[2] = 1;
											}
										}
										if (facing == 0 && boss[4] == 3 || facing == 1 && boss[4] == 6) {
											if ((playerState == 4 || playerState == 11) && boss[1] <= playerY + 3
													&& boss[1] >= playerY - 3 && boss[0] <= playerX + 30
													&& boss[0] >= playerX - 30) {
												boss[3] = 1;
												if (boss[0] <= playerX + 20 && facing == 0) {
													boss[0] = playerX + 30;
												}
												if (boss[0] >= playerX - 20 && facing == 1) {
													boss[0] = playerX - 30;
												}
												if (boss[5] >= 0) {
													boss[5]--;
												}
											}
											if (animFrame == 6 && boss[1] <= playerY + 3 && boss[1] >= playerY - 3
													&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30) {
												boss[3] = 1;
												if (boss[0] <= playerX + 20 && facing == 0) {
													boss[0] = playerX + 30;
												}
												if (boss[0] >= playerX - 20 && facing == 1) {
													boss[0] = playerX - 30;
												}
												if (boss[5] >= 0) {
													boss[5]--;
												}
											}
										}
										if (playerState == 8) {
											boss[3] = 1;
											if (boss[4] == 3 && boss[0] < 140) {
												boss[0] += 20;
											}
											if (boss[4] == 6 && boss[0] > 0) {
												boss[0] -= 20;
											}
											boss[5]--;
										}
										if (boss[5] < 0) {
											boss[2] = 2;
										}
										if (boss[2] == 2) {
											boss[2] = 3;
										}
										if (boss[2] == 3) {
											boss[3] = 6;
											missionResult = 5;
											score += 300;
											bossList.removeElementAt(i);
											airEnemyLeftImage = null;
											airEnemyRightImage = null;
										}
									}
								} else {
									// Second boss: only player frames 6 and 8 hurt it, from the
									// front and in range. Its death sets missionResult 3 and
									// resets the wave counters.
									if (tick % 2 == 0) {
										if (boss[2] == 0) {
											boss[3]++;
											if (boss[3] > 2) {
												boss[3] = 0;
											}
										}
										if (boss[2] == 1) {
											boss[3]++;
											if (boss[3] > 4) {
												boss[3] = 3;
											}
										}
										if (boss[0] > playerX + 30 && boss[2] != 4 && boss[2] != 3) {
											boss[4] = 2;
											boss[0] -= 4;
											boss[2] = 0;
										} else if (boss[0] < playerX - 30 && boss[2] != 4 && boss[2] != 3) {
											boss[4] = 5;
											boss[0] += 4;
											boss[2] = 0;
										}
										if (boss[1] > playerY + 3 && boss[2] != 4 && boss[2] != 3) {
											boss[1] -= 4;
											boss[2] = 0;
										} else if (boss[1] < playerY - 3 && boss[2] != 4 && boss[2] != 3) {
											boss[1] += 4;
											boss[2] = 0;
										}
										if (boss[1] <= playerY + 3 && boss[1] >= playerY - 3
												&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30
												&& boss[2] != 4) {
											boss[2] = 1;
										}
									}
									if (facing == 0 && boss[4] == 2 || facing == 1 && boss[4] == 5) {
										if (animFrame == 8 && boss[1] <= playerY + 3 && boss[1] >= playerY - 3
												&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30) {
											boss[3] = 2;
											if (boss[0] <= playerX + 20 && facing == 0) {
												boss[0] = playerX + 30;
											}
											if (boss[0] >= playerX - 20 && facing == 1) {
												boss[0] = playerX - 30;
											}
											if (boss[5] >= 0) {
												boss[5]--;
											}
										}
										if (animFrame == 6 && boss[1] <= playerY + 3 && boss[1] >= playerY - 3
												&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30) {
											boss[3] = 2;
											if (boss[0] <= playerX + 20 && facing == 0) {
												boss[0] = playerX + 30;
											}
											if (boss[0] >= playerX - 20 && facing == 1) {
												boss[0] = playerX - 30;
											}
											if (boss[5] >= 0) {
												boss[5]--;
											}
										}
									}
									if (boss[5] < 0) {
										boss[2] = 2;
									}
									if (boss[2] == 2) {
										boss[2] = 3;
									}
									if (boss[2] == 3) {
										boss[3] = 5;
										score += 300;
										missionResult = 3;
										spawnStep = 0;
										killCount = 0;
										stageClearTimer = 0;
										bossList.removeElementAt(i);
									}
									if (boss[2] == 4) {
										boss[3]++;
										if (boss[3] > 4) {
											boss[3] = 3;
											boss[2] = 1;
										}
									}
								}
							} else {
								// First boss: it chases like the others and is hurt by states 4
								// and 11 or by frame 6.
								if (tick % 2 == 0) {
									if (boss[2] == 0) {
										boss[3]++;
										if (boss[3] > 2) {
											boss[3] = 0;
										}
									}
									if (boss[2] == 1) {
										boss[3]++;
										if (boss[3] > 5) {
											boss[3] = 4;
										}
									}
									if (boss[0] > playerX + 30 && boss[2] != 4 && boss[2] != 3) {
										boss[4] = 1;
										boss[0] -= 4;
										boss[2] = 0;
									} else if (boss[0] < playerX - 30 && boss[2] != 4 && boss[2] != 3) {
										boss[4] = 4;
										boss[0] += 4;
										boss[2] = 0;
									}
									if (boss[1] > playerY + 3 && boss[2] != 4 && boss[2] != 3) {
										boss[1] -= 4;
										boss[2] = 0;
									} else if (boss[1] < playerY - 3 && boss[2] != 4 && boss[2] != 3) {
										boss[1] += 4;
										boss[2] = 0;
									}
									if (boss[1] <= playerY + 3 && boss[1] >= playerY - 3 && boss[0] <= playerX + 30
											&& boss[0] >= playerX - 30 && boss[2] != 4) {
										boss[2] = 1;
									}
								}
								if (facing == 0 && boss[4] == 1 || facing == 1 && boss[4] == 4) {
									if ((playerState == 4 || playerState == 11) && boss[1] <= playerY + 3
											&& boss[1] >= playerY - 3 && boss[0] <= playerX + 30
											&& boss[0] >= playerX - 30) {
										boss[3] = 0;
										if (boss[0] <= playerX + 20 && facing == 0) {
											boss[0] = playerX + 30;
										}
										if (boss[0] >= playerX - 20 && facing == 1) {
											boss[0] = playerX - 30;
										}
										if (boss[5] >= 0) {
											boss[5]--;
										}
									}
									if (animFrame == 6 && boss[1] <= playerY + 3 && boss[1] >= playerY - 3
											&& boss[0] <= playerX + 30 && boss[0] >= playerX - 30) {
										boss[3] = 0;
										if (boss[0] <= playerX + 20 && facing == 0) {
											boss[0] = playerX + 30;
										}
										if (boss[0] >= playerX - 20 && facing == 1) {
											boss[0] = playerX - 30;
										}
										if (boss[5] >= 0) {
											boss[5]--;
										}
									}
								}
								// The first time life is 20 or less, [6] becomes 1 and the boss
								// enters state 4 at frame 4. It stops moving, shows frame 5, and
								// on the next update returns to attack state 1 at frame 4. That
								// update skips special-move damage.
								if (boss[5] <= 20 && boss[6] == 0) {
									boss[2] = 4;
									boss[3] = 4;
									boss[6] = 1;
								} else if (playerState == 8) {
									boss[3] = 6;
									if (boss[4] == 1 && boss[0] < 140) {
										boss[0] += 20;
									}
									boss[5]--;
								} else if (playerState == 23) {
									boss[3] = 6;
									if (boss[4] == 4 && boss[0] > 0) {
										boss[0] -= 20;
									}
									boss[5]--;
								}
								if (boss[5] < 0) {
									boss[2] = 2;
								}
								if (boss[2] == 2) {
									boss[3] = 6;
									boss[2] = 3;
								}
								// Death records the boss position, adds 300 score, sets
								// missionResult 1 and clears the wave counters, and later in the
								// same loop run moves to stage 2.
								if (boss[2] == 3) {
									boss[3] = 6;
									lastHitX = boss[0];
									lastHitY = boss[1];
									score += 300;
									spawnStep = 0;
									killCount = 0;
									stageClearTimer = 0;
									missionResult = 1;
									bossList.removeElementAt(i);
									soldierBLeftImage = null;
									soldierBRightImage = null;
									stageAdvance = 1;
								}
								if (boss[2] == 4) {
									boss[3]++;
									if (boss[3] > 5) {
										boss[3] = 4;
										boss[2] = 1;
									}
								}
							}
						}
						// Enemy attacks are applied after all movement in this update.
						checkCollisions();
					}
					// Every fifth tick, a cleared wave (killCount 3) advances stageClearTimer.
					// Above 1, scrolling is allowed again, and at 4 the wave counters reset. At
					// ticks 0, 5, 10 and 15 the timer reads 1, 2, 3 and 4, about 2 s. The three
					// stage blocks are identical.
					if (tick % 5 == 0) {
						if (currentStage == 1) {
							if (killCount == 3) {
								stageClearTimer++;
							}
							if (stageClearTimer > 1) {
								scrolled = false;
							}
							if (stageClearTimer == 4) {
								spawnStep = 0;
								killCount = 0;
								stageClearTimer = 0;
							}
						}
						if (currentStage == 2) {
							if (killCount == 3) {
								stageClearTimer++;
							}
							if (stageClearTimer > 1) {
								scrolled = false;
							}
							if (stageClearTimer == 4) {
								spawnStep = 0;
								killCount = 0;
								stageClearTimer = 0;
							}
						}
						if (currentStage == 3) {
							if (killCount == 3) {
								stageClearTimer++;
							}
							if (stageClearTimer > 1) {
								scrolled = false;
							}
							if (stageClearTimer == 4) {
								spawnStep = 0;
								killCount = 0;
								stageClearTimer = 0;
							}
						}
						// 按关卡依次刷怪，分数达标后出现Boss或进入下一阶段
						if (!hidden && !paused) {
							if (currentStage == 1) {
								if (stageIndex == 0) {
									if (spawnStep == 0) {
										spawnSoldierA();
										spawnStep++;
									}
									if (killCount == 1 && spawnStep == 1) {
										spawnSoldierB();
										spawnStep++;
									}
									if (killCount == 2 && spawnStep == 2) {
										spawnAirEnemy();
										spawnStep++;
									}
								}
								if (score >= 3000 && stageIndex == 0) {
									spawnBoss();
									stageIndex = 1;
								}
							}
							if (currentStage == 2) {
								if (stageIndex == 1) {
									if (spawnStep == 0) {
										spawnSoldierA();
										spawnStep++;
									}
									if (killCount == 1 && spawnStep == 1) {
										spawnSoldierB();
										spawnStep++;
									}
									if (killCount == 2 && spawnStep == 2) {
										spawnAirEnemy();
										spawnStep++;
									}
								}
								if (score >= 9000 && stageIndex == 1) {
									spawnBoss();
									stageIndex = 2;
								}
							}
							if (currentStage == 3) {
								if (stageIndex == 2) {
									if (spawnStep == 0) {
										spawnSoldierA();
										spawnStep++;
									}
									if (killCount == 1 && spawnStep == 1) {
										spawnSoldierB();
										spawnStep++;
									}
									if (killCount == 2 && spawnStep == 2) {
										spawnAirEnemy();
										spawnStep++;
									}
								}
								if (score >= 16000 && stageIndex == 2) {
									spawnBoss();
									stageIndex = 3;
								}
							}
						}
					}
				}
				// Runs on every shown loop, paused or not, so menus and pause keys keep working.
				if (tick >= 0) {
					if (keyHeld) {
						processInput();
					}
					if (actionCooldown > 0) {
						actionCooldown--;
					}
					// 开机Logo显示一段时间后进入菜单
					if (screen == stateLogo) {
						// Ten per loop up to 140 takes 15 loops, about 1.5 s. paused is set so no
						// gameplay runs behind the menu.
						if (titleTimer < 140) {
							titleTimer += 10;
						} else {
							screen = stateMenu;
							paused = true;
							titleTimer = 0;
						}
					}
					// 1 moves to stage 2 with full energy and 10 bonus score, 3 moves to stage 3,
					// and 5 opens the ending. Each odd value is replaced at once, so each change
					// runs only once.
					if (missionResult == 1) {
						score += 10;
						missionResult = 2;
						currentStage = 2;
						energy = 500;
						spawnStep = 0;
						killCount = 0;
						stageClearTimer = 0;
						paused = false;
					}
					if (missionResult == 3) {
						missionResult = 4;
						currentStage = 3;
						energy = 500;
						spawnStep = 0;
						killCount = 0;
						stageClearTimer = 0;
						paused = false;
					}
					if (missionResult == 5) {
						missionResult = 6;
						screen = stateEnding;
						paused = false;
						keyHeld = false;
					}
				}

				this.flushGraphics();
			}

			// This sleep sets the game's pace; every speed above is counted per loop.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
