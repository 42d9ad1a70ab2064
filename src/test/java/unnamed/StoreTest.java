/*
 * Checks AppStore's single saved record. It holds 35 ints in fixed order: the game in progress,
 * location, girl, day, maxDay and bonus, then 6 star counts, 18 scores and 5 high scores. Save,
 * load and reset are driven through the static fields, and the record store is read or written
 * directly to check the byte layout. It also checks a short record, an empty store, the high score
 * rule and the week reset.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gamepackage.AppStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 14 and the store's rules: one record, read back in the order it was written. */
public class StoreTest {

  /**
   * Read from the store through reflection, so direct reads and writes hit the same record store.
   */
  private static String storeName;

  @BeforeClass
  public static void startMidlet() throws Exception {
    start();
    storeName = (String) get(app.store, "storeName");
  }

  private static int[] fields() {
    // Lays the static fields out in record order: 6 header values, stars at 6, scores at 12 and
    // high scores at 30.
    int[] head = { AppStore.gameInProgress, AppStore.location, AppStore.girl, AppStore.day, AppStore.maxDay,
        AppStore.bonus };
    int[] all = new int[35];
    System.arraycopy(head, 0, all, 0, 6);
    System.arraycopy(AppStore.stars, 0, all, 6, 6);
    System.arraycopy(AppStore.scores, 0, all, 12, 18);
    System.arraycopy(AppStore.highScores, 0, all, 30, 5);
    return all;
  }

  private static void fill(int from) {
    // Each field gets from plus its record index, so every value differs and an order mistake
    // shows.
    AppStore.gameInProgress = from;
    AppStore.location = from + 1;
    AppStore.girl = from + 2;
    AppStore.day = from + 3;
    AppStore.maxDay = from + 4;
    AppStore.bonus = from + 5;
    for (int i = 0; i < 6; i++) AppStore.stars[i] = from + 6 + i;
    for (int i = 0; i < 18; i++) AppStore.scores[i] = from + 12 + i;
    for (int i = 0; i < 5; i++) AppStore.highScores[i] = from + 30 + i;
  }

  /**
   * Fails unless the store holds exactly one record.
   */
  private static byte[] record() throws Exception {
    RecordStore rs = RecordStore.openRecordStore(storeName, false);
    assertEquals("one record", 1, rs.getNumRecords());
    byte[] data = rs.enumerateRecords(null, null, false).nextRecord();
    rs.closeRecordStore();
    return data;
  }

  private static void writeRecord(int[] values) throws Exception {
    try {
      // A missing store throws on delete, which is ignored; with null values no store is left.
      RecordStore.deleteRecordStore(storeName);
    } catch (Exception e) {
    }
    if (values == null) return;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int v : values) out.writeInt(v);
    RecordStore rs = RecordStore.openRecordStore(storeName, true);
    rs.addRecord(bytes.toByteArray(), 0, bytes.size());
    rs.closeRecordStore();
  }

  @Test
  public void savedProgressComesBackOnLoad() throws Exception {
    fill(100);
    int[] saved = fields();
    app.store.save();
    fill(0);
    // A fresh AppStore loads into the same static fields that were saved.
    new AppStore().load();
    assertArrayEquals(saved, fields());
  }

  @Test
  public void theRecordIsThirtyFiveIntsInFieldOrder() throws Exception {
    fill(7);
    // Saving twice must still leave one record of 35 × 4 = 140 bytes.
    app.store.save();
    app.store.save();
    byte[] data = record();
    assertEquals(140, data.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    int[] read = new int[35];
    for (int i = 0; i < 35; i++) read[i] = in.readInt();
    assertArrayEquals(fields(), read);
  }

  @Test
  public void aShortRecordKeepsWhatWasReadAndAnEmptyStoreChangesNothing() throws Exception {
    fill(50);
    // Load takes the three ints present, gameInProgress 4, location 5 and girl 6, and keeps the
    // rest, so day stays 50 + 3 = 53.
    writeRecord(new int[] { 4, 5, 6 });
    app.store.load();
    assertEquals(4, AppStore.gameInProgress);
    assertEquals(6, AppStore.girl);
    assertEquals(53, AppStore.day);
    writeRecord(null);
    fill(60);
    int[] before = fields();
    app.store.load();
    assertArrayEquals(before, fields());
  }

  @Test
  public void onlyAScoreAboveTheTopEntersTheHighScores() {
    // Only a score above the top entry is added, at the top, pushing each entry down one and
    // dropping the last. 450 and an equal 500 are refused.
    System.arraycopy(new int[] { 500, 400, 300, 200, 100 }, 0, AppStore.highScores, 0, 5);
    assertFalse(app.store.addHighScore(450));
    assertFalse(app.store.addHighScore(500));
    assertTrue(app.store.addHighScore(600));
    assertArrayEquals(new int[] { 600, 500, 400, 300, 200 }, AppStore.highScores);
  }

  @Test
  public void resetProgressStartsTheChosenWeekAndSavesIt() throws Exception {
    fill(20);
    // Week 3 starts at day 13 with every girl on two stars; load afterwards shows the reset was
    // saved.
    app.store.resetProgress(3);
    int[] stars = new int[6];
    Arrays.fill(stars, 2);
    assertArrayEquals(stars, AppStore.stars);
    assertEquals(13, AppStore.day);
    assertEquals(0, AppStore.gameInProgress);
    assertEquals(0, AppStore.bonus);
    fill(0);
    app.store.load();
    assertEquals(13, AppStore.day);
    assertEquals(0, AppStore.gameInProgress);
  }
}
