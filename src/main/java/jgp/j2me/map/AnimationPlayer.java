package jgp.j2me.map;

import javax.microedition.lcdui.Graphics;

/**
 * Plays frame sequences on one sprite sheet. Up to MAX_SEQUENCES sequences, whose chars are frame
 * numbers.
 */
public class AnimationPlayer
{
 private static final int MAX_SEQUENCES = 10;

 private char[][] sequences;
 private int[] frameDurations;
 private boolean[] loopFlags;

 private SpriteSheet sprite;

 private int tickCount;
 private int frameIndex;



 private int sequenceIndex;
 private int sequenceCount;


 private boolean visible;

  
 //Constructors

 public AnimationPlayer( int imageIndex )
 {
  sequences = new char[MAX_SEQUENCES][];
  frameIndex = 0;
  frameDurations = new int[MAX_SEQUENCES];
  loopFlags = new boolean[MAX_SEQUENCES];

  tickCount = 0;

  visible = true;
  sequenceIndex = 0;

  sprite = new SpriteSheet( imageIndex );

  // Default sequence 0 shows frame 0 only, so drawing works before any setSequence.
  sequences[0] = new char[1];
  sequences[0][0] = 0;
 }

 //Sequence Manpulation
 
 public void setSequence( int index,
                          char[] frames,
                          int duration,
                          boolean loop )
 {
  sequences[index] = frames;
  frameDurations[index] = duration;
  loopFlags[index] = loop;
 }

 /**
  * Selects a sequence and restarts it from its first frame.
 */

 public void selectSequence( int index )
 {
   frameIndex = 0;
   tickCount = 0;
   sequenceIndex = index;
 }

 public int getSequenceIndex()
 {
  return sequenceIndex;
 }


 //FrameIndex Field Manpulation Managers

 public int getFrameIndex()
 {
  return frameIndex;
 }



 //Advance to the next frame once the current frame's duration has elapsed
 
 public void advance()
 {
  // A frame stays for duration+1 calls, e.g. duration 2: two calls count up, the third advances.
  if( tickCount == frameDurations[sequenceIndex] )
  {
   tickCount = 0;
   frameIndex++;

   // A non-looping sequence holds on its last frame.
   if( frameIndex >= sequences[sequenceIndex].length )
    if( loopFlags[sequenceIndex] == true )
     frameIndex = 0;
    else frameIndex--;
  }
  else tickCount++;
 }


 
 
 /*
  * Steps back one frame once the current frame's duration has elapsed.
 */

 public void retreat()
 {
  if( tickCount == frameDurations[sequenceIndex] )
  {
   tickCount = 0;
   frameIndex--;

   // A non-looping sequence holds on frame 0 going backwards.
   if( frameIndex < 0 )
    if( loopFlags[sequenceIndex] == true )
     frameIndex = ( sequences[sequenceIndex].length-1 );
    else frameIndex = 0;
  }
  else tickCount++;				 
 }
 
 
 
 
 public void setFrameIndex( int frameIndex )
 {
  // Values outside 0..length-1 are ignored. The tick count restarts only when the frame changes.
  if( frameIndex >= 0 && frameIndex < sequences[sequenceIndex].length )
  {
   this.frameIndex = frameIndex;
   tickCount = 0;
  }
 }
 
 //Drawing and Visibilities
 public void draw( Graphics graphics, int x, int y )
 {
  if( visible == true )
  {
   sprite.setFrame( sequences[sequenceIndex][frameIndex] );
   sprite.draw( graphics, x, y );
  }
 }

 public boolean isVisible()
 {
  return visible;
 }
 
 /** Returns true if on the last frame of a non-looping sequence. */
 public boolean isLastFrame()
 {
  // Looping sequences never report a last frame.
  return ( frameIndex+1 == sequences[sequenceIndex].length && loopFlags[sequenceIndex] == false );
 }

 public void setVisible( boolean visible )
 {
  this.visible = visible;
 }
}
