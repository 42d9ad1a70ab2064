/*
 * Checks the three extra screens opened from the menu: the gallery (state 11), help (state 7) and
 * credits (state 8). The gallery counts the photos won, each a nonzero entry of AppStore.scores,
 * and browses them with wrapping. Help turns pages within fixed bounds. Credits leave only on
 * select. The setup before each test waits for the menu and clears the game in progress and every
 * score, so each test starts with no photos and no Continue entry.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11 to 13: the gallery, help and credits, each opened from the menu and left back to it. */
public class ExtrasTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    toMenu();
  }

  @Before
  public void inTheMenu() throws Exception {
    waitState(5);
    AppStore.gameInProgress = 0;
    Arrays.fill(AppStore.scores, 0);
  }

  /** The pixel one in from the top left corner of girl n's clothes layer k, as the gallery shows it. */
  private static int clothes(int n, int k) {
    // Offsets are relative to the screen centre (88,110) of the 176x220 frame. Adding 1 samples
    // just inside the layer's top-left corner, and n is one-based.
    int[] x = k == 1 ? app.coords.clothes1OffsetX : app.coords.clothes2OffsetX;
    int[] y = k == 1 ? app.coords.clothes1OffsetY : app.coords.clothes2OffsetY;
    return pixel(render(), 88 + x[n - 1] + 1, 110 + y[n - 1] + 1);
  }

  @Test
  public void galleryWithNoPhotosShowsAHint() throws Exception {
    menuSelect(2);
    key(-5);
    waitState(11);
    assertEquals(0, getInt(screen(), "photoCount"));
    // With no photos, the pixel below the centre is the popup art that carries the hint.
    assertEquals(colour("/map/popup.png"), pixel(render(), 88, 102));
    key(-4);
    // Even with zero photos, the next key (-4) leaves photoIndex at 1.
    assertEquals(1, getInt(screen(), "photoIndex"));
    key(-6);
    waitState(5);
  }

  @Test
  public void galleryBrowsesThePhotosWonEachWithTheClothesOfItsPlace() throws Exception {
    // A score index is (girl−1)*3 + place−1. So 1 is girl 1 place 2, 5 is girl 2 place 3, and 12
    // is girl 5 place 1, giving three photos.
    AppStore.scores[1] = 1;
    AppStore.scores[5] = 2;
    AppStore.scores[12] = 1;
    menuSelect(2);
    key(-5);
    waitState(11);
    assertEquals(3, getInt(screen(), "photoCount"));
    assertEquals(1, getInt(screen(), "photoIndex"));
    assertEquals("the second place of girl 1 wears layer 1", colour("/girls/cl1_1.png"), clothes(1, 1));
    key(-4);
    assertEquals(2, getInt(screen(), "photoIndex"));
    assertNotEquals("the third place of girl 2 wears none", colour("/girls/cl2_1.png"), clothes(2, 1));
    assertNotEquals(colour("/girls/cl2_2.png"), clothes(2, 2));
    // Key 54 steps on from photo 2 to photo 3, so the next -4 wraps to 1.
    key(54);
    assertEquals("the first place of girl 5 wears layer 2", colour("/girls/cl5_2.png"), clothes(5, 2));
    key(-4);
    assertEquals("browsing wraps", 1, getInt(screen(), "photoIndex"));
    // Going back from photo 1 wraps to the last, photo 3.
    key(-3);
    assertEquals(3, getInt(screen(), "photoIndex"));
    key(-6);
    waitState(5);
  }

  @Test
  public void helpTurnsPagesWithinItsBoundsAndShowsThePageNumber() throws Exception {
    menuSelect(4);
    key(-5);
    waitState(7);
    // Going back from the first page stays at page 0.
    key(-3);
    assertEquals(0, getInt(screen(), "pageIndex"));
    assertEquals(colour("/game/1.png"), pixel(render(), 134, 208));
    // Seven presses over six pages (0 to 5) stop at the last page.
    for (int i = 0; i < 7; i++) key(-4);
    assertEquals("no page past the last", 5, getInt(screen(), "pageIndex"));
    assertEquals(colour("/game/6.png"), pixel(render(), 134, 208));
    // Key 52 turns back one page.
    key(52);
    assertEquals(4, getInt(screen(), "pageIndex"));
    key(-6);
    waitState(5);
  }

  @Test
  public void creditsReturnToTheMenuOnSelect() throws Exception {
    menuSelect(5);
    key(-5);
    waitState(8);
    // Neither key -4 nor key -6 leaves the credits; the state stays 8 until select.
    key(-4);
    key(-6);
    assertEquals(8, state());
    key(-5);
    waitState(5);
  }
}
