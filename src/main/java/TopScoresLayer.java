/*
 * Loads, updates and shows a five-entry high-score table kept in the record store named "_". Each
 * rank has one 28-byte record, with record id rank + 1. The constructor reads the existing records
 * and writes default entries for missing ranks. When the given score reaches fifth place, it
 * shifts lower entries down, asks for a name through NameEntryBox and saves the changed records.
 * paint shows the table for up to 8571 isVisible calls, but only when a new score was entered;
 * otherwise isVisible is false at once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import midp.Layer;
import midp.Midp;
import midp.Widget;
import midp.Widgets;

final class TopScoresLayer
implements Layer, Constants
{
  private Main game;
  private int showCount;
  private String[] scores;
  private String[] names;
  private String[] ranks;

  TopScoresLayer(Main paramGame, int paramInt)
    throws Exception
  {
    this.game = paramGame;
    RecordStore localRecordStore = RecordStore.openRecordStore("_", true);
    this.ranks = new String[5];
    this.names = new String[5];
    this.scores = new String[5];
    int[] arrayOfInt = new int[5];
    byte[] arrayOfByte = new byte[28];
    char[] arrayOfChar = new char[10];
    for (int i = 0; i < 5; i++)
      this.ranks[i] = String.valueOf(i + 1);
    int i = localRecordStore.getNumRecords();
    // More than five records is rejected with an exception.
    if (i > 5)
      throw new Exception("invalid recordN for top data");
    int j;
    int k;
    for (k = 0; k < i; k++)
    {
      // Every record must be exactly 28 bytes.
      if (localRecordStore.getRecord(k + 1, arrayOfByte, 0) != 28)
        throw new Exception("invalid record byteN for top data");
      // Byte 0 is the name length j. The chars are big-endian byte pairs starting at byte 1, and
      // the score is the four bytes after them, at 2j+1 to 2j+4.
      j = arrayOfByte[0];
      for (int m = 0; m < j; m++)
        arrayOfChar[m] = (char)(arrayOfByte[(1 + (m + m))] << 8 | arrayOfByte[(2 + (m + m))] & 0xFF);
      this.names[k] = new String(arrayOfChar, 0, j);
      arrayOfInt[k] = (arrayOfByte[(j + j + 1)] << 24 | (arrayOfByte[(j + j + 2)] & 0xFF) << 16 | (arrayOfByte[(j + j + 3)] & 0xFF) << 8 | arrayOfByte[(j + j + 4)] & 0xFF);
      this.scores[k] = String.valueOf(arrayOfInt[k]);
    }
    // Fill missing entries with default names and scores.
    for (k = i; k < 5; k++)
    {
      // >>> 1 keeps the value nonnegative, so the default name is entry 1 or 2 of DEFAULT_NAMES.
      this.names[k] = Constants.DEFAULT_NAMES[((((Midp)this.game).random.nextInt() >>> 1) % 2 + 1)];
      // Default scores fall by 1000 per rank: rank 0 gets 6000 and rank 4 gets 2000.
      arrayOfInt[k] = (1000 * (5 - k + 1));
      this.scores[k] = String.valueOf(arrayOfInt[k]);
      encodeRecord(arrayOfInt, arrayOfByte, k);
      // New records must get ids k + 1 in order, so that record ids keep matching ranks.
      if (localRecordStore.addRecord(arrayOfByte, 0, 28) != k + 1)
        throw new Exception("invalid record id for top data");
    }
    k = 4;
    // A score equal to an existing one is placed above it. With scores 6000, 5000, 4000, 3000,
    // 2000 and a new 4500, the 3000 and 4000 entries move down one place, 2000 drops off, and 4500
    // takes index 2.
    if (paramInt >= arrayOfInt[k])
    {
      while ((k > 0) && (paramInt >= arrayOfInt[(k - 1)]))
      {
        this.names[k] = this.names[(k - 1)];
        arrayOfInt[k] = arrayOfInt[(k - 1)];
        this.scores[k] = this.scores[(k - 1)];
        encodeRecord(arrayOfInt, arrayOfByte, k);
        localRecordStore.setRecord(k + 1, arrayOfByte, 0, 28);
        k--;
      }
      this.names[k] = new NameEntryBox(paramGame).promptName();
      arrayOfInt[k] = paramInt;
      this.scores[k] = String.valueOf(paramInt);
      encodeRecord(arrayOfInt, arrayOfByte, k);
      localRecordStore.setRecord(k + 1, arrayOfByte, 0, 28);
      // Only a new entry makes the table visible. Without one, showCount stays 0.
      this.showCount = 8571;
      ((Midp)this.game).invalidateAll();
    }
    try
    {
      // Any error from closing the store is ignored, so construction still completes.
      localRecordStore.closeRecordStore();
    }
    catch (Throwable localThrowable)
    {
    }
    System.gc();
  }

  // Record layout: name length, up to 10 UTF-16 chars, then the score as 4 big-endian bytes.
  private void encodeRecord(int[] paramArrayOfInt, byte[] paramArrayOfByte, int paramInt)
  {
    // Names longer than 10 chars are cut to 10, so a record uses at most 1 + 20 + 4 = 25 of its 28
    // bytes.
    paramArrayOfByte[0] = ((byte)Math.min(this.names[paramInt].length(), 10));
    for (int j = 0; j < paramArrayOfByte[0]; j++)
    {
      paramArrayOfByte[(j + j + 1)] = ((byte)(this.names[paramInt].charAt(j) >>> 8));
      paramArrayOfByte[(j + j + 2)] = ((byte)this.names[paramInt].charAt(j));
    }
    // The score follows the last name char, high byte first. For a 3-char name it fills bytes 7 to
    // 10.
    paramArrayOfByte[(paramArrayOfByte[0] + paramArrayOfByte[0] + 1)] = ((byte)(paramArrayOfInt[paramInt] >>> 24));
    paramArrayOfByte[(paramArrayOfByte[0] + paramArrayOfByte[0] + 2)] = ((byte)(paramArrayOfInt[paramInt] >>> 16));
    paramArrayOfByte[(paramArrayOfByte[0] + paramArrayOfByte[0] + 3)] = ((byte)(paramArrayOfInt[paramInt] >>> 8));
    paramArrayOfByte[(paramArrayOfByte[0] + paramArrayOfByte[0] + 4)] = ((byte)paramArrayOfInt[paramInt]);
  }

  public final void update()
  {
  }

  public final void paint(Graphics paramGraphics)
  {
    // The widget tree is built on every paint and released right after drawing.
    Widgets.drawCentered(Widgets.createBorderBox(Widgets.createGroup(16, new Widget[] { Widgets.createOptionList(true, Constants.TOP_SCORES_TITLE), Widgets.createGroup(1, new Widget[] { Widgets.createOptionList(4, false, this.ranks), Widgets.createOptionList(4, false, this.names), Widgets.createOptionList(8, false, this.scores) }) })), paramGraphics).release();
    System.gc();
  }

  public final boolean isVisible()
    throws Exception
  {
    // showCount is decremented first, so a count of 0 gives false on the first call. Otherwise the
    // table stays until the count runs out or a center or key-3 tap.
    return (--this.showCount >= 0) && (!((Midp)this.game).centerTapped) && (!((Midp)this.game).key3Tapped);
  }

  public final void release(boolean exiting)
  {
    // Only an exiting release drops the arrays and the game reference.
    if (exiting)
    {
      this.ranks = null;
      this.names = null;
      this.scores = null;
      this.game = null;
    }
  }
}
