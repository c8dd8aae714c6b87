package jgp.j2me;

import static jgp.j2me.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jgp.j2me.control.GameEngine;
import jgp.j2me.control.TheMIDlet;

class MidletTest {

	@BeforeAll
	static void startPhone() {
		start();
	}

	@Test
	void introPlaysOnTheGameCanvas() {
		waitFor("the game canvas", () -> current() == GameEngine.canvas);
		waitDrawn("Thanks you");
		assertTrue(drawn.containsAll(java.util.List.of("for testing", "this game", "good play!")));
	}

	@Test
	void nokiaViewOpensTheMenuWithTheLeftSoftKey() {
		assertEquals("jgp.j2me.control.d", GameEngine.canvas.getClass().getName());
		waitDrawn("MENU");
		tap(-6);
		waitFor("the main menu", () -> current() instanceof List);
		List menu = (List) current();
		assertEquals("Main", menu.getTitle());
		assertEquals("New Game", menu.getString(0));
	}
}
