/*
 * Checks that the cover entry one LEFT of the first ends the MIDlet, so the bridge no longer holds
 * Main as its current MIDlet.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitFromTheMenuEndsTheMidlet() throws Exception {
		Emulator.toCover();
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.CENTER);
		Emulator.waitFor("the end of the MIDlet", () -> (Boolean) Emulator.get(Emulator.main, "destroyed"));
		assertNotSame(Emulator.main, MIDletBridge.getCurrentMIDlet());
	}
}
