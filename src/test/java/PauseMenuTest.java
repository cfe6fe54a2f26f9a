/*
 * Opens the in-game menu with KEY1 while the bet dialog shows, and checks its four entries in
 * turn. Help and about each open and close. Continue drops the menu but keeps the game and its bet
 * dialog, and quit returns to the cover.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import midp.BorderBox;
import midp.OptionList;

public class PauseMenuTest {
	private static final Main main = Emulator.main;

	// Opens the in-game menu and moves down to the entry.
	private static void choose(Game game, int entry) throws Exception {
		Emulator.press(Emulator.KEY1);
		BorderBox menu = (BorderBox) Emulator.get(game, "menu");
		assertNotNull(menu);
		for (int i = 0; i < entry; i++) {
			Emulator.press(Emulator.DOWN);
		}
		// The selection starts at 0 each time the menu opens, so entry DOWN presses land on it.
		assertEquals(entry, ((OptionList) menu.child).selectedIndex);
		Emulator.press(Emulator.CENTER);
	}

	@Test
	public void inGameMenuShowsHelpAboutContinuesAndQuits() throws Exception {
		Game game = Emulator.startGame();

		choose(game, 1);
		assertEquals(0, main.helpIndex);
		Emulator.press(Emulator.KEY3);
		assertEquals(-1, main.helpIndex);

		choose(game, 2);
		assertTrue(main.showAbout);
		Emulator.press(Emulator.CENTER);
		assertFalse(main.showAbout);

		choose(game, 0);
		assertNull(Emulator.get(game, "menu"));
		assertSame(game, Emulator.get(main, "game"));
		// Continue returns to the bet dialog the game was showing.
		assertNotNull(Emulator.get(game.dealing, "betDialog"));

		choose(game, 3);
		Emulator.waitFor("the cover", () -> Emulator.get(main, "game") == null);
		assertNotNull(Emulator.get(main, "menuImage"));
	}
}
