/*
 * Full-screen view built on the FullCanvas class. Like CanvasView, it forwards paint and key
 * events to the engine and plays effects as tones, but it reports full screen and creates buffers
 * with DirectUtils.
 */
package jgp.j2me.control;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;

/**
 * Full screen view for Nokia devices, loaded by name from GameEngine.
 */
public class d
	extends FullCanvas 
	implements GameView
{
	private GameEngine engine;

	private int timeLimit = 100;
	/**
	 * Paints the level, enemies etc.
	 */
	public void paint(Graphics g)
	{
		// Needs setEngine first, which the engine constructor calls right after creating this
		// view.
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
			// Effect n plays the note n semitones above middle C for 50 ms at full volume, and
			// media errors are ignored.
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
		return DirectUtils.createImage(width, height, 0);
	}

	public boolean isFullScreen()
	{
		return true;
	}

}
