package jgp.j2me.map;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public class SpriteSheet
{
 private static final String[] imagePaths =
 {
  "/images/map-1-0.png",		// 0
  "/images/actor.png",		// 1			
  "/images/balle.png",		// 2
  "/images/bad.png",			// 3
  "/images/cadre.png",		// 4
  "/images/ScoreLife.png",// 5
  "/images/sp-attaque.png",  // 6                 
  "/images/boule-feux.png",   //7
  "/images/essai-vamp.png"    //8
  
 };
 
 /**
  * Shared by every SpriteSheet with the same index, loaded once on first draw.
  */
 private static Image[] images = new Image[imagePaths.length];//global initializer

 private static final int[][] frameSizes = //frame width and height per image, 0 for the whole image
 {
  { 12, 12 },
  { 20, 20 },
  { 10, 10 },
  { 20, 20 },
  { 0, 0 },
  { 10, 10 },
  { 10, 10 },
  { 20, 10 },
  { 20, 57 }
 };

 /**
  * Per image: one {x, y, width, height} rect per frame, numbered left to right then top to bottom.
  */
 private static int[][][] frameRects = new int[imagePaths.length][][];

 private int imageIndex;
 private int frameIndex = 0;
 /**
  * When true, the frame clip is intersected with the current clip, so callers must set a clip
  * first.
  */
 private boolean useClipRect = false; //if false, setClip() replaces the current clip instead of intersecting it

 
 
 public SpriteSheet( int imageIndex ) {
  this.imageIndex = imageIndex;
 }

 public void setClipping( boolean useClipRect )
 {
  this.useClipRect = useClipRect;
 }

 public void setFrame( int frameIndex )
 {
  this.frameIndex = frameIndex;
 }

 /*
  * L'image est chargée au premier appel de Draw( Graphics ) si elle n'est pas encore en mémoire
 */

 public void draw( Graphics graphics, int x, int y )
 {
  if( images[imageIndex] == null )
   loadImage( imageIndex );
  
  if( useClipRect == true )
  {
   graphics.clipRect
   		    (
   		     x,
   		     y,
   		     
   		     frameRects[imageIndex][frameIndex][2],
   		     
   		     frameRects[imageIndex][frameIndex][3]                          
   			 
   		     );
  }
  else
  {
   // The whole image is drawn shifted by the frame's origin. The clip leaves only that frame
   // visible at x, y.
   graphics.setClip
   (
    x,
    y,
    frameRects[imageIndex][frameIndex][2],
    frameRects[imageIndex][frameIndex][3]
   );
  }

  int realX = ( x-frameRects[imageIndex][frameIndex][0] );
  int realY = ( y-frameRects[imageIndex][frameIndex][1] );

  graphics.drawImage
  (
   images[imageIndex],
   realX,
   realY,
   0
  );
 }

/**
 * Returns the height of the current frame.
 */
 
 public int getFrameHeight()
 {
  if( frameRects[imageIndex] == null )
   loadImage( imageIndex );
  return frameRects[imageIndex][frameIndex][3];
 }



 /**
  * Returns the width of the current frame.
  */
 
 public int getFrameWidth()
 {
  if( frameRects[imageIndex] == null )
   loadImage( imageIndex );
  return frameRects[imageIndex][frameIndex][2]; //largeur
 }

/*
 * Releases the shared image of this sheet; it is reloaded on the next draw.
 */
 public void releaseImage()
 {
  // The frame rects are kept. Only the image is reloaded on the next draw.
  images[imageIndex] = null;
 }


 /*
  * Loads the image at the given index and computes its frame rectangles.
 */
 private static void loadImage( int imageIndex )
 {
  if( imageIndex >= images.length )
   return;
  if( images[imageIndex] != null )
   return;

  try
  {
   images[imageIndex] = Image.createImage( imagePaths[imageIndex] );
  }
  catch( IOException e )
  {
   System.out.println( "load image exception : "+imagePaths[imageIndex] );
   e.printStackTrace();
   return;
  }
  
  if( frameRects[imageIndex] != null )
   return;

  int frameWidth = frameSizes[imageIndex][0];// grille W
  int frameHeight = frameSizes[imageIndex][1];//	grille H

  // A size of 0 makes the whole image one frame.
  if( frameWidth == 0 || frameHeight == 0 )
  {
   frameRects[imageIndex] = new int[1][4];
   frameRects[imageIndex][0][0] = 0;
   frameRects[imageIndex][0][1] = 0;
   frameRects[imageIndex][0][2] = images[imageIndex].getWidth();
   frameRects[imageIndex][0][3] = images[imageIndex].getHeight();
 
 }
  else
  {
   // Frame grid, e.g. a 36x24 image with 12x12 frames gives 3 columns, 2 rows. Frame 4 then sits
   // at x=12, y=12.
   int columns = ( images[imageIndex].getWidth()/frameWidth );
   int rows = ( images[imageIndex].getHeight()/frameHeight );
   
   frameRects[imageIndex] = new int[columns*rows][4];
   int row;

   for( int i=0; i<columns*rows; i++ )
   {
    row = ( i/columns );
    frameRects[imageIndex][i][0] = ( i-( row*columns ) )*frameWidth;
    frameRects[imageIndex][i][1] = row*frameHeight;
    frameRects[imageIndex][i][2] = frameWidth;
    frameRects[imageIndex][i][3] = frameHeight;
   }
  }
 }
}
