package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PathWalker
{
  private int kind = 0;
  private CenteredSprite leftSprite, rightSprite, downSprite, upSprite;
  private Random random;
  public int posX;
  public int posY;
  private int targetX;
  private int targetY;
  private int speed = 0;
  private int lastDir = 0;
  private int dir = 0;
  private int cellSize = 5;
  private int frameTick;
  private int pathCells = 0;
  private byte[][] map;
  
  public PathWalker( int kind, int level ) throws Exception
  {
    this.kind = kind;
    leftSprite = new CenteredSprite( Image.createImage( "/anim/anim2-exp-d"+this.kind+".png" ), 20, 44 );
    rightSprite = new CenteredSprite( Image.createImage( "/anim/anim1-exp-d"+this.kind+".png" ), 20, 44 );
    downSprite = new CenteredSprite( Image.createImage( "/anim/anim3-exp-d"+this.kind+".png" ), 20, 44 );
    upSprite = new CenteredSprite( Image.createImage( "/anim/anim4-exp-d"+this.kind+".png" ), 20, 44 );
    
    random = new Random();
    
    // Load this level
    DataInputStream in;
    
    int w = ( in = new DataInputStream( getClass().getResourceAsStream( "/ldata/level"+level+".dat" ) ) ).readByte();
    int h = in.readByte();
    
    map = new byte[h][w];
    
    for ( int i = 0; i < h; i++ )
      for ( int j = 0; j < w; j++ )
        map[i][j] = in.readByte();
    
    in.close();
    
    // Count the walkable cells
    for ( int i = 0; i < map.length; i++ )
      for ( int j = 0; j < map[i].length; j++ )
        if ( map[i][j] == 1 )
        {
          pathCells++;
        }
    
    spawnRandomly();
  }
  
  /**
   * Scores how much of the sprite stays visible when drawn offset by (x, y) in a w by h
   * buffer, as a percentage of the pixels visible when centred. With 400 pixels centred and 300
   * offset the score is 75.
   */
  public final int scoreMove( int x, int y, int w, int h )
  {
    Image img = null;
    
    int centredPixels, movedPixels;
    int[] rgb = new int[w*h];
    
    movedPixels = centredPixels = 0;
    
    int midX = w>>1;
    int midY = h>>1;
    
    int[] white = { 0 };
    
    Graphics g;
    
    // Check for background color
    ( g = ( img = Image.createImage( w, h ) ).getGraphics() ).setColor( 0xffffff );
    g.fillRect( 0, 0, w, h );
    // Reads back one pixel of the white fill, because the device may store white differently from
    // 0xffffff. The shift by 8 drops the alpha byte so only colour is compared.
    img.getRGB( white, 0, 1, 0, 0, 1, 1 );
    
    white[0] <<= 8;
    
    System.out.println( "bgColor = "+Integer.toHexString( white[0] ) );
    
    drawAt( g, midX, midY );
    
    img.getRGB( rgb, 0, w, 0, 0, w, h );
    
    for ( int i = 0; i < rgb.length; i++ )
    {
      rgb[i] <<= 8;
      
      if ( rgb[i] != white[0] )
      {
        centredPixels++;
      }
    }
    
    g.setColor( 0xffffff );
    g.fillRect( 0, 0, w, h );
    
    drawAt( g, ( w>>1 )+x, ( h>>1 )+y );
    
    img.getRGB( rgb, 0, w, 0, 0, w, h );
    
    for ( int i = 0; i < rgb.length; i++ )
    {
      rgb[i] <<= 8;
      
      if ( rgb[i] != white[0] )
      {
        movedPixels++;
      }
    }
    
    // Divides by zero if the centred sprite drew nothing, for example when dir is 0 and drawAt
    // returns early.
    int score = movedPixels*100 / centredPixels;
  
    // When nothing is clipped, a smaller offset wins: offset (3, -4) at 100 percent scores 93.
    if ( movedPixels == centredPixels )
    {
      score -= abs( x )+abs( y );
    }
    
    return score;
  }
  
  /**
   * Picks a uniformly random walkable cell and moves there, then sets a new target. With no
   * walkable cells the modulo divides by zero; if the map changes count, pathCells must be
   * recomputed first.
   */
  public final void spawnRandomly()
  {
    int index = 0, col = 0, row = 0;
    // Gives a 1-based rank in 1..pathCells, matching the pre-increment of index below. With 7
    // walkable cells, num is 1 to 7.
    int num = abs( random.nextInt() ) % pathCells+1;
    
    // Pick the num-th walkable cell
    for ( int i = 0; i < map.length; i++ )
    {
      for ( int j = 0; j < map[i].length; j++ )
      {
        // Does not break on a match, so the scan always runs over the whole map; later cells never
        // match again because index only grows.
        if ( map[i][j] == 1 && ++index == num )
        {
          col = j;
          row = i;
        }
      }
    }
    
    this.posX = col*cellSize;
    this.posY = row*cellSize;
    
    chooseNewDirection();
  }
  
  /**
   * Moves one step toward the target, clamping so the walker lands exactly on it; the exact match
   * then triggers the next choice.
   */
  public final void update()
  {
    switch ( dir )
    {
      case 1:
        posY -= speed; if ( posY < targetY ) posY = targetY; break;
      case 2:
        posX += speed; if ( posX > targetX ) posX = targetX; break;
      case 3:
        posY += speed; if ( posY > targetY ) posY = targetY; break;
      case 4:
        posX -= speed; if ( posX < targetX ) posX = targetX; break;
      default:
    }
    
    if ( posX == targetX && posY == targetY ) chooseNewDirection();
    
    // Advance the animation only on every other tick
    if ( ++frameTick > 1 ) frameTick = 0;
    if ( ( frameTick % 2 ) != 0 )
      return;
    
    downSprite.nextFrame();
    upSprite.nextFrame();
    leftSprite.nextFrame();
    rightSprite.nextFrame();
  }
  
  // Directions: 1 = up, 2 = right, 3 = down, 4 = left
  private void chooseNewDirection()
  {
    lastDir = dir;
    
    // Positions are always multiples of cellSize here, since spawns and targets are
    // cell*cellSize and update clamps to targets, so the division is exact.
    int col = posX/cellSize;
    int row = posY/cellSize;
    
    int[] dirs = {0, 0, 0, 0}, dists = {0, 0, 0, 0};
    int dirCount = 0;
    int toMove = 0;
    
    if ( lastDir != 3 )
    {
      while ( row-(toMove+1) >= 0 && map[row-(toMove+1)][col] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[0] = 1;
        // A run of 3 walkable cells gives a distance of 1, 2 or 3.
        dists[0] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
    }
    
    toMove = 0;
    
    if ( lastDir != 4 )
    {
      // Uses the width of row 0, so every row is assumed to be the same width.
      while ( col+(toMove+1) < map[0].length && map[row][col+(toMove+1)] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 2;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
    }
    
    toMove = 0;
    
    if ( lastDir != 1 )
    {
      while ( row+(toMove+1) < map.length && map[row+(toMove+1)][col] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 3;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
    }
    
    toMove = 0;
    
    if ( lastDir != 2 )
    {
      while ( col-(toMove+1) >= 0 && map[row][col-(toMove+1)] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 4;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
    }
    
    // Dead end: allow turning back
    if ( dirCount == 0 )
    {
      toMove = 0;
      
      while ( row-(toMove+1) >= 0 && map[row-(toMove+1)][col] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 1;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
      
      toMove = 0;
      
      while ( col+(toMove+1) < map[0].length && map[row][col+(toMove+1)] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 2;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
      
      toMove = 0;
      
      while ( row+(toMove+1) < map.length && map[row+(toMove+1)][col] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 3;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
      
      toMove = 0;
      
      while ( col-(toMove+1) >= 0 && map[row][col-(toMove+1)] == 1 )
      {
        toMove++;
      }
      
      if ( toMove != 0 )
      {
        dirs[dirCount] = 4;
        dists[dirCount] = abs( random.nextInt() ) % toMove+1;
        dirCount++;
      }
    }
    
    // If the cell has no walkable neighbour at all, dirCount is 0 and this divides by zero.
    int index = abs( random.nextInt() ) % dirCount;
    this.dir = dirs[index];
    switch ( this.dir )
    {
      case 1: this.targetX = cellSize * col;
              this.targetY = cellSize * (row-dists[index]); break;
      case 2: this.targetX = cellSize * (col+dists[index]);
              this.targetY = cellSize * row; break;
      case 3: this.targetX = cellSize * col; 
              this.targetY = cellSize * (row+dists[index]); break;
      case 4: this.targetX = cellSize * (col-dists[index]);
              this.targetY = cellSize * row; break;
      default: break;
    }

    this.speed = 1;
  }
  
  /**
   * Kind 2 is painted twice, offset sideways by 7 for vertical motion and by 3 for horizontal
   * motion. Nothing is drawn while dir is 0.
   */
  public final void drawAt( Graphics g, int x, int y )
  {
    Sprite spr;
    
    if ( kind == 2 )
    {
      switch ( dir )
      {
        case 1: upSprite.setCenter( x-7, y ); upSprite.paint( g );
                upSprite.setCenter( x+7, y ); spr = upSprite; break;
        case 2: rightSprite.setCenter( x-3, y ); rightSprite.paint( g );
                rightSprite.setCenter( x+3, y ); spr = rightSprite; break;
        case 3: downSprite.setCenter( x-7, y ); downSprite.paint( g );
                downSprite.setCenter( x+7, y ); spr = downSprite; break;
        case 4: leftSprite.setCenter( x-3, y ); leftSprite.paint( g );
                leftSprite.setCenter( x+3, y ); spr = leftSprite; break;
        default: return;
      }
      
      spr.paint( g );
      
      return;
    }
    
    switch( dir )
    {
      case 1: upSprite.setCenter( x, y ); spr = upSprite; break;
      case 2: rightSprite.setCenter( x, y ); spr = rightSprite; break;
      case 3: downSprite.setCenter( x, y ); spr = downSprite; break;
      case 4: leftSprite.setCenter( x, y ); spr = leftSprite; break;
      default: return;
    }
    
    spr.paint( g );
  }
  
  /**
   * Integer.MIN_VALUE stays negative here, so a modulo taken on it can be negative or out of
   * range.
   */
  private static int abs( int x ) { return x > 0 ? x : -x; }
}
