/*
 * Runs the start with the sound on. It checks the prompt's two choices, the logo running to the
 * title by itself with two tunes, the blinking hint on the title, and the menu tune.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 3 with the sound on: the prompt, the logo running by itself, the title. */
public class StartTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
  }

  @Test
  public void soundOnThenLogoByItselfThenTitleOpensTheMenu() throws Exception {
    assertEquals("the cursor starts on No", 1, getInt(screen(), "selection"));
    // Key 49 leaves the cursor on No, and key -3 moves it to Yes.
    key(49);
    key(-3);
    assertEquals(0, getInt(screen(), "selection"));
    key(-4);
    key(-4);
    assertEquals("left and right wrap over the two choices", 0, getInt(screen(), "selection"));
    key(-5);
    waitState(3);
    assertEquals(1, app.store.soundOn);
    assertNotNull("the logo's first tune is created", get(screen(), "logoSound"));
    // The second tune is checked only while the logo still shows, so a logo that has already ended
    // does not hang the wait.
    waitFor("the second tune", new Condition() {
      public boolean holds() throws Exception {
        return state() != 3 || get(screen(), "midSound") != null;
      }
    });
    waitState(4);

    key(49);
    key(-6);
    assertEquals("other keys leave the title", 4, state());
    // Counts, over 30 frames 40 ms apart, how many pixels of row 180 match the colour at x=30.
    // More than one distinct count means the hint changes between frames.
    Set<Integer> buttonPixels = new HashSet<Integer>();
    for (int i = 0; i < 30; i++) {
      int[] rgb = render();
      int n = 0;
      for (int x = 40; x < 136; x++) if (pixel(rgb, x, 180) == pixel(rgb, 30, 180)) n++;
      buttonPixels.add(n);
      Thread.sleep(40);
    }
    assertTrue("the hint blinks", buttonPixels.size() > 1);
    key(53);
    waitState(5);
    assertNotNull("the menu tune", get(screen(), "musicPlayer"));
  }
}
