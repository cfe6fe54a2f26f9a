/*
 * Drives the cover menu through the emulator. The logo gives way to a five-entry menu whose index
 * wraps both ways. The second entry opens a default top-score table backed by a record store, and
 * the third and fourth open help pages and the about screen, each closing back to the cover.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	private static final Main main = Emulator.main;

	private static int menuIndex() throws Exception {
		return (Integer) Emulator.get(main, "menuIndex");
	}

	@Test
	public void logoGivesWayToTheCoverWhoseFiveEntriesWrap() throws Exception {
		Emulator.waitFor("the cover", () -> (Integer) Emulator.get(main, "logoIndex") < 0);
		assertNotNull(Emulator.get(main, "menuImage"));
		Emulator.toCover();
		Emulator.press(Emulator.LEFT);
		// LEFT from entry 0 wraps to the last entry, 4. Four RIGHTs then go 0, 1, 2, 3, and two
		// more go to 4 and wrap to 0.
		assertEquals(4, menuIndex());
		for (int i = 0; i < 4; i++) {
			Emulator.press(Emulator.RIGHT);
		}
		assertEquals(3, menuIndex());
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		assertEquals(0, menuIndex());
	}

	@Test
	public void topScoresShowFiveDefaultRowsAndCloseWithKey3() throws Exception {
		Emulator.toCover();
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.CENTER);
		Emulator.waitFor("the top scores", () -> Emulator.get(main, "topScreen") != null);
		TopScoresLayer top = (TopScoresLayer) Emulator.get(main, "topScreen");
		String[] scores = (String[]) Emulator.get(top, "scores");
		assertEquals("[6000, 5000, 4000, 3000, 2000]", java.util.Arrays.toString(scores));
		for (String name : (String[]) Emulator.get(top, "names")) {
			// Default rows carry only the second or third default name.
			assertTrue(name, name.equals(Constants.DEFAULT_NAMES[1]) || name.equals(Constants.DEFAULT_NAMES[2]));
		}
		// Opening with false never creates the store, so the table must already have written its
		// five 28-byte records there.
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("_", false);
		assertEquals(5, store.getNumRecords());
		assertEquals(28, store.getRecordSize(5));
		store.closeRecordStore();
		Emulator.press(Emulator.KEY3);
		Emulator.waitFor("the cover", () -> Emulator.get(main, "topScreen") == null);
	}

	@Test
	public void helpPagesTurnAndAboutOpensAndCloses() throws Exception {
		Emulator.toCover();
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.CENTER);
		// Help turns forward with RIGHT or DOWN and back with UP, and CENTER closes it to -1.
		assertEquals(0, main.helpIndex);
		Emulator.press(Emulator.RIGHT);
		assertEquals(1, main.helpIndex);
		Emulator.press(Emulator.DOWN);
		assertEquals(2, main.helpIndex);
		Emulator.press(Emulator.UP);
		assertEquals(1, main.helpIndex);
		Emulator.press(Emulator.CENTER);
		assertEquals(-1, main.helpIndex);

		Emulator.press(Emulator.RIGHT);
		// Closing help leaves the cursor on entry 2, so one RIGHT reaches About at 3, where the
		// cursor stays after About closes.
		assertEquals(3, menuIndex());
		Emulator.press(Emulator.CENTER);
		assertTrue(main.showAbout);
		Emulator.press(Emulator.CENTER);
		assertFalse(main.showAbout);
		assertEquals(3, menuIndex());
	}
}
