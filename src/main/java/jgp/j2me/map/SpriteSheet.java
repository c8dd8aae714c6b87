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
 private static void loadImage( int levelIndex )
 {
  if( levelIndex >= images.length )
   return;
  if( images[levelIndex] != null )
   return;

  try
  {
   images[levelIndex] = Image.createImage( imagePaths[levelIndex] );
  }
  catch( IOException e )
  {
   System.out.println( "load image exception : "+imagePaths[levelIndex] );
   e.printStackTrace();
   return;
  }
  
  if( frameRects[levelIndex] != null )
   return;

  // Despite the names, obh is the frame width and obw the frame height.
  int obh = frameSizes[levelIndex][0];// grille W
  int obw = frameSizes[levelIndex][1];//	grille H

  // A size of 0 makes the whole image one frame.
  if( obh == 0 || obw == 0 )
  {
   frameRects[levelIndex] = new int[1][4];
   frameRects[levelIndex][0][0] = 0;
   frameRects[levelIndex][0][1] = 0;
   frameRects[levelIndex][0][2] = images[levelIndex].getWidth();
   frameRects[levelIndex][0][3] = images[levelIndex].getHeight();
 
 }
  else
  {
   // Frame grid, e.g. a 36x24 image with 12x12 frames gives w=3, h=2. Frame 4 then sits at x=12,
   // y=12.
   int w = ( images[levelIndex].getWidth()/obh );
   int h = ( images[levelIndex].getHeight()/obw );
   
   frameRects[levelIndex] = new int[w*h][4];
   int b;

   for( int i=0; i<w*h; i++ )
   {
    b = ( i/w );
    frameRects[levelIndex][i][0] = ( i-( b*w ) )*obh;
    frameRects[levelIndex][i][1] = b*obw;
    frameRects[levelIndex][i][2] = obh;
    frameRects[levelIndex][i][3] = obw;
   }
  }
 }
}
