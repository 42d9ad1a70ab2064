/*
 * Checks the parts under the jobs one by one. AppMessage keeps its first value until it is
 * cleared. The bitmap font measures and sizes text line by line from a width table. PathWalker
 * walks a level's path cells one pixel at a time and scores how much of the target a frame holds.
 * The font widths and the level map are read straight from the resource files, so the expected
 * numbers follow the data.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppMessage;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs: the message slot, the bitmap font, the walking target and its shot score. */
public class PartsTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
  }

  @Test
  public void theFirstMessageWinsUntilCleared() {
    // A second setValue is ignored while a value is held; after clear the next one is taken.
    AppMessage m = new AppMessage();
    assertEquals(0, m.getValue());
    m.setValue(3);
    m.setValue(5);
    assertEquals(3, m.getValue());
    m.clear();
    assertFalse(m.hasValue);
    assertEquals(0, m.getValue());
    m.setValue(5);
    assertEquals(5, m.getValue());
  }

  @Test
  public void fontMeasuresCyrillicTextLineByLine() throws Exception {
    BitmapFont font = new BitmapFont();
    assertTrue(font.load(app, "/font/font_gray"));
    // The .dat file holds 256 pairs of shorts, one per character code; the second short of each
    // pair is the width.
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/font/font_gray.dat"));
    int[] w = new int[256];
    for (int i = 0; i < 256; i++) {
      in.readShort();
      w[i] = in.readShort();
    }
    in.close();
    // The font indexes its table by a single-byte code for Cyrillic: А at 0xC0, Б at 0xC1, я at
    // 0xFF.
    assertEquals(w[0xC0] + w[0xC1], font.maxWidth("АБ"));
    assertEquals(Math.max(w[0xC0] + w[0xC1], w[0xFF] + w['5'] + w[' ']), font.maxWidth("АБ\nя5 "));
    // Spacing -1 takes off 2 from two letters, so it is added once per character, not once per
    // gap.
    assertEquals(w[0xC0] + w[0xC1] - 2, font.maxWidthSpaced("АБ", -1));
    assertEquals("a dash or quote above 0xFF is skipped", w[0xC0] + w[0xC1], font.maxWidth("“А—Б”"));
    assertEquals(w[0xC0] + w[0xC1] - 2, font.maxWidthSpaced("А—Б", -1));
    // Drawing text that holds characters above 0xFF must not throw.
    font.drawText(Image.createImage(40, 20).getGraphics(), "“А—Б”", 0, 0);
    font.drawTextSpaced(Image.createImage(40, 20).getGraphics(), "“А—Б”", 0, 0, -1);
    assertEquals(12, font.textHeight(""));
    // Each line is 12 pixels high and an empty string is one line. The trailing newline in
    // "Да\nНет\n" counts a third line, giving 36.
    assertEquals(36, font.textHeight("Да\nНет\n"));
    assertFalse(new BitmapFont().load(app, "/font/none"));
  }

  @Test
  public void targetWalksOnlyAlongItsPaths() throws Exception {
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/ldata/level4.dat"));
    // The level file is one width byte, one height byte, then one byte per cell, row by row.
    int w = in.readByte(), h = in.readByte();
    byte[][] map = new byte[h][w];
    for (int y = 0; y < h; y++) in.readFully(map[y]);
    PathWalker walker = new PathWalker(3, 4);
    int x = walker.posX, y = walker.posY;
    for (int i = 0; i < 2000; i++) {
      // Cells are 5 pixels square. Both the top-left pixel and the pixel 4 further along each axis
      // must lie on cells of value 1.
      assertEquals(1, map[y / 5][x / 5]);
      assertEquals(1, map[(y + 4) / 5][(x + 4) / 5]);
      walker.update();
      assertEquals("one pixel a step", 1, Math.abs(walker.posX - x) + Math.abs(walker.posY - y));
      x = walker.posX;
      y = walker.posY;
    }
  }

  @Test
  public void shotScoreIsTheShareOfTheTargetInTheFrame() throws Exception {
    PathWalker walker = new PathWalker(1, 1);
    // At offset (0,0) a 63x63 frame holds all of the target, scoring 100. At 100 pixels off it
    // holds none, scoring 0. At 31 pixels off it keeps 11 of the target's 20 columns, scoring 55.
    assertEquals(100, walker.scoreMove(0, 0, 63, 63));
    assertEquals("a smaller offset wins when nothing is cut", 93, walker.scoreMove(3, -4, 63, 63));
    assertEquals(0, walker.scoreMove(100, 0, 63, 63));
    assertEquals("11 of 20 columns", 55, walker.scoreMove(31, 0, 63, 63));
    PathWalker pair = new PathWalker(2, 1);
    assertEquals(100, pair.scoreMove(0, 0, 63, 63));
  }
}
