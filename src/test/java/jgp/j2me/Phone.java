/*
 * Boots the game's MIDlet once in MicroEmulator's headless mode and wraps its display, so every
 * paint goes through a Graphics that records the strings drawn. Tests then act only through key
 * codes sent to that wrapped display, soft buttons on the emulated device, and menu choices. They
 * poll with waitFor for the screen or the game state to catch up, since the game runs on its own
 * threads. All state is static, so there is one phone per JVM shared by every test class, and the
 * tests clear drawn before the text they await.
 */
package jgp.j2me;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import jgp.j2me.control.TheMIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts TheMIDlet once per JVM in MicroEmulator's headless mode, as the phone starts it, and
 * drives it with the phone's buttons. Records every string the game draws on the screen.
 */
public final class Phone {

	/** Strings drawn on the screen since the last clear, trimmed. */
	public static final java.util.List<String> drawn = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The proxy, not the real display access. It is null until start has run, so press and release
	 * need start first.
	 */
	private static DisplayAccess display;

	/**
	 * Synchronized together with the null check, so test classes in one JVM start the phone only
	 * once.
	 */
	public static synchronized void start() {
		if (display != null) {
			return;
		}
		// RMS is kept in memory, and properties come from target/platformer.jad, which must
		// already be built.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad",
				"target/platformer.jad", TheMIDlet.class.getName() });
		MIDletAccess access = MIDletBridge.getMIDletAccess(TheMIDlet.instance);
		DisplayAccess real = access.getDisplayAccess();
		// Every DisplayAccess call passes through to the real object. Only paint is changed: its
		// Graphics is swapped for a subclass that records the trimmed text and then draws it as
		// usual.
		display = (DisplayAccess) Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class<?>[] { DisplayAccess.class }, (proxy, method, args) -> {
					if (method.getName().equals("paint")) {
						J2SEDisplayGraphics g = (J2SEDisplayGraphics) args[0];
						args[0] = new J2SEDisplayGraphics(g.getGraphics(), g.getImage()) {
							public void drawString(String text, int x, int y, int anchor) {
								drawn.add(text.trim());
								super.drawString(text, x, y, anchor);
							}
						};
					}
					return method.invoke(real, args);
				});
		// Installed on the MIDlet's access, so the emulator paints through the proxy from then on.
		access.setDisplayAccess(display);
	}

	public static Displayable current() {
		return Display.getDisplay(TheMIDlet.instance).getCurrent();
	}

	/** Selects an entry of the main menu, as the phone's select key does. */
	public static void choose(String item) {
		waitFor("the main menu", () -> current() instanceof List);
		List menu = (List) current();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(item)) {
				menu.setSelectedIndex(i, true);
				tap(-5);
				return;
			}
		}
		// Fails the test rather than returning silently when the label is absent, for instance
		// Continue while no game runs.
		fail("no " + item + " in the menu");
	}

	/** Menu (the left soft key on the Nokia view), New Game; returns once "Ready ?" is drawn. */
	public static void newGame() {
		// No wait follows the tap, because choose waits for the List itself.
		if (!(current() instanceof List)) {
			tap(-6);
		}
		// Cleared before the choice, so the awaited "Ready ?" belongs to the new game.
		drawn.clear();
		choose("New Game");
		waitDrawn("Ready ?");
	}

	/** Delivers a key code to the current screen, as the phone does: '6' is 54, -6 the left soft key. */
	public static void press(int key) {
		// Goes through the proxy straight to the current screen, bypassing the device's buttons,
		// so the codes are the ones Canvas.keyPressed receives.
		display.keyPressed(key);
	}

	public static void release(int key) {
		display.keyReleased(key);
	}

	public static void tap(int key) {
		press(key);
		release(key);
	}

	/** Presses a soft button by name (SOFT1, SOFT2): its command where the phone shows one. */
	public static void softKey(String name) {
		// Unlike press, this goes through the device's input method, so the emulator maps the
		// button to its command.
		input().buttonPressed(button(name), '\0');
		input().buttonReleased(button(name), '\0');
	}

	/** The command the phone shows on a soft button, or null. */
	public static String softLabel(String name) {
		SoftButton button = (SoftButton) button(name);
		return button.getCommand() == null ? null : button.getCommand().getLabel();
	}

	/** The phone's screen as last painted. */
	public static BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 5 ms for up to 30 s. The condition is checked before the deadline on each
		// pass, so a late success still passes. An interrupt becomes an AssertionError, so the
		// test fails instead of carrying on.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitDrawn(String text) {
		waitFor("\"" + text + "\" on the screen", () -> drawn.contains(text));
	}

	/** Reads a field the game keeps to itself, for checks that no screen shows. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// Searches only the owner's own class, so a field declared in a superclass throws
			// NoSuchFieldException, which is rethrown as an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// Unchecked: a wrong T fails with a ClassCastException only where the caller uses the
			// value.
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static J2SEInputMethod input() {
		return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
	}

	private static J2SEButton button(String name) {
		// A linear search by name over the device's buttons. An unknown name throws instead of
		// returning null.
		for (Enumeration<?> e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
			J2SEButton button = (J2SEButton) e.nextElement();
			if (button.getName().equals(name)) {
				return button;
			}
		}
		throw new IllegalArgumentException(name);
	}

	private Phone() {
	}
}
