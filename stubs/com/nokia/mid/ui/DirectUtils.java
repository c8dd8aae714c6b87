/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. A Nokia phone
 * has the real class; this one is never packed into the MIDlet suite.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
	/**
	 * Returns a mutable image of the given size filled with the ARGB colour.
	 */
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		// setColor keeps only the RGB bits, so unlike Nokia's class this image can't be
		// translucent.
		g.setColor(argb);
		g.fillRect(0, 0, width, height);
		return image;
	}
}
