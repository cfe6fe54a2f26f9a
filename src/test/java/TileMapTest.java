/*
 * Writes small plat files beside the test classes and loads them as a TileMap over the card sheet
 * image. It checks cell lookup, the area test and view clamping and sliding, and that a wrong
 * version or an out-of-range cell index is refused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import midp.TileMap;

public class TileMapTest {
	static {
		Emulator.main.getClass(); // Image needs the emulator's device
	}

	// A 3x2 plat of 19x32 cells over the card sheet (13x4 elements) with one
	// triangular area; written where the classpath finds it.
	private static String writePlat(String name, int version, int lastCell) throws Exception {
		// The test classes' own location is on the classpath, so a file written there loads by its
		// name after a leading slash.
		File dir = new File(TileMapTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name)));
		out.writeInt(version);
		// Cells are 19 wide and 32 high, in 3 columns and 2 rows; the six cell indices follow row
		// by row.
		short[] head = { 19, 32, 3, 2, 0, 0 };
		for (short s : head) {
			out.writeShort(s);
		}
		short[] cells = { 0, 1, 2, 13, 14, (short) lastCell };
		for (short s : cells) {
			out.writeShort(s);
		}
		// One area of three points, (0,0), (57,0) and (0,64), so (10,10) lies inside and (50,60)
		// lies past the slanted edge.
		short[] area = { 1, 3, 0, 0, 57, 0, 0, 64 };
		for (short s : area) {
			out.writeShort(s);
		}
		out.close();
		return "/" + name;
	}

	@Test
	public void aPlatLoadsAndAnswersCellsAreasAndViews() throws Exception {
		TileMap map = new TileMap(writePlat("test.plat", 1, 51), "/gamecard.png");
		// 52 elements come from the 13 x 4 sheet, and the width is 3 x 19 = 57. Cell (2,1) is the
		// last index written, 51.
		assertEquals(52, map.elementCount);
		assertEquals(57, map.pixelWidth);
		assertEquals(2, map.cellAt(2, 0));
		assertEquals(51, map.cellAt(2, 1));
		assertTrue(map.isInsideArea(10, 10, 0));
		assertFalse(map.isInsideArea(50, 60, 0));

		// The first clamp moves the view to (40,10) and returns true; repeating it changes nothing
		// and returns false.
		assertTrue(map.clampView(20, 20, 100, 30, 0, 0, 40, 40));
		assertEquals(40, map.viewX);
		assertEquals(10, map.viewY);
		assertFalse(map.clampView(20, 20, 100, 30, 0, 0, 40, 40));

		// The slide moves the view to (36,5) and reports a change.
		assertTrue(map.slideView(20, 20, 0, 0, 50, 25, 4, 0, 0, 0, 57, 64));
		assertEquals(36, map.viewX);
		assertEquals(5, map.viewY);
	}

	@Test
	public void aWrongVersionOrCellIndexIsRefused() throws Exception {
		for (String plat : new String[] { writePlat("v2.plat", 2, 0), writePlat("cell.plat", 1, 52) }) {
			try {
				new TileMap(plat, "/gamecard.png");
				fail(plat);
			} catch (RuntimeException e) {
				// Version 2 is refused, and cell index 52 is past the last element, 51.
				assertTrue(e.getMessage(), e.getMessage().contains(plat.equals("/v2.plat") ? "version" : "cell index"));
			}
		}
	}
}
