package jgp.j2me.control;

import javax.microedition.lcdui.Image;

/**
 * Abstraction over the game canvas. GameEngine picks the implementation at startup.
 */
public interface GameView
{
	/**
	 * Called by the engine with 6 on jump, 4 on fire and 7 on a diagonal jump.
	 */
	public void onSoftKey(int key);

	/**
	 * Plays a sound effect. BulletManager calls it with 0 when the player fires.
	 */
	public void playEffect(int effect);

	public void setEngine(GameEngine gameEngine);

	public Image createBuffer(int width, int height);

	public boolean isFullScreen();

}
