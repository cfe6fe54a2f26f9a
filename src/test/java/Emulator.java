import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Starts Main in MicroEmulator's headless mode, as the host does, once per JVM
// (MIDletBridge is static), and presses its keys.
final class Emulator {
	/**
	 * Digit keys go by their character codes and the others by negative codes; these values are
	 * what display().keyPressed receives.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTER = -5, KEY1 = '1', KEY3 = '3';

	static final Main main;

	static {
		// Main has to come from the test's own class loader, or the cast below fails. The 240x320
		// screen matches the image that paint draws on.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Main" });
		main = (Main) MIDletBridge.getCurrentMIDlet();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// One tap, then two frames for the game's loop to take it.
	static void press(int key) throws Exception {
		tap(key);
		Thread.sleep(160);
		paint();
	}

	// Paints the screen as the canvas does, so that a fault in drawing fails the test.
	static void paint() throws Exception {
		// Takes the same lock the other steps hold while they read or change game state, so a
		// frame is never drawn halfway through an update.
		synchronized (main) {
			main.paint(Image.createImage(240, 320).getGraphics());
		}
	}

	static void tap(int key) {
		display().keyPressed(key);
		display().keyReleased(key);
	}

	static void waitFor(String what, Condition c) throws Exception {
		// fail throws, so after 30 s of the condition not holding the loop ends with a failed
		// test.
		long end = System.currentTimeMillis() + 30000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	// Skips the logo and waits for the cover menu.
	static void toCover() throws Exception {
		waitFor("the cover", () -> (Integer) get(main, "logoIndex") < 0 && get(main, "game") == null
				&& get(main, "topScreen") == null && main.helpIndex < 0 && !main.showAbout);
		// The cover menu wraps, so pressing RIGHT always gets back to entry 0.
		while ((Integer) get(main, "menuIndex") != 0) {
			press(RIGHT);
		}
	}

	// From the cover: starts a game and picks the second head; the bet dialog shows.
	static Game startGame() throws Exception {
		toCover();
		press(CENTER);
		waitFor("the head choice", () -> get(main, "game") != null);
		Game game = (Game) get(main, "game");
		press(RIGHT);
		press(CENTER);
		waitFor("the bet dialog", () -> game.dealing != null);
		return game;
	}

	// After the deal: bids yes when asked and plays until the round's result shows.
	// The human lays the card under the cursor, or passes when that is refused.
	// No key is tapped once the last card is down, so none reaches the result.
	static void bidAndPlay(Game game) throws Exception {
		while (game.result == null) {
			Playing playing = game.playing;
			// On the human's turn three keys go in; at any other time a single CENTER answers the
			// bid prompt.
			for (int key : playing != null && playing.current == game.stock ? new int[] { UP, CENTER, CENTER } : new int[] { CENTER }) {
				synchronized (main) {
					// The hand counts are checked and the key is tapped under one lock, so the
					// loop cannot lay the last card between the two.
					if (game.stock.count > 0 && game.pile2.count > 0 && game.pile3.count > 0) {
						tap(key);
					}
				}
				Thread.sleep(160);
				paint();
			}
		}
	}

	// Fires the first command of the current screen, as its soft key does.
	static void command() {
		Displayable d = display().getCurrent();
		display().commandAction(((CommandUI) display().getCurrentUI().getCommandsUI().get(0)).getCommand(), d);
	}

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only a class's own fields, so the walk goes up to Object and
		// rethrows there when no class has the name.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
