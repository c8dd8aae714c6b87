/*
 * Walks the MIDlet's screens in a fixed order on one phone: the intro, the menu, a running game,
 * the two text forms, pausing, and exit. The order is required because each test starts where the
 * previous one left the phone. Test 2 leaves the menu open, test 3 starts a game and leaves the
 * menu showing, each form's back() returns to the menu, and test 7 ends the MIDlet for good.
 */
package jgp.j2me;

import static jgp.j2me.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

import jgp.j2me.control.GameEngine;
import jgp.j2me.control.TheMIDlet;

/** The MIDlet on the Nokia view, one phone for the whole class, in this order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MidletTest {

	@BeforeAll
	static void startPhone() {
		start();
	}

	/**
	 * Waits until the form with this title is showing, then returns the text of its first item,
	 * which must be a StringItem.
	 */
	static String text(String form) {
		waitFor(form, () -> current() instanceof Form && current().getTitle().equals(form));
		return ((StringItem) ((Form) current()).get(0)).getText();
	}

	/**
	 * SOFT2 leaves the form, and the wait holds until the List is current again.
	 */
	static void back() {
		softKey("SOFT2");
		waitFor("the main menu", () -> current() instanceof List);
	}

	@Test
	@Order(1)
	void introPlaysOnTheGameCanvas() {
		waitFor("the game canvas", () -> current() == GameEngine.canvas);
		waitDrawn("good play!");
		assertTrue(drawn.containsAll(java.util.List.of("Thanks you", "for testing", "this game")));
	}

	@Test
	@Order(2)
	void nokiaViewOpensTheMenuWithTheLeftSoftKey() {
		assertEquals("jgp.j2me.control.d", GameEngine.canvas.getClass().getName());
		// The full 220 px height shows that the canvas covers the whole screen.
		assertEquals(220, GameEngine.canvas.getHeight());
		waitDrawn("MENU");
		tap(-6);
		waitFor("the main menu", () -> current() instanceof List);
	}

	@Test
	@Order(3)
	void menuOffersContinueOnceWhileAGameRuns() {
		List menu = (List) current();
		assertEquals("Main", menu.getTitle());
		assertArrayEquals(new String[] { "New Game", "Instructions", "Credit", "Exit" }, entries(menu));
		newGame();
		// Two visits check that returning to the game doesn't add a second Continue entry.
		for (int visit = 0; visit < 2; visit++) {
			tap(-6);
			waitFor("the main menu", () -> current() == menu);
			assertArrayEquals(new String[] { "Continue", "New Game", "Instructions", "Credit", "Exit" }, entries(menu));
			drawn.clear();
			choose("Continue");
			waitDrawn("Pause");
		}
		// Leaves the menu open for the Instructions test.
		tap(-6);
	}

	static String[] entries(List menu) {
		String[] entries = new String[menu.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = menu.getString(i);
		}
		return entries;
	}

	@Test
	@Order(4)
	void instructionsShowTheKeys() {
		choose("Instructions");
		assertEquals("Keys:\nMove left/right (4/6)\nJump (2)\nJump to the left/right (1/3)\nFire (5)\n",
				text("Instructions"));
		back();
	}

	@Test
	@Order(5)
	void creditEndsWithTheSuiteVersion() {
		choose("Credit");
		// Read from the JAD that Phone starts the MIDlet with.
		String version = TheMIDlet.instance.getAppProperty("MIDlet-Version");
		assertNotNull(version);
		assertEquals("Product by\nSam  Porter\n(C) 2003\nwww.gamestudio.example\nVer. " + version, text("Credit"));
		back();
	}

	@Test
	@Order(6)
	void phonePausesTheGame() {
		drawn.clear();
		choose("Continue");
		waitDrawn("Pause");
		tap('6');
		drawn.clear();
		waitDrawn("MENU");
		// The pause comes from outside the game, through the emulator's access to the MIDlet, and
		// the game must draw "Pause" itself.
		MIDletBridge.getMIDletAccess(TheMIDlet.instance).pauseApp();
		waitDrawn("Pause");
	}

	@Test
	@Order(7)
	void exitDestroysTheMidlet() {
		tap(-6);
		choose("Exit");
		// Once the MIDlet is destroyed, the bridge no longer reports it as the current one.
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != TheMIDlet.instance);
	}
}
