/*
 * Plays one round of a game set up so that it must end, then follows the game-over screen into
 * name entry and the top-score table. It checks the new row's place, then reopens the table from
 * the cover to see the same rows come back from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class GameOverTest {
	private static final Main main = Emulator.main;

	@Test
	public void aFinishedGameShowsGameOverThenTakesTheBestScoreIntoTheTable() throws Exception {
		Game game = Emulator.startGame();
		Emulator.press(Emulator.CENTER);
		Emulator.waitFor("the deal", () -> game.selectedPile != null);
		// whoever wins, one player ends at 0; the human's best so far is 4500
		synchronized (main) {
			game.stock.score = game.pile2.score = game.pile3.score = 1;
			game.stock.bestMoney = 4500;
		}
		// bidAndPlay returns once the result shows, so finished must already be set.
		Emulator.bidAndPlay(game);
		assertTrue(game.finished);

		Emulator.press(Emulator.CENTER);
		ResultLayer result = game.result;
		// A positive count and a loaded image show that the game-over screen began after the first
		// press.
		assertTrue((Integer) Emulator.get(result, "gameOverCount") > 0);
		assertNotNull(Emulator.get(result, "gameOverImage"));

		// A bare tap, since waitFor polls for the name entry instead of waiting two frames.
		Emulator.tap(Emulator.CENTER);
		Emulator.waitFor("the name entry", () -> Emulator.display().getCurrent() instanceof NameEntryBox);
		((TextBox) Emulator.display().getCurrent()).setString("测试员");
		Emulator.command();
		Emulator.waitFor("the top scores", () -> Emulator.get(result, "topScores") != null);
		TopScoresLayer top = (TopScoresLayer) Emulator.get(result, "topScores");
		String[] scores = (String[]) Emulator.get(top, "scores");
		String[] names = (String[]) Emulator.get(top, "names");
		// The defaults are 6000, 5000, 4000, 3000, 2000, so 4500 goes in third, the rows below
		// shift down and 2000 drops off. The new name therefore sits at index 2.
		assertArrayEquals(new String[] { "6000", "5000", "4500", "4000", "3000" }, scores);
		assertEquals("测试员", names[2]);

		Emulator.press(Emulator.KEY3);
		Emulator.waitFor("the cover", () -> Emulator.get(main, "game") == null);

		// the table is read back from the record store
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.CENTER);
		Emulator.waitFor("the top scores", () -> Emulator.get(main, "topScreen") != null);
		TopScoresLayer stored = (TopScoresLayer) Emulator.get(main, "topScreen");
		// Equal arrays show that the new row survived the store round trip.
		assertArrayEquals(scores, (String[]) Emulator.get(stored, "scores"));
		assertArrayEquals(names, (String[]) Emulator.get(stored, "names"));
	}
}
