/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. A Nokia phone
 * has the real class; this one is never packed into the MIDlet suite.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas
	extends Canvas
{
	/**
	 * Unlike Nokia's FullCanvas, addCommand here doesn't throw IllegalStateException.
	 */
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
