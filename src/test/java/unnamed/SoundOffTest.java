/*
 * Runs the start the other way. Select keeps the default No, so the sound is off. A key cuts the
 * logo short, and Exit in the menu ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 2 and 4 the other way: sound off, a key skips the logo, Exit ends the MIDlet. */
public class SoundOffTest {

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
  }

  @Test
  public void soundOffKeySkipsTheLogoAndExitEndsTheMidlet() throws Exception {
    key(-5);
    waitState(3);
    assertEquals(0, app.store.soundOn);
    // With the sound off, the logo creates no tune.
    assertNull("no tune is created with the sound off", get(screen(), "logoSound"));
    long shown = System.currentTimeMillis();
    key(52);
    waitState(4);
    // Key 52 reaches the title within 3 seconds, before the animation ends.
    assertTrue("the key skipped the animation", System.currentTimeMillis() - shown < 3000);
    key(-5);
    waitState(5);
    assertEquals(1, getInt(screen(), "selection"));
    key(-4);
    assertEquals("Exit", 6, getInt(screen(), "selection"));
    // Held in a local because destroyApp clears the MIDlet's store and message, which the wait
    // then checks.
    final gamepackage.Application midlet = app;
    key(-5);
    waitFor("destroyApp", new Condition() {
      public boolean holds() {
        return midlet.store == null && midlet.message == null;
      }
    });
  }
}
