/*
 * Checks the photo job (state 9), each test starting at day 1 with girl 1 as the only girl without
 * a star. Tests drive the camera with keys and read or set the job screen's fields through
 * reflection. GameDriver.shoot forces the score of a shot while it resolves. After each test, the
 * teardown leaves by whichever path the end state allows, so the next setup begins in the menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Job 8: the photo job. Each test starts a job from the menu and ends in the menu. */
public class PhotoJobTest {

  /**
   * The photo job screen of the current test, fetched once the job is shown.
   */
  private Object job;

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    toMenu();
  }

  @Before
  public void startJob() throws Exception {
    AppStore.bonus = 0;
    System.arraycopy(new int[] { 0, 1, 1, 1, 1, 1 }, 0, AppStore.stars, 0, 6);
    toPhotoJob(1);
    assertEquals("the map picks the girl with no star", 1, AppStore.girl);
    job = screen();
  }

  @After
  public void backToTheMenu() throws Exception {
    // A running job asks to confirm leaving, so the left soft key is pressed twice. The money,
    // success and record popups are left by the test itself.
    if (state() == 9 && !flag("notEnoughMoney") && !flag("successState") && !flag("recordMode")) {
      key(-6);
      assertTrue(flag("exitConfirm"));
      key(-6);
    }
    // A job that ended back on the map is left with key 49 and then the left soft key.
    if (state() == 6) {
      key(49);
      key(-6);
    }
    waitState(5);
  }

  private int i(String name) throws Exception {
    return getInt(job, name);
  }

  @Test
  public void cameraMovesWithKeysAndHeldKeysAndScrollsAtTheEdges() throws Exception {
    // Each key press moves the camera 5 pixels; key 49 does not move it.
    int x = i("cameraX"), y = i("cameraY");
    key(-4);
    assertEquals(x + 5, i("cameraX"));
    key(52);
    assertEquals(x, i("cameraX"));
    key(-1);
    assertEquals(y - 5, i("cameraY"));
    key(56);
    assertEquals(y, i("cameraY"));
    key(49);
    assertEquals(x, i("cameraX"));

    // Pressing the key through the display, not the canvas, lets the repeat run. After 400 ms the
    // camera has moved more than two steps.
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(-3);
    Thread.sleep(400);
    display.keyReleased(-3);
    assertTrue("a held key keeps moving the camera", i("cameraX") < x - 10);
    // Past the camera's edge the background scrolls instead, stopping at offsetX 80 on one side
    // and -80 on the other.
    for (int n = 0; n < 40; n++) key(-3);
    assertEquals("the background scrolls up to its left edge", 80, i("offsetX"));
    for (int n = 0; n < 80; n++) key(-4);
    assertEquals("and to its right edge", -80, i("offsetX"));
  }

  @Test
  public void aShotScoresCostsAShotAndReloads() throws Exception {
    // The first select starts a shot; its score, between 0 and 100, can be read while shooting.
    key(-5);
    int score = i("photoScore");
    assertTrue(score >= 0 && score <= 100);
    key(-5);
    waitShot();
    assertEquals(9, i("shotsLeft"));
    // A shot scoring under 30 pays 0; otherwise it pays its score.
    assertEquals("under 30 pays nothing", score >= 30 ? score : 0, i("earnedMoney"));
    assertTrue(i("cooldown") > 0);
    key(-5);
    assertFalse("no shot during the reload", flag("shooting"));

    // A 29 leaves the price due; a 45 takes 45 off it. After three shots, 7 of the 10 remain.
    int due = i("priceDue");
    shoot(29, 0);
    assertEquals(due, i("priceDue"));
    shoot(45, 0);
    assertEquals(due - 45, i("priceDue"));
    assertEquals(7, i("shotsLeft"));

    set(job, "shotsLeft", Integer.valueOf(0));
    // With no shots left, select starts nothing. The count is then restored so the teardown sees a
    // running job.
    waitReload();
    key(-5);
    assertFalse("no shot with no shots left", flag("shooting"));
    set(job, "shotsLeft", Integer.valueOf(5));
  }

  @Test
  public void payingThePriceWinsAStarThePhotoAndTheNextDay() throws Exception {
    // A 45 against a price of 10 wins.
    AppStore.bonus = 100;
    shoot(45, 10);
    assertTrue(flag("won"));
    long seconds = ((Long) get(job, "timeLeftMillis")).longValue() / 1000;
    key(49);
    assertTrue(flag("successState"));
    // The bonus gains one per second left and 10 per unused shot. With 9 shots left and 60
    // seconds, 100 becomes 100 + 60 + 90 = 250.
    assertEquals(100 + seconds + 9 * 10, AppStore.bonus);
    assertEquals(1, AppStore.stars[0]);
    assertEquals(1, AppStore.scores[0]);
    assertEquals(2, AppStore.day);
    assertEquals(1, AppStore.gameInProgress);
    // Day is overwritten before load, so the 2 that comes back was saved by the win.
    AppStore.day = 1;
    app.store.load();
    assertEquals("the next day is saved", 2, AppStore.day);
    key(-6);
    waitState(6);
    // The photo is cleared so it does not count in later runs.
    AppStore.scores[0] = 0;
  }

  @Test
  public void outOfShotsOffersAPaidRetryFromAThousand() throws Exception {
    // A bonus of 1000 pays for a retry: the left soft key accepts it, spending all 1000 for 10
    // shots and 121 seconds.
    AppStore.bonus = 1000;
    set(job, "shotsLeft", Integer.valueOf(1));
    shoot(0, 0);
    assertTrue(flag("failed"));
    key(-6);
    assertFalse(flag("failed"));
    assertEquals(0, AppStore.bonus);
    assertEquals(10, i("shotsLeft"));
    assertEquals(121000L, ((Long) get(job, "timeLeftMillis")).longValue());

    // Cutting the clock to 100 ms makes the job fail on time instead of on shots.
    AppStore.bonus = 1200;
    set(job, "timeLeftMillis", Long.valueOf(100));
    waitFor("the time to run out", new Condition() {
      public boolean holds() throws Exception {
        return flag("failed");
      }
    });
    int x = i("cameraX");
    set(job, "cooldown", Integer.valueOf(0));
    key(-5);
    key(-4);
    assertFalse("no shot behind the retry popup", flag("shooting"));
    assertEquals("nor a camera move", x, i("cameraX"));
    key(-7);
    // The right soft key refuses the retry, so the job ends the game.
    assertTrue("No to the retry fires", flag("notEnoughMoney"));
    // Ending the game with 1200, above the previous top score, shows the high score table.
    key(-6);
    assertEquals(0, AppStore.gameInProgress);
    assertTrue("a new high score shows the table", flag("recordMode"));
    assertEquals(1200, AppStore.highScores[0]);
    key(-6);
  }

  @Test
  public void outOfShotsUnderAThousandFiresWithoutARecord() throws Exception {
    // Under 1000 no retry is offered, and 999 does not beat the top score of 5000.
    AppStore.highScores[0] = 5000;
    AppStore.bonus = 999;
    set(job, "shotsLeft", Integer.valueOf(1));
    shoot(0, 0);
    assertTrue(flag("notEnoughMoney"));
    key(-6);
    waitState(5);
    assertEquals(5000, AppStore.highScores[0]);
    AppStore.highScores[0] = 0;
  }

  @Test
  public void theHudTheMinimapAndTheTargetShowThroughTheFrameArt() throws Exception {
    Image[] digits = (Image[]) get(job, "numberImages");
    int background = colour((Image) get(job, "backgroundImage"));
    int[] rgb = render();
    // HUD positions are offsets from the screen centre (88,110). The shots pixel matches digit
    // image 10, and the price pixel matches the last digit of priceDue.
    assertEquals("shots left", colour(digits[10]), pixel(rgb, 88 + app.coords.shotsX, 110 + app.coords.hudY));
    assertEquals("price", colour(digits[i("priceDue") % 10]), pixel(rgb, 88 + app.coords.priceX, 110 + app.coords.hudY));
    assertEquals("inside the camera", background, pixel(rgb, i("cameraX"), i("cameraY")));

    // A shot is started and frozen at score 0, then the target and camera are placed so the frame
    // covers the target.
    waitReload();
    key(-5);
    set(job, "photoScore", Integer.valueOf(0));
    Object walker = get(job, "walker");
    set(walker, "posX", Integer.valueOf(160));
    set(walker, "posY", Integer.valueOf(60));
    set(job, "offsetX", Integer.valueOf(0));
    set(job, "cameraX", Integer.valueOf(88));
    set(job, "cameraY", Integer.valueOf(i("baseOffsetY") - 20));
    waitFor("the flash to end", new Condition() {
      public boolean holds() throws Exception {
        return !flag("flashing");
      }
    });
    // The flash has ended while the shot is still shown, so the frame and the dimming are drawn.
    assertTrue(flag("shooting"));
    rgb = render();
    int target = pixel(rgb, 145, 150);
    assertNotEquals("the minimap shows the target", background, target);
    assertEquals("the frame shows the target", target, pixel(rgb, 88, i("cameraY")));
    int dimmed = pixel(rgb, 40, i("cameraY"));
    // Outside the frame the art is dimmed: it is neither the plain background nor the dark image.
    assertTrue("outside the frame is dimmed", dimmed != background && dimmed != colour("/game/dark.png"));
    assertEquals("above the frame, off its middle, too", dimmed, pixel(rgb, 63, i("cameraY") - 45));
    // Where the frame's side meets its top the dimming is applied once, matching a pixel above the
    // top.
    assertEquals("once only where the side meets the top", dimmed, pixel(rgb, 88 - 31, i("cameraY") - 45));
    waitShot();
  }

  @Test
  public void rightSoftKeyPausesAndLeftSoftKeyAsksToLeave() throws Exception {
    // While paused, select does not shoot and the clock stays still; the right soft key resumes
    // it.
    key(-7);
    assertTrue(flag("paused"));
    Thread.sleep(100);
    long t = ((Long) get(job, "timeLeftMillis")).longValue();
    key(-5);
    Thread.sleep(200);
    assertEquals("the clock stops", t, ((Long) get(job, "timeLeftMillis")).longValue());
    assertFalse(flag("shooting"));
    key(-7);
    Thread.sleep(200);
    assertTrue(((Long) get(job, "timeLeftMillis")).longValue() < t);
    // The left soft key asks to leave, and the right soft key answers No and keeps the job
    // running.
    key(-6);
    assertTrue(flag("exitConfirm"));
    key(-7);
    assertFalse(flag("exitConfirm"));
  }
}
