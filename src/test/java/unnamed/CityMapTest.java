/*
 * Checks the city map reached through the menu's Continue entry. It covers which girl the map
 * picks from the star counts, the week title and day name, the sunrise intro that any key skips,
 * and the job popup. On day 3 the popup gains a warning page; on day 1 it does not. Each visit
 * leaves with the left soft key (-6), back to the menu in state 5.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7: the city map, reached with Continue. */
public class CityMapTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    toMenu();
  }

  @Test
  public void mapPicksAGirlWithFewestStarsAndShowsTheDaysJob() throws Exception {
    // Girls 3 and 6 (one-based) hold 0 stars, the fewest, so either may be picked.
    int[] stars = { 2, 1, 0, 2, 1, 0 };
    System.arraycopy(stars, 0, AppStore.stars, 0, 6);
    continueGame(3);
    assertTrue("girl 3 or 6", AppStore.girl == 3 || AppStore.girl == 6);
    assertTrue(AppStore.location >= 1 && AppStore.location <= 9);
    assertEquals("Неделя 1,", get(screen(), "weekTitle"));
    assertEquals("day 3 is a Wednesday", "Среда", get(screen(), "dayName"));
    assertTrue(flag("introPhase"));
    key(-5);
    assertFalse("any key skips the sunrise", flag("introPhase"));
    String[] lines = (String[]) get(screen(), "messageLines");
    // The job line carrying "450 $" may be the last or the second-to-last message line.
    assertTrue(lines[lines.length - 1].indexOf("450 $") > 0 || lines[lines.length - 2].indexOf("450 $") > 0);
    key(-5);
    assertTrue("day 3 adds a warning page", flag("popupExtended"));
    assertTrue(flag("popupVisible"));
    key(-5);
    assertFalse(flag("popupVisible"));
    key(-6);
    waitState(5);

    // With girl 3 raised to one star, girl 6 is the only one at zero.
    AppStore.stars[2] = 1;
    continueGame(1);
    assertEquals("the only girl left with no star", 6, AppStore.girl);
    key(49);
    // On day 1 the right soft key (-7) finds no popup left open, which shows no warning page was
    // added.
    key(-7);
    assertFalse("no warning on day 1", flag("popupVisible"));
    key(-5);
    waitState(9);
    key(-6);
    key(-6);
    waitState(5);
  }
}
