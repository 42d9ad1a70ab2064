/*
 * Checks the menu (state 5) through its menuState field. State 0 is the main list, 1 the week
 * list, 2 settings, 3 the sound item, 4 the reset prompt and 5 the prompt to cancel a game in
 * progress. Whether Continue appears depends on AppStore.gameInProgress, and the weeks offered
 * depend on AppStore.maxDay. Before each test there is no game in progress and only week 1 is
 * unlocked.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 to 6: the menu, a new game with its week list, the settings. Each test starts and ends in the menu. */
public class MenuTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    toMenu();
  }

  @Before
  public void noGameInProgress() throws Exception {
    waitState(5);
    AppStore.gameInProgress = 0;
    // maxDay 1 unlocks only week 1; maxDay 7 adds week 2 and 13 adds week 3.
    AppStore.maxDay = 1;
  }

  private static int menuState() throws Exception {
    return getInt(screen(), "menuState");
  }

  @Test
  public void continueIsOfferedOnlyWhileAGameIsInProgress() throws Exception {
    menuSelect(1);
    key(-4);
    // Key -4 steps back from New Game (1) and wraps to Exit (6), because Continue (0) is hidden
    // while gameInProgress is 0.
    assertEquals("left from New Game skips Continue", 6, getInt(screen(), "selection"));
    key(-3);
    assertEquals(1, getInt(screen(), "selection"));
    // Any nonzero gameInProgress offers Continue; 3 is used here.
    AppStore.gameInProgress = 3;
    key(-4);
    assertEquals(0, getInt(screen(), "selection"));
    key(-4);
    key(-3);
    assertEquals("right from Exit reaches Continue", 0, getInt(screen(), "selection"));
    // The last step puts the cursor back on New Game for the next test.
    key(-3);
  }

  @Test
  public void newGameOffersUnlockedWeeksAndConfirmsOverAGameInProgress() throws Exception {
    menuSelect(1);
    key(-5);
    assertEquals(1, menuState());
    // In the week list, selection 0 is Back and selection n is week n.
    assertEquals("Week 1", 1, getInt(screen(), "selection"));
    key(-3);
    assertEquals("only week 1 is unlocked: on to Back", 0, getInt(screen(), "selection"));
    key(-4);
    assertEquals(1, getInt(screen(), "selection"));
    AppStore.maxDay = 7;
    key(-3);
    assertEquals("week 2", 2, getInt(screen(), "selection"));
    // The star set here is overwritten: starting week 2 sets day 7 and every girl to one star.
    AppStore.stars[0] = 2;
    key(-5);
    waitState(6);
    assertEquals(7, AppStore.day);
    assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1 }, AppStore.stars);
    // Key 49 then the left soft key leave the map back to the menu.
    key(49);
    key(-6);
    waitState(5);

    AppStore.gameInProgress = 2;
    AppStore.maxDay = 13;
    menuSelect(1);
    key(-5);
    key(-3);
    // Two steps on from week 1 reach week 3 (maxDay 13).
    key(-3);
    key(-5);
    assertTrue("a game in progress asks first", flag("cancelGamePopup"));
    assertEquals(5, menuState());
    // Key -3 then select picks No, so the list and the game in progress stay.
    key(-3);
    key(-5);
    assertEquals("No returns to the list", 1, menuState());
    assertEquals(3, getInt(screen(), "selection"));
    assertEquals(2, AppStore.gameInProgress);
    // Select then Yes starts week 3 at day 13 and clears gameInProgress.
    key(-5);
    key(-5);
    waitState(6);
    assertEquals(13, AppStore.day);
    assertEquals(0, AppStore.gameInProgress);
    key(49);
    key(-6);
  }

  @Test
  public void settingsToggleTheSoundAndResetWipesTheSavedProgress() throws Exception {
    menuSelect(3);
    key(-5);
    assertEquals(2, menuState());
    key(-5);
    assertEquals(3, menuState());
    // The toggle flips soundOn between 0 and 1; turning it back off must stop the menu tune.
    int before = app.store.soundOn;
    key(-5);
    assertEquals(1 - before, app.store.soundOn);
    Player tune = (Player) get(screen(), "musicPlayer");
    key(-5);
    assertEquals(before, app.store.soundOn);
    assertNotEquals("the tune is stopped with the sound off", Player.STARTED, tune.getState());
    key(-3);
    key(-5);
    assertEquals(2, menuState());

    // Progress is set, then the reset prompt is opened; No must keep it.
    AppStore.day = 9;
    AppStore.bonus = 700;
    AppStore.scores[4] = 1;
    AppStore.highScores[0] = 900;
    key(-3);
    key(-5);
    assertEquals(4, menuState());
    key(-3);
    key(-5);
    assertEquals("No keeps the progress", 9, AppStore.day);
    // Select reopens the prompt and select again confirms the reset.
    key(-5);
    key(-5);
    assertEquals(2, menuState());
    // The values are overwritten before load, so what load brings back is what the reset saved.
    AppStore.day = 5;
    AppStore.scores[4] = 2;
    AppStore.highScores[0] = 5;
    app.store.load();
    assertEquals(1, AppStore.day);
    assertEquals(0, AppStore.bonus);
    assertEquals(0, AppStore.scores[4]);
    assertEquals(0, AppStore.highScores[0]);
    // Two steps back reach Back in settings, which returns to the main list.
    key(-4);
    key(-4);
    key(-5);
    assertEquals(0, menuState());
  }
}
