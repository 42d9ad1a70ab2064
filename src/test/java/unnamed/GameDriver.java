package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gamepackage.AppStore;
import gamepackage.Application;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode inside the test JVM (one per test class,
 * with an in-memory record store) and drives it the way a phone does: key codes into the canvas,
 * results read back from the store, the application and what the canvas paints.
 */
public class GameDriver {

  public static Application app;
  public static MainCanvas canvas;

  public static void start() throws Exception {
    // The shared system class loader makes the MIDlet's Application, MainCanvas and AppStore the
    // same classes the tests use. Without it the instanceof checks and the static AppStore fields
    // would not match the MIDlet's own.
    Headless.main(new String[] { "--usesystemclassloader", "gamepackage.Application" });
    // The MIDlet starts on the emulator's own thread, so poll until its canvas is current.
    waitFor("the MIDlet's canvas", new Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() instanceof Application
            && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas;
      }
    });
    app = (Application) MIDletBridge.getCurrentMIDlet();
    canvas = (MainCanvas) Display.getDisplay(app).getCurrent();
    // State 2 is the sound prompt, the first screen with a screen object.
    waitState(2);
  }

  /** From the sound prompt: sound off, skip the logo, open the menu from the title. */
  public static void toMenu() throws Exception {
    key(-5);
    waitState(3);
    key(-5);
    waitState(4);
    key(53);
    waitState(5);
  }

  /** In the menu: on to the next item until the given one is chosen. */
  public static void menuSelect(int item) throws Exception {
    // Eight presses are more than the seven items 0 to 6, so any reachable item is met. The assert
    // fails for an item the menu skips, such as Continue with no game in progress.
    for (int i = 0; i < 8 && getInt(screen(), "selection") != item; i++) key(-3);
    assertEquals(item, getInt(screen(), "selection"));
  }

  /** From the menu: Continue at the given day, to the city map. */
  public static void continueGame(int day) throws Exception {
    waitState(5);
    // Continue is only offered while gameInProgress is nonzero, so it is set before the menu is
    // walked.
    AppStore.gameInProgress = 1;
    AppStore.day = day;
    menuSelect(0);
    key(-5);
    waitState(6);
  }

  /** From the menu: Continue at the given day, past the sunrise and the job popup, into the photo job. */
  public static void toPhotoJob(int day) throws Exception {
    continueGame(day);
    // The first key ends the sunrise, the loop dismisses every popup page, and the last key enters
    // the job.
    key(-5);
    while (flag("popupVisible")) key(-5);
    key(-5);
    waitState(9);
  }

  /** In the photo job: a shot whose score is set to the given value while it resolves. */
  public static void shoot(int score, int priceDue) throws Exception {
    Object job = screen();
    waitReload();
    key(-5);
    assertTrue(flag("shooting"));
    set(job, "photoScore", Integer.valueOf(score));
    // A price of 0 leaves the job's own price as it is.
    if (priceDue > 0) set(job, "priceDue", Integer.valueOf(priceDue));
    waitShot();
  }

  /** In the photo job: waits until the camera has reloaded. */
  public static void waitReload() throws Exception {
    final Object job = screen();
    waitFor("the reload", new Condition() {
      public boolean holds() throws Exception {
        return getInt(job, "cooldown") <= 0;
      }
    });
  }

  /**
   * Waits until the shot has resolved: shooting is cleared first and the money is counted after,
   * so this waits for the next tick's reload step, or for the popup that ended the job.
   */
  public static void waitShot() throws Exception {
    final Object job = screen();
    waitFor("the shot to resolve", new Condition() {
      public boolean holds() throws Exception {
        return !flag("shooting") && (getInt(job, "cooldown") < 1200 || flag("won") || flag("failed")
            || flag("notEnoughMoney"));
      }
    });
  }

  public static boolean flag(String name) throws Exception {
    return ((Boolean) get(screen(), name)).booleanValue();
  }

  public interface Condition {
    boolean holds() throws Exception;
  }

  public static void waitFor(String what, Condition c) throws Exception {
    // Each wait gives up after 20 seconds and polls every 10 ms.
    long end = System.currentTimeMillis() + 20000;
    while (!c.holds()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      Thread.sleep(10);
    }
  }

  public static int state() throws Exception {
    return ((Integer) get(canvas, "state")).intValue();
  }

  /** Waits for a screen state; fails at once if a loader or screen showed an ERROR MESSAGE. */
  public static void waitState(final int s) throws Exception {
    waitFor("state " + s, new Condition() {
      public boolean holds() throws Exception {
        // An alert in place of the canvas fails the test at once instead of after the timeout.
        assertTrue("an error alert is showing", Display.getDisplay(app).getCurrent() instanceof MainCanvas);
        // A pending message also holds the wait, so the state is only reached once nothing is
        // queued.
        return state() == s && !app.message.hasValue;
      }
    });
  }

  /** One key press as the phone delivers it, then a wait until any slide it started has ended. */
  public static void key(int code) throws Exception {
    canvas.keyPressed(code);
    final Object screen = screen();
    // Only screens that declare slidingLeft can slide. For others the key returns at once.
    if (screen != null && hasField(screen, "slidingLeft")) {
      waitFor("the slide to end", new Condition() {
        public boolean holds() throws Exception {
          return !((Boolean) get(screen, "slidingLeft")).booleanValue()
              && !((Boolean) get(screen, "slidingRight")).booleanValue();
        }
      });
    }
  }

  /** The screen object of the current state. */
  public static Object screen() throws Exception {
    // The array index is the state number. States 0 and 1 have no screen object.
    String[] names = { null, null, "soundQuestionScreen", "logoScreen", "titleScreen", "menuScreen",
        "mapScreen", "helpScreen", "creditsScreen", "gameScreen", "winScreen", "galleryScreen",
        "relaxScreen" };
    int s = state();
    return s < 2 || s > 12 ? null : get(canvas, names[s]);
  }

  /** What MainCanvas.paint draws, as 176x220 pixels. */
  public static int[] render() {
    // 176x220 is the canvas size every pixel position in the tests assumes.
    Image img = Image.createImage(176, 220);
    canvas.paint(img.getGraphics());
    int[] rgb = new int[176 * 220];
    img.getRGB(rgb, 0, 176, 0, 0, 176, 220);
    return rgb;
  }

  public static int pixel(int[] rgb, int x, int y) {
    // The alpha byte is dropped so painted pixels compare equal to colour().
    return rgb[y * 176 + x] & 0xFFFFFF;
  }

  /** The colour of an image's top left pixel: the whole of a flat placeholder. */
  public static int colour(Image image) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  public static int colour(String image) throws Exception {
    return colour(Image.createImage(image));
  }

  public static Object get(Object o, String name) throws Exception {
    return field(o, name).get(o);
  }

  public static int getInt(Object o, String name) throws Exception {
    return ((Number) get(o, name)).intValue();
  }

  public static void set(Object o, String name, Object value) throws Exception {
    field(o, name).set(o, value);
  }

  private static boolean hasField(Object o, String name) {
    try {
      // getDeclaredField sees only the object's own class, not its superclasses.
      o.getClass().getDeclaredField(name);
      return true;
    } catch (NoSuchFieldException e) {
      return false;
    }
  }

  private static Field field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    // The screens' fields are read and written here despite their access level.
    f.setAccessible(true);
    return f;
  }
}
