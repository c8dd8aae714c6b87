package jgp.j2me.map;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jgp.j2me.control.GameEngine;


/**
 * Scrolling tile layer. grid is indexed [column][row] and holds tile numbers, with -1 for an empty
 * cell. tileTypes is indexed by the tile number plus one, so the -1 cells read tileTypes[0], which
 * is empty.
 */
public class TileMap
{
 public int[] scroll = new int[2];
 private byte[][] grid;
 private Image[] tileImages;
 private SpriteSheet spriteSheet;
 private int[] viewTiles = new int[2]; //rmbr x, y not width, height.
 private int[] screenSize = new int[2]; //rmbr x, y not width, height.
 private int[] tileSize = new int[2]; //rmbr x, y not width, height.
 private int levelIndex = -1;
 private int mapHeight;
 private int mapWidth;
 private int visibleTiles;
 /**
  * Room for 100 pickups. setPickups replaces this array with the caller's array.
  */
 private int[][] pickups = new int[100][3]; //[i][0] = x, [i][1] = y, 
 //[i][2] = tileindex it has been converted to
 private int pickupIndex = -1;//index of the last recorded pickup on the current level

 /**
  * Parallel to tileImages: tileImages[k] is a strip of the tile tileIndices[k] repeated
  * visibleTiles times.
  */
 private int[] tileIndices; //tile values that have a pre-rendered run image
 private static final byte tileHazard = 2;
 private static final byte tileCoin = 3;
 private static final byte tileEmpty = 0;
 private static final byte tileExit = 5;
 private static final int startIndex = 0; //index of level -in-levelPaths- to load when starting the game
 private static final byte tileSolid = 1;
 private static final byte tileSpecial = 4;


 /**
  * Indexed by grid value + 1, never by the raw value.
  */
 private static final byte[] tileTypes = { 0, 1, 1, 0, 0, 5, 0, 0, 1, 2, 0, 0, 1, 0, 0, 0, 0, 1, 
		 								   2, 0, 0, 0, 0, 1, 2, 0, 0, 4, 0, 1, 2, 0, 0, 3, 0, 2, 
		 								   2, 1, 0, 0, 0, 0, 0 };


 private static final int borderSize = 4;
 private static final String[] levelPaths =
 {
		 "/map/level1.map", "/map/level2.map", "/map/level3.map", 
		 "/map/level4.map"
 };



public TileMap()
{
 tileSize[0] = 12; 
 tileSize[1] = 12;
 
 spriteSheet = new SpriteSheet( 0 );  // sets par défaut le tableau avec le tile Texture à 0 pour spriteTexture
 spriteSheet.setClipping( true );

 screenSize[0] = GameEngine.screenWidth;
 screenSize[1] = GameEngine.screenHeight;

 // Two extra tiles cover the partly shown column at each edge while scrolling, e.g. 176 px / 12 =
 // 14, + 2 = 16.
 viewTiles[0] = ( screenSize[0] / tileSize[0] ) + 2; //how many tiles can be visible on the screen horizontally
 viewTiles[1] = ( screenSize[1] / tileSize[1] ) + 2; //and vertically, including an extra - so your never lacking background tile
 // Width in tiles of each pre-rendered run image, so one strip can span a whole visible row.
 visibleTiles = viewTiles[0];
}


/**
 * Sets the top left corner of the visible portion of the map.
 * @param x the horizontal distance
 * @param y the vertical distance
 * Ici on défini la distance de déplacement X et Y de l'image à la location souhaitée
 * On utilisera la méthode SetScroll() pour lui faire prendre une nouvelle position sur l'écran.
 */

public void setScroll( int x, int y )
{
 scroll[0] = x;
 scroll[1] = y;
}



/**
 * Adds to the top left corner of the visible portion of the map.
 * @param dx the incemental horizontal distance
 * @param dy the incemental vertical distance
 * On veut maintenant déplacer l'image à une autre loaction sur l'écran.
 * On utilisera la méthode ScrollBy() pour lui faire prendre la nouvelle position sur l'écran.
 */
public void scrollBy( int dx, int dy ) 
{
	// A step that would cross 0 moving left is cut to a single pixel, or to none once scroll is
	// already 0.
	if ( scroll[0] + dx < 0 ) {
		if ( scroll[0] - 1 >= 0 ) 
			dx = dx / Math.abs(dx);
		else 
			dx = 0;
		
	}
		
	if ( scroll[1] + dy < 0 ) {
		if ( scroll[1] - 1 >= 0 )
			dy = dy / Math.abs( dy );
		else 
			dy = 0;
		
	}
	
	// Stops horizontal movement beyond the last column's start, allowing the two extra view tiles.
	if ( scroll[0] + dx > ( ( grid.length - viewTiles[0] + 2 ) * tileSize[0] ) ) {
		dx = 0;
	}

	
 if ( scroll[1] + dy > ( ( grid[0].length - viewTiles[1] + 2 ) * tileSize[1] ) ) {
	 dy = 0;

 }
 
 scroll[0] += dx;
 scroll[1] += dy;
}

/**
 * Checks a body against the map grid.
 * @param x the body's x coordinate
 * @param y the body's y coordinate
 * @param w the body's width
 * @param h the body's height
 * @param permitPickup true if touched pickup, bonus and exit tiles take effect
 * @return true if the body falls outside the map or overlaps a solid or hazard tile,
 * false if it touches the exit tile while permitPickup is true, otherwise false.
 */

public boolean checkCollision( int x, int y, int w, int h, boolean permitPickup )
{
 boolean collided = false;
 int i, j;
 int i1, j1;
 int h1, w1;
 int iterLength;

 if( permitPickup == true )
  iterLength = 2;
 else iterLength = 1;
 
 // Anything outside the map counts as a collision, so bodies cannot leave it. Column and row 0
 // start one tile in, so the first tile's width and height lie outside too.
 if( x < tileSize[0] || y < tileSize[1] )
  return true;

 if( x+w >= mapWidth || y+h >= mapHeight )
  return true;

 // Sample spacing: corners only without pickups; with pickups the midpoints too, e.g. w=20 gives
 // i=0,10,20.
 h1 = h/iterLength;
 w1 = w/iterLength;

 for( i=0; i<=w; i+=w1 )
 {
  i1 = ( ( x+i )/tileSize[0] )-1;

  for( j=0; j<=h; j+=h1 )
  {
   j1 = ( ( y+j )/tileSize[1] )-1;

   // Cleared cells (-1) are skipped.
   if( grid[i1][j1] >= 0 )
    if( tileTypes[grid[i1][j1]+1] != tileEmpty )
    {
     // Coins and special tiles are consumed: logged in pickups with -1 as their new value and
     // erased from grid so they are not counted twice.
     if( tileTypes[grid[i1][j1]+1] == tileCoin )
     {
      if( permitPickup == true )
      {
       GameEngine.addBonus( 2 );
       pickupIndex++;
       pickups[pickupIndex][0] = i1;
       pickups[pickupIndex][1] = j1;
       pickups[pickupIndex][2] = -1;
       grid[i1][j1] = -1;
      }
     }
     else if( tileTypes[grid[i1][j1]+1] == tileSpecial )
     {
      if( permitPickup == true )
      {
       GameEngine.addBonus( 1 );
       pickupIndex++;
       pickups[pickupIndex][0] = i1;
       pickups[pickupIndex][1] = j1;
       pickups[pickupIndex][2] = -1;
       grid[i1][j1] = -1;
      }
     }
     else if( tileTypes[grid[i1][j1]+1] == tileExit )
     {
      // Reaching the exit ends the check at once; later sample points are not examined.
      if( permitPickup == true )
      {
       GameEngine.completeLevel();
       return false;
      }
     }
     else if( tileTypes[grid[i1][j1]+1] == tileHazard )
     {
      // Hazard tiles block like solid ones and also kill the player when pickups are allowed.
      if( permitPickup == true )
       GameEngine.killPlayer();
      collided = true;
     }
     else if( tileTypes[grid[i1][j1]+1] == tileSolid )
      collided = true;
    }
  }
 }
 return collided;
}

/**
 * paints the cloudscape, landscape and tile map
 */

public void paint( Graphics graphics ) 
{ 
 drawBackground( graphics );
 paintTiles( graphics );

}


/**
 * Draws the visible tiles, using the pre-rendered run images where possible.
 * @param graphics a Graphics
 */

private void paintTiles( Graphics graphics )
{
 int startCol, startRow, endRow;
 int diffX, diffY;
 int x, y, rowY, xPrev;				// xPrev used in conditions
 int tileIndex = 0, foundIndex, xIndex;

 // One tile before the first visible one is included, clamped at column 0. diffX is the pixel
 // offset into the tile, e.g. scroll 30 gives startCol 1, diffX 6.
 startCol = ( scroll[0]/tileSize[0] )-1;
 if( startCol < 0 )
  startCol = 0;
 diffX = scroll[0]-( ( scroll[0]/tileSize[0] )*tileSize[0] );
 
 startRow = ( scroll[1]/tileSize[1] )-1;
 if( startRow < 0 ) {
  startRow = 0;

 }
 diffY = scroll[1]-( ( scroll[1]/tileSize[1] )*tileSize[1] );
 
 endRow = startRow + viewTiles[1];
// tile-line de départ + le nbr de tile-lignes duquel la view peut être visible
 for( y=startRow; y < endRow; y++ )
 {
  if( y < grid[0].length )
  {
   rowY = ( y-startRow )*tileSize[1]- diffY;				// screen y of this row

   // xPrev is the tile value of the run being collected, or -3 when none is open. xIndex is the
   // screen column where that run began.
   xIndex = -1;
   xPrev = -3;

   for( x=0; x<viewTiles[0]; x++ ) {
    if( startCol+x < grid.length )

    {

     // An empty cell closes any open run.
     if( grid[startCol+x][y] == -1 )//  si le tile aura la valeur -1 (vide)
     {
      if( xPrev >= 0 ) 
       drawTileRun( graphics, tileIndex, xIndex*tileSize[0]-diffX, rowY, x-xIndex );

      xPrev = -3;
     }
     else if( grid[startCol+x][y] != xPrev )
     {
      if( xPrev >= 0 )
       drawTileRun( graphics, tileIndex, xIndex*tileSize[0]-diffX, rowY, x-xIndex );

      xPrev = -3;

      foundIndex = 0;
      while( foundIndex < tileIndices.length )
      {
       if( tileIndices[foundIndex] == grid[startCol+x][y] )
       {
        xPrev = grid[startCol+x][y];
        xIndex = x;
        tileIndex = foundIndex;
        break;
       }
       foundIndex++;
      }

      // Tiles without a run image are drawn one by one. The clip is reset first because the sprite
      // sheet intersects its frame with the current clip.
      if( xPrev < 0 )
      {
       graphics.setClip( 0, 0, screenSize[0], screenSize[1] );
       spriteSheet.setFrame( grid[startCol+x][y] );
       spriteSheet.draw( graphics, (x*tileSize[0])-diffX, rowY );
      }
     }
    }
   }

   // A run still open at the row end reaches the last view column.
   if( xPrev >= 0 )
    drawTileRun( graphics, tileIndex, xIndex*tileSize[0]-diffX, rowY, viewTiles[0]-xIndex );
  }
 }
 
}


/**
 * Draws a run of tiles
 */
private void drawTileRun( Graphics graphics, int tileIndex, int x, int y, int tileCount )

{
 // Resetting before clipRect keeps an earlier tile's clip from shrinking this run. The strip is
 // cut to tileCount tiles.
 graphics.setClip( 0, 0, screenSize[0], screenSize[1] );
 graphics.clipRect( x, y, tileCount*tileSize[0], tileSize[1] );
 graphics.drawImage( tileImages[tileIndex], x, y, 0 );
}



/**
 * Draws background
 */
private void drawBackground( Graphics graphics )
{
 // Sky fill, then three upper half-ellipses (arcs from 0 to 180 degrees) layered back to front.
 // The colour is left black for later drawing.
 graphics.setClip( 0, 0, screenSize[0], screenSize[1] );

 graphics.setColor( 0xfefdb5 );

 graphics.fillRect( 0, 0, screenSize[0], screenSize[1] );//sky box - (R,G,B)
 
 graphics.setColor( 0xe2e194 );
 
 graphics.fillArc( -40, (( screenSize[1]*2 )/3)-5, (screenSize[0]/2)+70, screenSize[1], 0, 180 );
 graphics.setColor(0xc4c37d);

 graphics.fillArc( screenSize[0]/3, ( screenSize[1]*2 )/3, screenSize[0], screenSize[1], 0, 180 );

 graphics.setColor( 0xe3c23f );

 graphics.fillArc( 0, ( screenSize[1]*4 )/5, screenSize[0], screenSize[1], 0, 180 );

 graphics.setColor( 0x000000 );
}


/**
 * Sets the level; resets the level to the specified index. Also updates the
 * state of the graphics to match the new level. This method must be called
 * before rendering or updating the layer.

 */

public void setLevel( int levelIndex )
{
 this.levelIndex = levelIndex;
 
 // Load order matters: loadLevel resets pickupIndex and rebuilds the run images, so setPickups
 // must be called after this.
 grid = null; //clears previous level

 grid = loadLevel( levelPaths[this.levelIndex] );//loads the new level from archive

 // Map size in pixels, used by checkCollision as its outer bound.
 mapWidth = ( tileSize[0]*grid.length );
 mapHeight = ( tileSize[1]*grid[0].length );
}


/**
 * Gets the current level index.
 * @return the level index
 */

public int getLevel()
{
 return levelIndex;
}


/**
 * Sets the pickup status
 * @param pickups pickup screen locations and tile indices
 * @param size the number of entries in the array
 */

public void setPickups( int[][] pickups, int size )
{
 // Writes each saved pickup's value back into the freshly loaded grid, so the level must already
 // be set.
 pickupIndex = ( size-1 );
 this.pickups = pickups;

 for( int i=0; i<size; i++ )
  grid[pickups[i][0]][pickups[i][1]] = (byte)pickups[i][2];
}


/**
 * Returns a reference to the pickup status
 * @return a reference to the pickup status array
 */

public int[][] getPickups()
{
 return pickups;
}


/**
 * Returns the pickup count
 * @return the pickup count
 */

public int getPickupCount()
{
 return pickupIndex+1;
}

//////////////////////////////  TILEMAP ARCHITECTURE  //////////////////////////////

/**
 * Loads a map from a resource at path
 * La fonction charger les archives .map en mémoire avec plus bas la fonction 
 * CollectTilesTypes( grid ) 
 * 
 * @param path is a String reference to a .map file
 * @return 2d byte array reference to the map data array
 */

public byte[][] loadLevel( String path )
{
 InputStream stream = null;
 try
 {
  pickupIndex = -1;
  
  byte[][] grid = null;

  stream = this.getClass().getResourceAsStream( path ); //level map file
  if( stream == null )
  {
   System.err.println( "File not found : "+path );
   return new byte[0][0];
  }
  
  int input;
  // Format: marker byte 99, width byte, height byte, then width*height tile bytes column by
  // column. Each dimension is at most 255.
  input = stream.read();//reads the file type marker

  if( input == 99 )
  {
   int width = stream.read();
   int height = stream.read();
   grid = new byte[width][height];

   for( int i=0; i<width; i++ )
   {
    for( int j=0; j<height; j++ )
    {
     // Bytes above 127 become negative. Reads past the end return -1, which is the empty value.
     grid[i][j] = (byte)stream.read();
    }
   }
  }
  else
  {
   System.out.println( "bad file type : "+input );
   stream.close();
   return new byte[0][0];
  }

  stream.close();
  collectTileTypes( grid );
  return grid;
 }
 catch( Exception e )
 {
  e.printStackTrace();
  try
  {
   if( stream != null )
    stream.close();
  }
  catch( Exception ex ) { }
 }
 return new byte[0][0];
}


/**
 * Parses the map for tile types
 * @param grid 2d byte array reference to the map data array
 */

private void collectTileTypes( byte[][] grid )
{
 // Finds tile values that occur in runs of at least maxFind equal cells in a row. These get
 // pre-rendered strips. Values are stored +1.
 int count = 0;
 boolean exists;
 int length = grid.length;
 int maxFind = 4;
 byte prevValue;
 int valueCount;
 int[] nums = new int[100];

 for( int j=0; j<grid[0].length; j++ )
 {
  prevValue = -3;
  valueCount = 0;
  for( int i=0; i<length; i++ )
  {
   // On the last cell the pending run is checked before the row ends.
   if( grid[i][j] != prevValue || i >= length-1 )
   {
    if( valueCount >= maxFind && prevValue >= 0 )
    {
     exists = false;
     for( int k=0; k<count; k++ )
     {
      if( nums[k] == prevValue+1 )
      {
       exists = true;
       break;
      }
     }
     if( exists == false )
     {
      nums[count] = prevValue+1;
      count++;
     }
    }
    prevValue = grid[i][j];
    valueCount = 1;
   }
   else
   {
    valueCount ++;
   }
  }
 }
 
 buildTileImages( nums, count );
}


/**
 * Makes the tile images to use for the current screen.
 * @param nums the tile numbers
 * @param count the count of tiles
 */

private void buildTileImages( int[] nums, int count )
{
 tileIndices = new int[count];
 
 if( tileImages != null )
 {
	 for( int i=0; i<tileImages.length; i++ )
		 tileImages[i] = null;
	 tileImages = null;
	 
 }
 
 tileImages = new Image[count];
 
 for( int i=0; i<tileIndices.length; i++ )
 {
  // Undo the +1 offset used while collecting.
  tileIndices[i] = nums[i]-1;
  // Images from the previous level were dropped above so only this level's strips stay referenced.
  tileImages[i] = GameEngine.view.createBuffer( tileSize[0]*visibleTiles, tileSize[1] );

  for( int j=0; j<visibleTiles; j++ )
  {
   spriteSheet.setFrame( tileIndices[i] );
   spriteSheet.draw( tileImages[i].getGraphics(), j*tileSize[0], 0 );
  }
 }
}

}
