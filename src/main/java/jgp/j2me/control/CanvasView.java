/*
 * Standard canvas view, used when the full-screen view cannot be loaded. It hands paint and key
 * events to the engine given through setEngine, and it plays each effect as a short tone.
 */
package jgp.j2me.control;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;

public class CanvasView
	extends Canvas 
	implements GameView
{
	private GameEngine engine;

	/**
	 * Paints the level, enemies etc.
	 */
	public void paint(Graphics g)
	{
		engine.render(g);
	}

	protected void keyPressed(int keyCode)
	{
		engine.handleKeyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		engine.handleKeyReleased(keyCode);
	}

	public void onSoftKey(int key)
	{
	}

	public void playEffect(int effect)
	{
		try
		{
			// Effect n plays the note n semitones above middle C for 50 ms at full volume. A
			// MediaException is ignored.
			Manager.playTone(ToneControl.C4 + effect, 50, 100);
		}
		catch (MediaException ex)
		{
		}
	}

	public void setEngine(GameEngine engine)
	{
		this.engine = engine;
	}

	public Image createBuffer(int width, int height)
	{
		return Image.createImage(width, height);
	}

	public boolean isFullScreen()
	{
		return false;
	}

}
