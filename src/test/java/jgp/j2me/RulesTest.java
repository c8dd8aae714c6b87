/*
 * Checks game rules by calling map, bullet, enemy and animation code directly, with the phone
 * started so that the GameEngine instance exists for scoring and rendering. One shared TileMap on
 * level 1 serves several tests. The score lives in the running engine, so tests that score read it
 * before acting and compare differences, not totals.
 */
package jgp.j2me;

import static jgp.j2me.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jgp.j2me.combat.BulletManager;
import jgp.j2me.combat.Enemy;
import jgp.j2me.combat.Player;
import jgp.j2me.control.GameEngine;
import jgp.j2me.map.AnimationPlayer;
import jgp.j2me.map.TileMap;

/** The rules under the jobs, on level 1's map, with the phone started for the engine. */
class RulesTest {

	static TileMap map;

	@BeforeAll
	static void startPhone() {
		start();
		// A map of its own, apart from the running game's, so a coin taken here leaves the game's
		// map unchanged.
		map = new TileMap();
		map.setLevel(0);
	}

	static int score() {
		return field(GameEngine.instance, "score");
	}

	@Test
	void tallMapsLoadAndMissingOrForeignOnesGiveAnEmptyGrid() {
		TileMap other = new TileMap();
		// A missing file and a file that isn't a map both give a zero-length grid. The outer array
		// counts columns, so a 3-column, 5-row map has length 3.
		assertEquals(0, other.loadLevel("/map/level9.map").length);
		assertEquals(0, other.loadLevel("/images/cadre.png").length);
		// 3 columns by 5 rows
		assertEquals(3, other.loadLevel("/map/tall.map").length);
	}

	@Test
	void theCameraStopsAtTheMapBottomOnAScreenNarrowerThanTall() {
		int width = GameEngine.screenWidth;
		// The narrow width is set only while the constructor runs, so the map takes 128 and the
		// engine gets its old width back straight away.
		GameEngine.screenWidth = 128;
		TileMap narrow = new TileMap();
		GameEngine.screenWidth = width;
		narrow.setLevel(0);
		// 150 px high: 14 view rows, so 34 rows scroll at most (34 - 14 + 2) * 12 = 264 px
		narrow.setScroll(0, 264);
		// One more row of scroll must be refused, so scroll stays at the 264 px limit.
		narrow.scrollBy(0, 12);
		assertEquals(264, narrow.scroll[1]);
	}

	@Test
	void withoutPlatformDoubleBufferingTheViewIsCentredInBlackBorders() throws Exception {
		GameEngine engine = GameEngine.instance;
		// Forces the path without double buffering: the engine draws into this 150 x 150 image,
		// which must then appear centred on the 176 x 220 screen.
		Image back = Image.createImage(150, 150);
		set(engine, "backBuffer", back);
		set(engine, "backGraphics", back.getGraphics());
		set(engine, "doubleBuffered", Boolean.FALSE);
		Image screen = Image.createImage(176, 220);
		try {
			engine.render(screen.getGraphics());
			engine.render(screen.getGraphics());
		} finally {
			set(engine, "doubleBuffered", Boolean.TRUE);
		}
		int[] pixel = new int[1];
		// One point in each border strip: left of x 13, above y 35, right of x 162, below y 184.
		int[][] borders = { { 5, 100 }, { 88, 5 }, { 170, 100 }, { 88, 215 } };
		for (int[] at : borders) {
			screen.getRGB(pixel, 0, 1, at[0], at[1], 1, 1);
			assertEquals(0, pixel[0] & 0xFFFFFF, "border at " + at[0] + "," + at[1]);
		}
		// The view's first and last pixels: (13, 35) and (13 + 149, 35 + 149).
		int[][] viewCorners = { { 13, 35 }, { 162, 184 } };
		for (int[] at : viewCorners) {
			screen.getRGB(pixel, 0, 1, at[0], at[1], 1, 1);
			assertNotEquals(0, pixel[0] & 0xFFFFFF, "view at " + at[0] + "," + at[1]);
		}
	}

	static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	@Test
	void onlyPickupChecksTakeCoinsAndOnlySolidTilesAndTheMapEdgeBlock() {
		// Read first, because the engine's score is shared with the running game and with other
		// tests.
		int score = score();
		// the coin at column 5, row 28: x 72 to 84, y 348 to 360
		assertFalse(map.checkCollision(72, 348, 4, 4, false));
		assertEquals(0, map.getPickupCount());
		// With pickups on, the coin is taken yet no collision is reported. The second call finds
		// the coin gone, so the score rises by 10 once, not by 20.
		assertFalse(map.checkCollision(72, 348, 4, 4, true));
		assertFalse(map.checkCollision(72, 348, 4, 4, true));
		assertEquals(1, map.getPickupCount());
		assertEquals(score + 10, score());
		assertTrue(map.checkCollision(72, 360, 4, 4, false), "ground");
		assertTrue(map.checkCollision(-1, 348, 4, 4, false), "left of the map");
		assertTrue(map.checkCollision(5, 348, 4, 4, false), "left of column 0, which starts at x 12");
		assertTrue(map.checkCollision(72, 5, 4, 4, false), "above row 0, which starts at y 12");
		assertTrue(map.checkCollision(1300, 348, 20, 4, false), "right of the map");
	}

	@Test
	void bulletsStopAtWalls() {
		// level 1's platform at row 26 fills x 708 to 756, y 324 to 336; flying free, this shot
		// would reach x 730
		BulletManager.spawn(680, 320, 9, true);
		// Collected over all six ticks, so a hit at any tick fails the test, not only one at the
		// end.
		boolean hit = false;
		for (int tick = 0; tick < 6; tick++) {
			BulletManager.update(map);
			hit |= BulletManager.checkHit(725, 315, 20, 20, false);
		}
		assertFalse(hit);
	}

	@Test
	void levelFourEnemiesTakeThreeHitsAndScoreOnce() {
		// Level index 3 is level four, since levels count from 0. The fourth hit lands on a dead
		// enemy and must not score again.
		Enemy enemy = new Enemy(new Player(), 3);
		int score = score();
		enemy.takeHit();
		enemy.takeHit();
		assertFalse(enemy.dead);
		enemy.takeHit();
		enemy.takeHit();
		assertTrue(enemy.dead);
		assertEquals(score + 1, score());
	}

	@Test
	void onlyLoopingSequencesWrap() {
		AnimationPlayer sprite = new AnimationPlayer(1);
		// Both sequences have the same two frames, but only sequence 2 loops. The checks expect
		// sequence 1 to hold on its last frame and sequence 2 to come back to frame 0.
		sprite.setSequence(1, new char[] { 8, 9 }, 0, false);
		sprite.setSequence(2, new char[] { 8, 9 }, 0, true);
		sprite.selectSequence(1);
		sprite.advance();
		sprite.advance();
		assertEquals(1, sprite.getFrameIndex());
		assertTrue(sprite.isLastFrame());
		sprite.selectSequence(2);
		sprite.advance();
		assertFalse(sprite.isLastFrame());
		sprite.advance();
		assertEquals(0, sprite.getFrameIndex());
	}
}
