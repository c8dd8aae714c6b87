/*
 * Drives the real MIDlet through MicroEmulator by pressing phone keys, then checks game state read
 * from the engine's private fields and from the painted screen. Every test begins with newGame, so
 * the tests share one phone but not one game. Keys pressed through hold are released in a finally
 * block, so a failed wait can't leave a key down for the next test. The HUD is read by matching
 * screen pixels against the score sheet image. Frames are counted through the list of drawn
 * strings that Phone records.
 */
package jgp.j2me;

import static jgp.j2me.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jgp.j2me.combat.Enemy;
import jgp.j2me.combat.Player;
import jgp.j2me.control.GameEngine;
import jgp.j2me.map.TileMap;

/** Plays the real levels on the Nokia view: 176 x 220, so the 150 x 150 view sits at (13, 35). */
class GameTest {

	/**
	 * The top-left of the view is at (176 - 150) / 2 = 13 across and (220 - 150) / 2 = 35 down.
	 */
	static final int VIEW_X = 13, VIEW_Y = 35;

	/**
	 * Eleven 10 x 10 cells side by side: hudFrame reads cells 0 to 9 as digits and cell 10 as a
	 * life icon.
	 */
	static BufferedImage hudSheet;

	@BeforeAll
	static void startPhone() throws IOException {
		start();
		// Loaded once from the test classpath, because hudFrame compares screen pixels with it
		// exactly.
		hudSheet = ImageIO.read(GameTest.class.getResourceAsStream("/images/ScoreLife.png"));
	}

	/**
	 * Reads the field afresh on each call, so after newGame the new game's objects are seen.
	 */
	static Player player() {
		return field(GameEngine.instance, "player");
	}

	static Enemy[] enemies() {
		return field(GameEngine.instance, "enemies");
	}

	static TileMap map() {
		return field(GameEngine.instance, "background");
	}

	/** The HUD as the screen shows it: the four score digits, a space, the number of life icons. */
	static String hud() {
		// Digits sit 12 px apart from VIEW_X + 5. A cell that matches no frame appends -1, so the
		// string then equals no expected HUD, such as "0011 3".
		BufferedImage screen = screen();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append(hudFrame(screen, VIEW_X + 5 + 12 * i));
		}
		int lives = 0;
		// Counts icons leftwards from x 148: with three icons at 148, 136 and 124, the cell at 112
		// isn't frame 10, so lives is 3.
		while (hudFrame(screen, VIEW_X + 135 - 12 * lives) == 10) {
			lives++;
		}
		return text + " " + lives;
	}

	private static int hudFrame(BufferedImage screen, int x) {
		// Tries the frames in turn and returns the first whose 100 pixels all match, read row by
		// row from y VIEW_Y + 3. One differing pixel skips to the next frame, and -1 means none
		// matched.
		frames: for (int frame = 0; frame <= 10; frame++) {
			for (int i = 0; i < 100; i++) {
				if (screen.getRGB(x + i % 10, VIEW_Y + 3 + i / 10) != hudSheet.getRGB(frame * 10 + i % 10, i / 10)) {
					continue frames;
				}
			}
			return frame;
		}
		return -1;
	}

	static void waitHud(String expected) {
		waitFor("HUD " + expected, () -> hud().equals(expected));
	}

	/** Holds a key until the condition holds. */
	static void hold(int key, String what, BooleanSupplier until) {
		press(key);
		try {
			waitFor(what, until);
		} finally {
			release(key);
		}
	}

	/** Waits for the next frame of play, in which the Nokia view draws "MENU". */
	static void frame() {
		// Compares sizes, not contents. If drawn were cleared after this snapshot, the wait would
		// last until the list grew past the old size again.
		int count = drawn.size();
		waitFor("a frame", () -> drawn.size() > count);
	}

	/** Fires once a frame. */
	static void fireUntil(BooleanSupplier done) {
		// Checks first, so nothing is fired if done already holds, and each shot is one painted
		// frame apart from the next.
		while (!done.getAsBoolean()) {
			tap('5');
			frame();
		}
	}

	static void skipLevel() {
		// The keys are tapped with no frame between them. anotherKeyBreaksTheSkipCode shows that
		// an extra key in the sequence stops it.
		for (char key : "85921".toCharArray()) {
			tap(key);
		}
	}

	@Test
	void newGameStartsLevelOneWithThreeSpareLives() {
		newGame();
		assertEquals(0, map().getLevel());
		waitHud("0000 3");
		assertFalse(GameEngine.isGameOver());
	}

	@Test
	void playerWalksJumpsAndTheCameraFollows() {
		newGame();
		Player player = player();
		// The camera's x before walking, which must grow once the player passes x 60.
		int scroll = map().scroll[0];
		hold('6', "walking right", () -> player.position[0] > 60);
		waitFor("the camera", () -> map().scroll[0] > scroll);
		// 339 is the standing y here. The jump must lift the player above 320, and the landing
		// must bring it back to exactly 339.
		assertEquals(339, player.position[1]);
		tap('2');
		waitFor("the jump", () -> player.position[1] < 320);
		waitFor("the landing", () -> player.position[1] == 339);
		int x = player.position[0];
		hold('4', "walking left", () -> player.position[0] < x - 10);
		int left = player.position[0];
		// Key 3 must move the player up and right at once, so the condition needs both.
		hold('3', "the jump to the right", () -> player.position[1] < 330 && player.position[0] > left);
	}

	@Test
	void shotKillsAnEnemy() {
		newGame();
		Enemy enemy = enemies()[0];
		// Fires only once the enemy is less than 60 px ahead.
		hold('6', "the enemy in range", () -> enemy.posX - player().position[0] < 60);
		// The coin (10) and the special (1) picked up on the walk give 0011, and the kill adds 1
		// for 0012.
		waitHud("0011 3");
		fireUntil(() -> enemy.dead);
		waitHud("0012 3");
	}

	@Test
	void coinAndSpecialScoreAndHazardKills() {
		newGame();
		Player player = player();
		hold('6', "the coin", () -> map().getPickupCount() == 1);
		waitHud("0010 3");
		// The record holds the coin's column 5 and row 28, the cell that RulesTest also uses.
		assertArrayEquals(new int[] { 5, 28, -1 }, map().getPickups()[0]);
		hold('6', "the special", () -> map().getPickupCount() == 2);
		waitHud("0011 3");
		// clear the enemy, then walk on into the hazard in the ground at column 48
		hold('6', "the enemy in range", () -> enemies()[0].posX - player.position[0] < 60);
		fireUntil(() -> enemies()[0].dead);
		// Cleared so that the "Ready ?" awaited is the one drawn after the death, not the one from
		// newGame.
		drawn.clear();
		hold('6', "the hazard", () -> drawn.contains("Ready ?"));
		waitHud("0012 2");
	}

	@Test
	void touchingAnEnemyKillsAndTheLastLifeEndsTheGame() {
		newGame();
		// Three deaths take the spare lives from 3 to 2, 1 and 0, each followed by a new "Ready
		// ?". A fourth death, with no life spare, draws "Game Over".
		for (int lives = 2; lives >= 0; lives--) {
			drawn.clear();
			hold('6', "the enemy", () -> drawn.contains("Ready ?"));
			// Copied into an effectively final local, since the lambda can't capture the changing
			// loop variable.
			int spare = lives;
			waitFor(spare + " spare lives", () -> hud().endsWith(" " + spare));
		}
		drawn.clear();
		hold('6', "the enemy", () -> drawn.contains("Game Over"));
		assertTrue(GameEngine.isGameOver());
	}

	@Test
	void exitTileCompletesTheLevel() {
		newGame();
		Player player = player();
		drawn.clear();
		// Held for the whole run and released only after the level has changed.
		press('6');
		// fire at the enemy, jump the hazards at columns 48 and 85, pick the coins on the way
		while (map().getLevel() == 0) {
			int x = player.position[0];
			if (!enemies()[0].dead && enemies()[0].posX - x < 60) {
				tap('5');
			}
			// Column c starts at x 12 + 12c, as RulesTest shows, so the hazards begin at x 588 and
			// 1032. Jumping 28 to 48 px before each one clears it.
			if (x > 540 && x < 560 || x > 985 && x < 1005) {
				tap('2');
			}
			frame();
		}
		release('6');
		waitDrawn("Ready ?");
		waitHud("0047 3");
	}

	@Test
	void skipCodeCompletesEachLevelUpToCongratulation() {
		newGame();
		for (int level = 1; level <= 3; level++) {
			drawn.clear();
			skipLevel();
			waitDrawn("Ready ?");
			assertEquals(level, map().getLevel());
		}
		waitHud("0021 3");
		drawn.clear();
		skipLevel();
		// A skip from the last level ends the game instead of loading another level.
		waitDrawn("Congrulation!");
		waitHud("0032 3");
		assertTrue(GameEngine.isGameOver());
	}

	@Test
	void anotherKeyBreaksTheSkipCode() {
		newGame();
		// The skip sequence with an extra 4 after its first two keys. The ten frames that follow
		// give the game time to act on it if it would.
		for (char key : "854921".toCharArray()) {
			tap(key);
		}
		for (int i = 0; i < 10; i++) {
			frame();
		}
		assertEquals(0, map().getLevel());
	}

	@Test
	void levelFourEnemiesShootFireballsThatKill() {
		newGame();
		for (int level = 1; level <= 3; level++) {
			int next = level;
			skipLevel();
			waitFor("the next level", () -> map().getLevel() == next);
		}
		Player player = player();
		tap('0');
		// Reads the player's private dead flag. The loop after it proves no enemy stood within a
		// frame's width, so the death came from a distance.
		waitFor("the player's death", () -> Phone.<Boolean>field(player, "dead"));
		for (Enemy enemy : enemies()) {
			assertTrue(enemy.posX - player.position[0] > Enemy.FRAME_WIDTH, "killed from a distance");
		}
	}

	@Test
	void continueResumesAPausedGame() {
		newGame();
		Player player = player();
		hold('6', "walking", () -> player.position[0] > 50);
		// The left soft key opens the menu in mid-walk, and Continue returns to a paused game.
		tap(-6);
		drawn.clear();
		choose("Continue");
		waitDrawn("Pause");
		int x = player.position[0], enemyX = enemies()[0].posX;
		// Holding 6 both resumes play and moves the player. The enemy's x changing proves the
		// whole game runs again.
		hold('6', "play to resume", () -> player.position[0] > x);
		assertNotEquals(enemyX, enemies()[0].posX);
	}

	@Test
	void hudAndBlackBordersFrameTheCentredView() {
		// "Ready ?" stays on the screen until a key, so the last frame holds still
		newGame();
		waitHud("0000 3");
		// Retries until some painted frame has every pixel outside the view black in RGB (the mask
		// drops alpha) and a pixel 20 px into the view that is not black.
		waitFor("black borders round the 150 x 150 view", () -> {
			BufferedImage screen = screen();
			for (int y = 0; y < 220; y++) {
				for (int x = 0; x < 176; x++) {
					boolean border = x < VIEW_X || x >= VIEW_X + 150 || y < VIEW_Y || y >= VIEW_Y + 150;
					if (border && (screen.getRGB(x, y) & 0xFFFFFF) != 0) {
						return false;
					}
				}
			}
			return (screen.getRGB(VIEW_X + 75, VIEW_Y + 20) & 0xFFFFFF) != 0;
		});
	}
}
