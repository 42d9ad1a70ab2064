/*
 * Persists game progress in a single record of a record store. The progress fields are static, so
 * every instance shares them, while menuSelection and soundOn belong to each instance and are not
 * saved. save writes 35 ints (six scalars, 6 stars, 18 scores and 5 high scores, 140 bytes in
 * all), and load reads them back in the same order, so both lists must change together.
 */
package gamepackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AppStore
{
	private String storeName = "paparazzi_ru_v1.4.store";
	public static int gameInProgress = 0, location = 1, girl = 1, day = 1;
	public static int maxDay = 1, bonus = 0;
	public static int[] stars = new int[]{0, 0, 0, 0, 0, 0};
	public static int[] scores = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static int[] highScores = new int[]{0, 0, 0, 0, 0};
	public int menuSelection = 0;
	public int soundOn = 0;

	public AppStore() {}

	public final void save()
	{
		try
		{
			// Deleting first leaves exactly one record for load. A missing store makes this call
			// throw, and the outer catch then skips the whole save, so load, which creates the
			// store, must have run first.
			RecordStore.deleteRecordStore(storeName);
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream daos = new DataOutputStream(baos);
				daos.writeInt(gameInProgress);
				daos.writeInt(location);
				daos.writeInt(girl);
				daos.writeInt(day);
				daos.writeInt(maxDay);
				daos.writeInt(bonus);
				for(int i=0; i<stars.length; i++) 
					daos.writeInt(stars[i]);
				for(int i=0; i<scores.length; i++) 
					daos.writeInt(scores[i]);
				for(int i=0; i<highScores.length; i++) 
					daos.writeInt(highScores[i]);
				byte[] byteArray = baos.toByteArray();
				daos.close();
				rs.addRecord(byteArray, 0, byteArray.length);
			}
			catch(Exception e) {}
			rs.closeRecordStore();
		}
		catch(RecordStoreException e) {}
		System.gc();
	}

	public final void load()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re  = rs.enumerateRecords(null, null, false);
			// Only the first record is read. With no record, the static fields keep their current
			// values.
			if(re.hasNextElement())
			{
				int recordId = re.nextRecordId();
				byte[] data = rs.getRecord(recordId);
				ByteArrayInputStream bas = new ByteArrayInputStream(data);
				DataInputStream dos = new DataInputStream(bas);
				gameInProgress = dos.readInt();
				location = dos.readInt();
				girl = dos.readInt();
				day = dos.readInt();
				maxDay = dos.readInt();
				bonus = dos.readInt();
				for(int i=0; i<stars.length; i++)
					stars[i] = dos.readInt();
				for(int i=0; i<scores.length; i++)
					scores[i] = dos.readInt();
				for(int i=0; i<highScores.length; i++)
					highScores[i] = dos.readInt();
				dos.close();
			}
		}
		catch(Exception e) {}
		try
		{
			rs.closeRecordStore();
		}
		catch(Exception e) {}
		System.gc();
	}

	public final boolean addHighScore(int score)
	{
		this.menuSelection = 1;
		// Only a score above the top entry is kept: with 50, 40, 30, 20, 10, a score of 60 gives
		// 60, 50, 40, 30, 20 and returns true, while 45 changes nothing.
		if(score > highScores[0])
		{
			for(int i = highScores.length - 1; i > 0; i--)
			{
				highScores[i] = highScores[i - 1];
			}
			highScores[0] = score;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * week 1 gives stars of 0 and starts on day 1. week 3 gives stars of 2 and starts on day
	 * 13.
	 */
	public final void resetProgress(int week)
	{
		for(int i=0; i<stars.length; i++) 
		{
			stars[i] = week - 1;
		}
		bonus = 0;
		// Week 0 would give stars of -1 and day -5. Scores, high scores and maxDay are left as
		// they are.
		day = (6 * (week - 1)) + 1;
		gameInProgress = 0;
		menuSelection = 1;
		this.save();
	}
}
