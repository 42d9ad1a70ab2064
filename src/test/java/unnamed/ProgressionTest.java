/*
 * Checks how progress moves on after a won day. Winning day 6 shows the week's end (state 12),
 * which slides in and then out to the map of week 2 at day 7. Winning day 18 ends the game and
 * shows the final article (state 10). Its pages turn by themselves, and the article returns to the
 * menu on a key. Before each test girl 1 is set as the only girl with no star.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9 and 10: the week's end after day 6 and the final article after day 18. */
public class ProgressionTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    toMenu();
  }

  @Before
  public void girlOneIsNext() {
    System.arraycopy(new int[] { 0, 1, 1, 1, 1, 1 }, 0, AppStore.stars, 0, 6);
  }

  /**
   * A 45 against a price of 1 wins. Select opens the success popup, and the left soft key leaves
   * it.
   */
  private static void winDay(int day) throws Exception {
    toPhotoJob(day);
    shoot(45, 1);
    key(-5);
    assertTrue(flag("successState"));
    key(-6);
  }

  @Test
  public void weekEndSlidesInAndOutToTheNextWeeksMap() throws Exception {
    winDay(6);
    waitState(12);
    final Object weekEnd = screen();
    waitFor("the popup to slide in", new Condition() {
      public boolean holds() throws Exception {
        // The slide-in is done when the popup reaches the last of its stored heights.
        return getInt(weekEnd, "slideFrame") == app.coords.weekEndPopupY.length - 1;
      }
    });
    // Key 49 moves to step 1, and select sets step -1, which slides the popup out and opens the
    // map.
    key(49);
    assertEquals(1, getInt(weekEnd, "step"));
    key(-5);
    assertEquals(-1, getInt(weekEnd, "step"));
    waitState(6);
    assertEquals(7, AppStore.day);
    assertEquals("Неделя 2,", get(screen(), "weekTitle"));
    key(49);
    key(-6);
  }

  @Test
  public void finalArticleTurnsItsPagesThenSelectReturnsToTheMenu() throws Exception {
    winDay(18);
    waitState(10);
    assertEquals("the game is over", 0, AppStore.gameInProgress);
    assertEquals(19, AppStore.day);
    final Object article = screen();
    // Before page 6, select posts no message, so the article stays until its last page.
    if (getInt(article, "currentPage") < 6) {
      key(-5);
      assertFalse("select waits for the last page", app.message.hasValue);
    }
    waitFor("the last page", new Condition() {
      public boolean holds() throws Exception {
        return getInt(article, "currentPage") == 7;
      }
    });
    // After the wait, page 7 still shows, so the pages stop at 7.
    Thread.sleep(200);
    assertEquals(7, getInt(article, "currentPage"));
    key(53);
    waitState(5);
  }
}
