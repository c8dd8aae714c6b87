/*
 * Runs the game. One shared instance picks a full-screen view when the FullCanvas class can be
 * loaded and a CanvasView otherwise, and either view calls back into render and the key handlers.
 * A thread in run repaints about every 70 ms. Each paint in the playing state moves the camera,
 * updates the player, enemies and bullets, then draws, so game logic advances once per repaint.
 * Static methods change the shared state, lives, score, level and message; a message is drawn for
 * one frame over the world and then cleared. startIntro shows the loading animation, and
 * restartGame starts each new game on a fresh thread.
 */
package jgp.j2me.control;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jgp.j2me.combat.BulletManager;
import jgp.j2me.combat.Enemy;
import jgp.j2me.combat.Player;
import jgp.j2me.map.SpriteSheet;
import jgp.j2me.map.TileMap;

public class GameEngine
	implements Runnable
{

	/**
	 * Largest width and height, in pixels, that the game draws. Larger screens get a centred 150
	 * by 150 area with black borders.
	 */
	private final static int viewLimit = 150;

	//game states
	private final static int STATE_STOPPED = 0;

	private final static int STATE_PLAYING = 1;

	private final static int STATE_READY = 2;

	private static final int SPRITE_LIMIT = 4;

	//timeout value
	private final static int TIMEOUT_MS = 4000;

	/**
	 * The single engine. Its constructor also builds the view, so the static canvas and view
	 * fields are set once this instance exists.
	 */
	public static final GameEngine instance = new GameEngine();
	//game parameters
	private int state = STATE_STOPPED;

	/**
	 * Spare lives. With 3, the player can die three more times, and a death at 0 ends the game.
	 */
	private int lives = 3;

	private int score = 0;

	/**
	 * Zero-based level index, 0 to 3. completeLevel stops the game after level 3.
	 */
	private int level = 0;

	/**
	 * Text drawn in the centre panel on the next paint. renderContent clears it after drawing, and
	 * run keeps repainting while it is set, even in the ready or stopped state.
	 */
	private String message = null;

	//intro
	private Image loadingImage;

	private int introPhase;

	private int introSpeed;

	private String introLines[] =
		{
			"Thanks you",
			"for testing",
			"this game",
			"",
			"good play!" };

	private boolean showingLoading;

	private boolean needsRedraw = true;

	/**
	 * Horizontal look-ahead added to the camera step. It moves by 2 per frame toward -20 or 20
	 * while the player walks and keeps its value when walking stops.
	 */
	private int cameraShift = 0;

	//double buffering
	private boolean doubleBuffered;

	private Image backBuffer;

	private Graphics backGraphics;

	//game loop
	private Thread game = null;

	public static int screenHeight;

	public static int screenWidth;

	private TileMap background;

	private Player player;

	/**
	 * Walking direction, -1, 0 or 1. Key presses set it and releases clear it, and updateEntities
	 * and followCamera read it every frame.
	 */
	private int scrollDir = 0;

	private Enemy enemies[];

	/**
	 * sumFps adds 1000 / frame time for each frame. Every 10 frames, fps takes the mean and both
	 * counters restart.
	 */
	private int sumFps;

	private long beginT;

	private int fps = 0;

	private int numf = 0;

	private int skipKeysLeft = 5;

	/**
	 * restartGame clears this so that run leaves its loop, and sets it again before the next
	 * thread starts.
	 */
	private boolean running = true;

	/**
	 * drawHud reads frames 0 to 9 of this sheet as digits and frame 10 as the life icon.
	 */
	SpriteSheet hud = new SpriteSheet(5);

	public static Canvas canvas;


	public static GameView view;

	private int jumpT = -1000000;

	public boolean hasMenuKey = false;

	/**
	 * Left and top margins that centre the 150-pixel view. They are 0 when the screen fits.
	 */
	private int offsetx = 0;

	private int offsety = 0;

	private GameEngine()
	{
		try
		{
			//e' un nokia?
			Class.forName("com.nokia.mid.ui.FullCanvas");

			// Reached only when the FullCanvas class loads. Any exception here or below falls to
			// the catch, which builds a CanvasView.
			Class viewClass = Class.forName("jgp.j2me.control.d");

			hasMenuKey = true;

			Object fullView = viewClass.newInstance();

			view = (GameView) fullView;
			canvas = (Canvas) fullView;

		}
		catch (Exception ex)
		{
			//nope
			CanvasView canvasView = new CanvasView();
			
			view = canvasView;
			canvas = canvasView;
		}

		// The view forwards paint and key events to this engine, so this link must exist before
		// any of them arrive.
		view.setEngine(this);

		screenHeight = canvas.getHeight();
		screenWidth = canvas.getWidth();

		// A 176-pixel-wide screen gives offsetx = (176 - 150) / 2 = 13 and a drawn width of 150.
		if (screenWidth > viewLimit) {
			offsetx = (screenWidth - viewLimit) / 2;
			screenWidth = viewLimit;
		}

		if (screenHeight > viewLimit) {
			offsety = (screenHeight - viewLimit) / 2;
			screenHeight = viewLimit;
		}


		try
		{
			// If loading fails, loadingImage stays null and startIntro returns without starting
			// the intro.
			loadingImage = Image.createImage("/images/loading.png");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Until drawIntro clears this flag, renderContent draws only the intro.
		showingLoading = true;
		canvas.repaint();

		// Without platform double buffering, frames are drawn into a back buffer of the clipped
		// view size, and render copies it to the screen in one step.
		doubleBuffered = canvas.isDoubleBuffered();
		if (!doubleBuffered)
		{
			backBuffer = Image.createImage(screenWidth, screenHeight);
			backGraphics = backBuffer.getGraphics();
		}

		background = new TileMap();
		player = new Player();
	}

	/**
	 * Returns true when no game is running.
	 */
	public static boolean isGameOver()
	{
		// STOPPED holds before the first restartGame, after the last life and after the last
		// level.
		if (instance.state == STATE_STOPPED)
			return true;
		else
			return false;
	}

	public static void killPlayer()
	{
		instance.player.die();
	}

	public static void loseLife()
	{
		if (instance.lives == 0)
		{
			//no more lives
			instance.state = STATE_STOPPED;

			instance.message = "Game Over";
		}
		else
		{
			//more lives
			instance.lives--;

			// The level is reloaded with spawn false. The map and player position reset, but the
			// current enemies array is kept.
			instance.state = STATE_READY;
			instance.message = "   Ready ?";

			//recreate level
			instance.loadLevel(instance.level, false);
		}
	}

	public static void addBonus(int type)
	{
		//update score
		if (type == 1)
			instance.score += 1;
		else if (type == 2)
			instance.score += 10;
	}

	public static void addScore(int value)
	{
		instance.score += value;
	}

	/**
	 * The bonus grows with the level: finishing level 0 adds 5 points, and finishing level 3 adds
	 * 11.
	 */
	public static void completeLevel()
	{
		//add score
		instance.score += (instance.level + 1) * 2 + 3;

		// last level?
		if (instance.level == 3)
		{
			instance.message = "Congrulation!";
			instance.state = STATE_STOPPED;
		}
		else
		{
			//jump to next level
			instance.level++;
			// spawn true builds a new enemy set for the next level.
			instance.loadLevel(instance.level, true);

			instance.state = STATE_READY;
			instance.message = "   Ready ?";
		}
	}

	/**
	 * The message makes run draw the pause panel once. Any later key press turns READY back into
	 * PLAYING in handleKeyPressed.
	 */
	public static void pauseGame()
	{
		instance.state = STATE_READY;
		instance.message = "    Pause";
	}

	/**
	 * This must not run on the game thread, because it waits, polling every 100 ms, until that
	 * thread's run sets game to null.
	 */
	public static void restartGame()
	{
		// Clearing showingLoading and running makes a thread that is still in the intro leave its
		// loop. The intro image and text are dropped.
		instance.showingLoading = false;
		instance.running = false;

		instance.loadingImage = null;
		instance.introLines = null;

		while (instance.game != null)
		{
			instance.state = STATE_STOPPED;
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{}
		}

		// Set again only after the old thread has ended, so the old loop cannot resume.
		instance.running = true;

		//reset game parameters
		instance.message = "   Ready ?";

		instance.lives = 3;
		instance.score = 0;
		instance.level = 0;

		//build the first level
		instance.loadLevel(instance.level, true);

		//update state
		instance.state = STATE_READY;

		//start main thread
		instance.game = new Thread(instance);
		instance.game.start();

	}

	public static void startPlaying()
	{
		instance.state = STATE_PLAYING;
	}


	public void run()
	{
		long endT;
		int time;

		//game timers
		beginT = System.currentTimeMillis();

		//main loop
		while (running)
		{
			// During the intro, the thread only repaints every 70 ms, and drawIntro advances the
			// animation on each paint.
			if (showingLoading) {
				canvas.repaint();
				canvas.serviceRepaints();
				try {
					Thread.sleep(70);
				} catch (Exception ex) {
				}
				continue;
			}

			// Ends the thread once the game is stopped and any final message has been drawn. This
			// also happens right after the intro, since no game has started yet.
			if ((state == STATE_STOPPED) && (message == null))
			{
				break;
			}
			else if ((state == STATE_READY) && (message == null))
			{
				//wait for a key
				try
				{
					// Polls every 4000 / 16 = 250 ms without repainting, until a key press sets
					// PLAYING or a message appears.
					Thread.sleep(TIMEOUT_MS / 16);
				}
				catch (Exception e)
				{}

				continue;
			}

			//repaint the game
			canvas.repaint();
			canvas.serviceRepaints();

			//compute time and FPS
			endT = System.currentTimeMillis();
			// endT is taken before the sleep below and becomes the next beginT, so each sleep
			// counts toward the following frame's time.
			time = (int) (endT - beginT);

			//sleep enough to keep the frame rate
			if (time < 70)
			{
				try
				{
					// A frame that took 30 ms sleeps 40 ms and is counted as 70 ms, so a recorded
					// rate never exceeds 1000 / 70 = 14.
					Thread.sleep(70 - time);
				}
				catch (Exception e)
				{}

				time = 70;
			}
			if (time != 0)
				sumFps += 1000 / time;

			beginT = endT;

			//retrieve the number of FPS
			numf++;
			// fps is the mean of the last 10 per-frame rates. For example, rates alternating
			// between 14 and 12 give 13.
			if (numf == 10)
			{
				fps = sumFps / 10;
				numf = 0;
				sumFps = 0;
			}
		}

		//free resources
		game = null;
	}


	/**
	 * Returns early when loadingImage is null. drawIntro and restartGame set it to null once the
	 * intro is over, so later calls start nothing.
	 */
	public void startIntro()
	{
		if (loadingImage == null)
			return;

		if (game == null)
		{
			game = new Thread(instance);
		}

		game.start();

		showingLoading = true;
		// Phases: 21 = image drops in, 20 to 2 = hold, 1 = slide out with text, 0 = done.
		// introSpeed is the speed and imageY the image top.
		introPhase = 21;
		introSpeed = 39;
		imageY = -201;
	}

	public void drawIntro(Graphics graphics)
	{
		// Clearing showingLoading here is what ends the intro; the image and text references are
		// dropped with it.
		if (introPhase == 0 || !showingLoading)
		{
			showingLoading = false;

			loadingImage = null;
			introLines = null;

			return;
		}

		if (introPhase == 21)
		{
			// Centres the image as if it were 100 pixels wide; on a 150-pixel view, imageX is 25.
			int imageX = (screenWidth - 100) / 2;

			imageY += introSpeed;
			// Starting from imageY -201 and introSpeed 39, the steps 39, 32, 26 ... 5, 4 sum to
			// exactly 201, so imageY lands on 0. Other start values can skip 0, and the drop then
			// never ends.
			introSpeed -= introSpeed / 5;
			graphics.setColor(0x00FFFE82);
			graphics.fillRect(0, 0, screenHeight + 40, screenWidth + 40);
			graphics.drawImage(loadingImage, imageX, imageY, Graphics.TOP
				| Graphics.LEFT);
			if (imageY == 0)
			{
				introPhase--;
			}

		}
		else if (introPhase > 1)
		{

			// Each hold frame sleeps 10 ms on top of run's 70 ms wait, so the 19 hold frames last
			// about 1.5 s.
			introPhase--;
			try
			{
				Thread.sleep(10);
			}
			catch (Exception ex)
			{
			}
			// The slide-out starts from speed 1.
			introSpeed = 1;
		}
		else if (introPhase == 1)
		{
			int imageX = (screenWidth - 100) / 2;

			imageY += introSpeed;
			// Speeds up by a fifth per frame, with at least +1 while below 7, because introSpeed / 5
			// is 0 for small introSpeed.
			introSpeed += introSpeed / 5;

			if (introSpeed < 7)
				introSpeed++;

			graphics.setColor(0x00FFFE82);
			graphics.fillRect(0, 0, screenHeight + 40, screenWidth + 40);

			graphics.setColor(0);
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

			// The lines, at y = 0, 15, 30, 45 and 60, are drawn before the image, so the sliding
			// image uncovers them from the top down.
			for (int m = 0; m < introLines.length; m++)
				graphics.drawString(introLines[m], imageX + 3, 15 * m, Graphics.TOP
					| Graphics.LEFT);

			graphics.drawImage(loadingImage, imageX, imageY, Graphics.TOP
				| Graphics.LEFT);

			// The intro ends once the image top passes 200, below the 150-pixel view.
			if (imageY > 200)
				introPhase--;
		}

		// Label for the menu soft key on devices with hasMenuKey.
		if (hasMenuKey)
		{
			graphics.setColor(0);
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			graphics.drawString("MENU", 3, screenHeight - 15, Graphics.TOP
				| Graphics.LEFT);
		}
	}

	private int imageY;

	/**
	 * Renders the game on the canvas
	 * 
	 *@param graphics
	 * --The graphics context that will be used for painting
	 *  
	 */
	public void render(Graphics graphics)
	{
		//get graphics context
		Graphics g = graphics;

		// With a margin, drawing is shifted into the centred area and clipped to it.
		if (offsetx != 0 || offsety != 0) {
			g.translate(offsetx, offsety);
			g.setClip(0, 0, screenWidth, screenHeight);
		}

		//draw items
		if (!doubleBuffered)
		{
			// The back buffer is view-sized and untranslated, so content is drawn at 0,0 there and
			// positioned by the final drawImage.
			g = backGraphics;
		}
		renderContent(g);

		if (offsetx != 0 || offsety != 0) {
			// The borders go on the screen, outside the back buffer.
			g = graphics;
			g.translate(-offsetx, -offsety);
			g.setColor(0, 0, 0);
			// top
			g.setClip(0, 0, screenWidth + 2 * offsetx, offsety);
			// Each fillRect covers the whole screen, and the clip set just before it limits it to
			// one border strip.
			g.fillRect(0, 0, screenWidth + 2 * offsetx, screenHeight + 2
				* offsety);
			// left
			g.setClip(0, 0, offsetx, screenHeight + 2 * offsety);
			g.fillRect(0, 0, screenWidth + 2 * offsetx, screenHeight + 2
				* offsety);
			// bottom
			g.setClip(0, screenHeight + offsety, screenWidth + 2 * offsetx,
				offsety);
			g.fillRect(0, 0, screenWidth + 2 * offsetx, screenHeight + 2
				* offsety);
			// right
			g.setClip(offsetx + screenWidth, 0, offsetx, screenHeight + 2
				* offsety);
			g.fillRect(0, 0, screenWidth + 2 * offsetx, screenHeight + 2
				* offsety);
		}

		if (!doubleBuffered)
		{
			// Copies the finished frame in a single drawImage, clipped to the view.
			graphics.setClip(offsetx, offsety, screenWidth, screenHeight);
			graphics.drawImage(backBuffer, offsetx, offsety, Graphics.LEFT | Graphics.TOP);
		}

	}

	private void renderContent(Graphics graphics)
	{
		if (showingLoading)
		{
			drawIntro(graphics);
			return;
		}

		// The message frame draws the current world without updating it, so the scene stays frozen
		// under the panel.
		if (message != null)
		{
			//show the message panel
			SpriteSheet panel = new SpriteSheet(4);

			renderWorld(graphics);

			// Centres the panel horizontally with its top 15 pixels above mid-height. The text
			// sits 12 pixels across and 7 down inside it.
			int message_x = (screenWidth - panel.getFrameWidth()) / 2;
			int message_y = screenHeight / 2 - 15;

			//draw the background
			panel.draw(graphics, message_x, message_y);

			panel.releaseImage();

			//draw the message

			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			if (message != null)
				graphics.drawString(message, message_x + 12, message_y + 7, Graphics.TOP
					| Graphics.LEFT);

			//reset the message panel
			message = null;
			needsRedraw = true;
		}
		else if (state == STATE_PLAYING)
		{
			//move the camera

			followCamera();

			//update the position/state of the enemies

			updateEntities();

			//draw the level

			renderWorld(graphics);

			if (hasMenuKey)
			{
				graphics.setClip(0, 0, 500, 500);
				graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.setColor(0x06FFFFFF);
				graphics.drawString("MENU", 3, screenHeight - 15, Graphics.TOP
					| Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws back to front, so later layers cover earlier ones: map, enemies, player, bullets, then
	 * the HUD.
	 */
	public void renderWorld(Graphics graphics)
	{
		background.paint(graphics);

		// Until a level has spawned enemies, only the map is drawn.
		if (enemies == null)
			return;

		//render the enemies

		for (int i = 0; i < enemies.length; i++)
			if (enemies[i] != null)
				enemies[i].render(graphics, background);

		//draw the player

		player.render(graphics, background);

		//render the bullets

		BulletManager.render(graphics, background);

		//render the status
		drawHud(graphics);

	}

	private void updateEntities()
	{
		//move the player

		if (scrollDir > 0)
			player.moveRight();
		else if (scrollDir < 0)
			player.moveLeft();

		//update the position of the enemies

		for (int i = 0; i < enemies.length; i++)
		{
			// Null slots are skipped. Dead enemies still get update calls but no hit test.
			if (enemies[i] != null)
			{
				//update it
				enemies[i].update(background);

				//is enemy dead?
				if (!enemies[i].dead)
				{
					int spriteX = enemies[i].posX;
					int spriteY = enemies[i].posY;
					// Enemy and player hit boxes are a fixed 20 by 20 pixels at their current
					// positions. They are tested before player.update and BulletManager.update
					// move anything this frame.
					int spriteW = 20;
					int spriteH = 20;

					if (BulletManager.checkHit(spriteX, spriteY, spriteW, spriteH, false))
					{
						//enemy is hit
						enemies[i].takeHit();
					}
				}
			}
		}

		//is the player hit?
		if (BulletManager.checkHit(player.position[0], player.position[1], 20, 20, true))
		{
			player.die();
		}

		//update player
		player.update(background);
//update bullets
		BulletManager.update(background);
	}


 
	private void followCamera()
	{
		// On each axis, both branches ask scrollBy for the full distance from the current scroll
		// to the target. With a 150-pixel view and player x 200, the target x is 135 and the
		// player sits at 65, 10 pixels left of centre. Vertically, the player is kept 60 pixels
		// above the bottom.
		int scrollSX = 0;
		int scrollSY = 0;

		//check x axis
		if (background.scroll[0] < player.position[0] - screenWidth / 2 + 10)
		{
			//view is on the left margin
			scrollSX = player.position[0] - screenWidth / 2 + 10
				- background.scroll[0];
		}
		else if (background.scroll[0] > player.position[0] - screenWidth / 2
			+ 10)
		{
			//view is on the right margin
			scrollSX = player.position[0] - screenWidth / 2 + 10
				- background.scroll[0];
		}

		//check y axis
		if (background.scroll[1] < player.position[1] - screenHeight + 60)
		{
			//view is above the target
			scrollSY = player.position[1] - screenHeight + 60
				- background.scroll[1];
		}
		else if (background.scroll[1] > player.position[1] - screenHeight + 60)
		{
			//view is below the target
			scrollSY = player.position[1] - screenHeight + 60
				- background.scroll[1];
		}

		// The shift reaches ±20 after 10 frames of walking.
		if ((cameraShift > -20) && (scrollDir < 0))
			cameraShift -= 2;
		else if ((cameraShift < 20) && (scrollDir > 0))
			cameraShift += 2;

		scrollSX += cameraShift;

		//move the camera
		background.scrollBy(scrollSX, scrollSY);
	}


	/**
	 * Draw the status of the player (lives, score)
	 * 
	 */
	public void drawHud(Graphics graphics)
	{
		int x = screenWidth - 15;
		int y = 3;

		// Up to 3 lives are shown as that many icons, 12 pixels apart, leftwards from 15 pixels
		// inside the right edge. More lives show one icon plus a digit, with the lives field
		// itself capped at 9.
		if (lives <= 3)
		{
			//draw lives
			for (int i = 0; i < lives; i++)
			{
				hud.setFrame(10);
				hud.draw(graphics, x, y);
				x -= 12;
			}
		}
		else
		{
			//draw lives
			if (lives > 9)
				lives = 9;
			hud.setFrame(10);
			hud.draw(graphics, x, y);
			x -= 15;
			hud.setFrame(lives);
			hud.draw(graphics, x, y);
		}

		//draw score
		x = 5;
		// The score is zero-padded to at least 4 digits, and each digit is drawn as the HUD frame
		// with the same number. For example, 42 becomes 0042, drawn at x 5, 17, 29 and 41.
		String sc = String.valueOf(score);
		while (sc.length() < 4)
		{
			sc = "0" + sc;
		}

		byte c;
		for (int i = 0; i < sc.length(); i++)
		{
			// Subtracting 48, the code of '0', turns a digit character into 0 to 9.
			c = (byte) (sc.charAt(i) - 48);
			hud.setFrame(c);
			hud.draw(graphics, x, y);
			x += 12;
		}
	}

	protected void handleKeyPressed(int keyCode)
	{
		// Any key press, even one not handled below, starts play from the ready state, which also
		// dismisses a pause.
		if (state == STATE_READY)
		{
			state = STATE_PLAYING;
		}

		switch (keyCode)
		{
			case -7 : // right softkey
			case -6 :
				// These codes reach TheMIDlet only with hasMenuKey, and handleKey acts only on -6.
				if (hasMenuKey)
					TheMIDlet.instance.handleKey(keyCode);
				break;
			case -1 :
			case Canvas.KEY_NUM2 : // jump

				view.onSoftKey(6);


				// skipKeysLeft tracks the sequence 8, 5, 9, 2, 1, which ends in completeLevel. The
				// other handled keys reset it to 5.
				if (skipKeysLeft == 2)
				{
					skipKeysLeft--;
				}
				else
				{
					skipKeysLeft = 5;
				}

				player.jump();

				break;

			case -3 :
			case Canvas.KEY_NUM4 :

				skipKeysLeft = 5;

				// Walking lasts until the key is released, when handleKeyReleased clears
				// scrollDir.
				scrollDir = -1;
				break;

			case Canvas.KEY_NUM5 :

				//firing
				view.onSoftKey(4);

				if (skipKeysLeft == 4)
				{
					skipKeysLeft--;
				}
				else
				{
					skipKeysLeft = 5;
				}

				player.shoot();

				break;

			case -4 :
			case Canvas.KEY_NUM6 :

				skipKeysLeft = 5;

				scrollDir = 1;
				break;

			case Canvas.KEY_NUM1 :

				view.onSoftKey(7);

				if (skipKeysLeft == 1)
				{
					skipKeysLeft = 5;

					completeLevel();
				}
				else
					skipKeysLeft = 5;

				player.jump();

				// The diagonal jump keys also set the walking direction, which is cleared on
				// release.
				scrollDir = -1;

				break;

			case Canvas.KEY_NUM3 :

				view.onSoftKey(7);

				skipKeysLeft = 5;

				player.jump();

				scrollDir = 1;

				break;

			case Canvas.KEY_NUM8 :
				if (skipKeysLeft == 5)
				{
					skipKeysLeft--;
				}
				else
				{
					skipKeysLeft = 5;
				}

				break;

			case Canvas.KEY_NUM9 :

				if (skipKeysLeft == 3)
				{
					skipKeysLeft--;
				}
				else
				{
					skipKeysLeft = 5;
				}

				break;
		}
	}

	protected void handleKeyReleased(int keyCode)
	{
		switch (keyCode)
		{

			case -3 :
			case Canvas.KEY_NUM4 :
			case -4 :
			case Canvas.KEY_NUM6 :
				scrollDir = 0;
				break;

			// Releasing 1 or 3 calls jump a second time as well as stopping the walk.
			case Canvas.KEY_NUM1 :

				player.jump();
				scrollDir = 0;
					break;

			case Canvas.KEY_NUM3 :
				player.jump();
				scrollDir = 0;

				break;

		}
	}

	/**
	 * Levels 0 to 3 each set the map, the scroll start and the player start; any other number
	 * changes nothing. With spawn false, it returns before the enemies, so a retry after a death
	 * keeps the existing enemy objects.
	 */
	private void loadLevel(int level, boolean spawn)
	{
		if (level == 0)
		{
			background.setLevel(0);
			background.setScroll(0, 312);

			player.reset(36, 339);

			if (!spawn)
				return;

			enemies = new Enemy[1];
			enemies[0] = new Enemy(player);

			//set the enemy positions

			enemies[0].posX = 480;
			enemies[0].posY = 324;

		}
		else if (level == 1)
		{
			background.setLevel(1);
			background.setScroll(0, 312);

			player.reset(36, 339);

			if (!spawn)
				return;

			enemies = new Enemy[3];
			for (int i = 0; i < enemies.length; i++)
				enemies[i] = new Enemy(player);

			//set the enemy positions

			enemies[0].posX = 312;
			enemies[0].posY = 324;

			enemies[1].posX = 1080;
			enemies[1].posY = 300;

			enemies[2].posX = 576;
			enemies[2].posY = 312;
		}
		else if (level == 2)
		{
			background.setLevel(2);
			background.setScroll(0, 312);

			player.reset(36, 339);

			if (!spawn)
				return;

			enemies = new Enemy[4];
			for (int i = 0; i < enemies.length; i++)
				enemies[i] = new Enemy(player);

			//set the enemy positions

			enemies[0].posX = 252;
			enemies[0].posY = 336;

			enemies[1].posX = 672;
			enemies[1].posY = 300;

			enemies[2].posX = 1080;
			enemies[2].posY = 192;

			enemies[3].posX = 1164;
			enemies[3].posY = 336;

		}
		else if (level == 3)
		{
			background.setLevel(3);
			background.setScroll(0, 312);

			player.reset(36, 351);

			if (!spawn)
				return;

			enemies = new Enemy[2];
			for (int i = 0; i < enemies.length; i++)
				enemies[i] = new Enemy(player, 3);

			//set the enemy positions
			enemies[0].posX = 180;
			enemies[0].posY = 348;

			enemies[1].posX = 300;
			enemies[1].posY = 348;
		}
	}
}
