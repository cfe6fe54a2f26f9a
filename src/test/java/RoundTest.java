/*
 * Plays one round from the bet through deal, bidding and play. It checks that the deal is a full
 * 52-card deck, that the landlord ends with 20 cards and that the scores move by the stake.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RoundTest {
	@Test
	public void aRoundDealsBidsPlaysAndMovesTheScores() throws Exception {
		Game game = Emulator.startGame();
		Emulator.press(Emulator.CENTER);
		assertEquals(500, game.moveStep);
		Emulator.waitFor("the deal", () -> game.selectedPile != null);

		Set<Integer> deck = new HashSet<Integer>();
		for (CardStack p : new CardStack[] { game.stock, game.pile2, game.pile3 }) {
			assertEquals(16, p.count);
			for (int i = 0; i < 16; i++) {
				assertTrue(p.ranks[i] < 4 && p.suits[i] < 13);
				// rank * 13 + suit gives each card its own number, so 52 distinct values mean no
				// card was dealt twice. The last four come from cardRanks and cardSuits at 48 to
				// 51.
				deck.add(p.ranks[i] * 13 + p.suits[i]);
			}
		}
		for (int i = 48; i < 52; i++) {
			deck.add(game.cardRanks[i] * 13 + game.cardSuits[i]);
		}
		assertEquals(52, deck.size());

		// the human bids yes when asked; the landlord is seen between two frames of the game's loop
		Emulator.waitFor("the landlord", () -> {
			synchronized (Emulator.main) {
				if (game.playing == null) {
					// A yes is tapped only when the human's pile is asked. The lock keeps the game
					// loop from moving between the check and the tap.
					if (game.selectedPile == game.stock) {
						Emulator.tap(Emulator.CENTER);
					}
					return false;
				}
				assertEquals(20, game.selectedPile.count);
				return true;
			}
		});
		int stake = game.moveStep;
		int[] before = { game.stock.score, game.pile2.score, game.pile3.score };

		Emulator.bidAndPlay(game);
		CardStack landlord = game.selectedPile;
		assertTrue(game.stock.count == 0 || game.pile2.count == 0 || game.pile3.count == 0);
		// The landlord wins when its hand is empty, gaining twice the stake while each other
		// player loses one stake; a loss is the reverse. With a stake of 500 and a landlord win
		// the deltas are +1000, -500, -500.
		int sign = landlord.count == 0 ? 1 : -1;
		CardStack[] piles = { game.stock, game.pile2, game.pile3 };
		for (int i = 0; i < 3; i++) {
			int delta = piles[i] == landlord ? 2 * sign * stake : -sign * stake;
			assertEquals(delta, piles[i].scoreDelta);
			// A score never goes below 0.
			assertEquals(Math.max(before[i] + delta, 0), piles[i].score);
		}

		// the result gives way to the next round's bet dialog while nobody is at 0
		if (!game.finished) {
			Emulator.press(Emulator.CENTER);
			Emulator.waitFor("the next round", () -> game.dealing != null);
			assertNotNull(Emulator.get(game.dealing, "betDialog"));
		}
	}
}
