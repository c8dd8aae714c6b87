/*
 * Starts the phone on the plain CanvasView and checks that the menu opens through the Menu command
 * on SOFT2 rather than through a raw key code.
 */
package jgp.j2me;

import static jgp.j2me.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.List;

import org.junit.jupiter.api.Test;

import jgp.j2me.control.CanvasView;
import jgp.j2me.control.GameEngine;

/** Runs on the suite's jar alone, without the Nokia UI stand-in: a plain MIDP phone. */
class PlainPhoneIT {

	@Test
	void canvasViewOpensTheMenuWithItsMenuCommand() {
		start();
		assertEquals(CanvasView.class, GameEngine.canvas.getClass());
		waitFor("the game canvas", () -> current() == GameEngine.canvas);
		assertEquals("Menu", softLabel("SOFT2"));
		softKey("SOFT2");
		waitFor("the main menu", () -> current() instanceof List);
		assertEquals("Main", current().getTitle());
	}
}
