/*
 * Tests the game's rules and widgets by calling their methods by hand, each test on a fresh Game
 * where it needs one. Key flags are written straight into Main for one simulated frame and cleared
 * after it. The tests cover hand patterns and what may follow them, passes, the computer's move,
 * card order and removal, bidding stakes, the number field, the option list and the checks on the
 * top-score store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import midp.NumberField;
import midp.OptionList;
import midp.Widget;
import midp.Widgets;

// The rules under the jobs, run on a paused MIDlet so that these keys stay as set.
public class RulesTest {
	private static final Main main = Emulator.main;

	@BeforeClass
	public static void pause() throws Exception {
		// The sleep waits past any frame already running before the tests start writing key flags.
		MIDletBridge.getMIDletAccess().pauseApp();
		Thread.sleep(700);
	}

	// Sets the keys of one frame as InputCanvas commits them.
	private static void keys(int... pressed) {
		// Every flag is cleared first so no key lingers into the next frame. lastKey keeps the
		// last of several keys, which is how digits and '*' reach a NumberField without any
		// direction flag.
		main.upTapped = main.downTapped = main.leftTapped = main.rightTapped = false;
		main.centerTapped = main.key1Tapped = main.key3Tapped = false;
		main.lastKey = 0;
		for (int k : pressed) {
			main.lastKey = k;
			main.upTapped |= k == Emulator.UP;
			main.downTapped |= k == Emulator.DOWN;
			main.leftTapped |= k == Emulator.LEFT;
			main.rightTapped |= k == Emulator.RIGHT;
			main.centerTapped |= k == Emulator.CENTER;
		}
	}

	private static int input(Widget w, int key) {
		keys(key);
		w.handleInput(main);
		keys();
		// One frame with the key, then a cleared frame. The result is the field's value or the
		// list's selection after that frame.
		return w instanceof NumberField ? ((NumberField) w).value : ((OptionList) w).selectedIndex;
	}

	// A new trick, with the human's bid panel built as after a deal.
	private static Playing playing(Game game) {
		game.stock.onLeave();
		return new Playing(game);
	}

	// The human lays these faces, all of its hand; the pattern code, or -1 when refused.
	private static int lay(HandSelection hand, Playing playing, int... faces) {
		hand.clear();
		for (int i = 0; i < faces.length; i++) {
			// The rank i % 4 keeps up to four equal faces apart as distinct cards.
			hand.addCard(i % 4, faces[i]);
		}
		hand.onEnter();
		// With every laid card chosen and CENTER down, canMove judges the choice. moveRank is -1
		// when it is refused.
		Arrays.fill(hand.chosen, 0, faces.length, true);
		keys(Emulator.CENTER);
		boolean laid = hand.canMove(playing);
		keys();
		assertEquals(laid, hand.moveRank >= 0);
		return hand.moveRank;
	}

	@Test
	public void handSelectionNamesEachPatternAndRefusesAMixedChoice() {
		Game game = new Game(main);
		Playing p = playing(game);
		HandSelection h = game.stock;
		assertEquals(1, lay(h, p, 5));
		assertEquals(2, lay(h, p, 5, 5));
		assertEquals(3, lay(h, p, 5, 5, 5));
		assertEquals(4, lay(h, p, 5, 5, 5, 5));
		// A run of 3, 4, 5 is code 5 and records its top face, 5, in moveSuit. Longer runs and
		// runs of pairs, triples or fours get higher codes, such as 10 for eight faces in a row.
		assertEquals(5, lay(h, p, 3, 4, 5));
		assertEquals(5, h.moveSuit);
		assertEquals(10, lay(h, p, 2, 3, 4, 5, 6, 7, 8, 9));
		assertEquals(13, lay(h, p, 3, 3, 4, 4, 5, 5));
		assertEquals(28, lay(h, p, 3, 3, 3, 4, 4, 4, 5, 5, 5));
		assertEquals(50, lay(h, p, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5));
		// Faces 3 and 5 form no pattern, and the refused choice is cleared. 8, 9, 10 is refused as
		// well.
		assertEquals(-1, lay(h, p, 3, 5));
		assertFalse(h.chosen[0]);
		assertEquals(-1, lay(h, p, 8, 9, 10));
	}

	@Test
	public void canLayAsksTheSameKindHigherOrAPassAfterTheFirstMove() {
		Playing p = playing(new Game(main));
		// With nothing on the table a pass, kind 0, is refused and a single allowed. Once a pair
		// of 5 leads, only a higher pair or a pass may follow, so 2/6 is taken while 2/5 and a
		// triple are not.
		assertFalse(p.canLay(0, 0));
		assertTrue(p.canLay(1, 0));
		p.moveKind = 2;
		p.moveSuit = 5;
		assertTrue(p.canLay(2, 6));
		assertFalse(p.canLay(2, 5));
		assertFalse(p.canLay(3, 12));
		assertTrue(p.canLay(0, 0));
	}

	@Test
	public void twoPassesClearTheLayAndAnIllegalLayThrows() {
		GameRound r = new Game(main).pile2;
		r.setPattern(1, 5);
		// One pass keeps the laid single on the table; a second pass clears it.
		r.setPattern(0, 0);
		assertEquals(1, r.pattern);
		assertTrue(r.laid);
		r.setPattern(0, 0);
		assertTrue(r.isEmptyPattern());
		// Each of these throws: a pass on an empty table, and, after a single 5 is restored, an
		// equal single, a lower single or a different kind.
		int[][] illegal = { { 0, 0 }, { 1, 5 }, { 1, 4 }, { 2, 9 } };
		for (int[] lay : illegal) {
			if (lay[0] != 0) {
				r.restoreState(1, 5, false);
			}
			try {
				r.setPattern(lay[0], lay[1]);
				fail(Arrays.toString(lay));
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void theComputersMoveIsLegalAndFromItsHand() {
		Random random = new Random(7);
		for (int deal = 0; deal < 8; deal++) {
			Game game = new Game(main);
			Playing p = playing(game);
			Integer[] deck = new Integer[52];
			for (int i = 0; i < 52; i++) {
				deck[i] = i;
			}
			// The seeded Random makes the eight deals the same on every run.
			java.util.Collections.shuffle(Arrays.asList(deck), random);
			CardStack[] piles = { game.stock, game.pile2, game.pile3 };
			for (int i = 0; i < 48; i++) {
				// deck[i] % 4 and deck[i] / 4 give each number its own pair, and 48 cards go
				// round-robin, 16 to each pile.
				piles[i % 3].addCard(deck[i] % 4, deck[i] / 4);
			}
			// Tricks to answer: none, a random single, a random pair, and kind 5 with moveSuit
			// from 3 to 8.
			int[][] tricks = { { 0, -1 }, { 1, random.nextInt(12) }, { 2, random.nextInt(12) }, { 5, 3 + random.nextInt(6) } };
			for (int[] trick : tricks) {
				p.moveKind = trick[0];
				p.moveSuit = trick[1];
				GameRound r = game.pile2;
				assertTrue(r.canMove(p));
				assertTrue(r.moveRank + "/" + r.moveSuit, p.canLay(r.moveRank, r.moveSuit));
				Set<Integer> cards = new HashSet<Integer>();
				for (int i = 0; i < r.removeCount; i++) {
					// Each card taken must be placeable for this pile and counted once. An empty
					// removal goes with moveRank 0, a pass.
					assertTrue(game.canPlace(r, r.removeRanks[i], r.removeSuits[i]));
					cards.add(r.removeRanks[i] * 13 + r.removeSuits[i]);
				}
				assertEquals(r.removeCount, cards.size());
				assertEquals(r.moveRank == 0, r.removeCount == 0);
			}
		}
	}

	@Test
	public void addCardSortsByFaceThenSuitAndRemoveCardsTakesTheLaidOnes() {
		CardStack s = new Game(main).pile3;
		int[][] cards = { { 1, 4 }, { 3, 9 }, { 0, 4 }, { 2, 0 }, { 1, 12 } };
		for (int[] c : cards) {
			s.addCard(c[0], c[1]);
		}
		// Cards sort by suit value from highest, with ties by rank from highest: 12, 9, then the
		// two 4s with rank 1 ahead of rank 0, then 0.
		assertArrayEquals(new int[] { 12, 9, 4, 4, 0 }, Arrays.copyOf(s.suits, 5));
		assertArrayEquals(new int[] { 1, 3, 1, 0, 2 }, Arrays.copyOf(s.ranks, 5));
		s.removeCount = 2;
		s.removeRanks[0] = 3;
		s.removeSuits[0] = 9;
		s.removeRanks[1] = 0;
		s.removeSuits[1] = 4;
		// removeCards drops the listed cards (3,9) and (0,4) and closes the gaps, keeping the
		// order.
		s.removeCards();
		assertEquals(3, s.count);
		assertArrayEquals(new int[] { 12, 4, 0 }, Arrays.copyOf(s.suits, 3));
		assertArrayEquals(new int[] { 1, 1, 2 }, Arrays.copyOf(s.ranks, 3));
	}

	// The human always passes; the computers pass at random, so deals are
	// tried until one reaches 8 passes with the human on turn.
	@Test
	public void everyThirdPassHalvesTheStakeAndAfterEightTheBidderMustTake() throws Exception {
		for (int attempt = 0;; attempt++) {
			assertTrue("no bidding reached 8 passes", attempt < 500);
			Game game = new Game(main);
			// One frame with CENTER, then 48 keyless frames, carry the new round up to its
			// bidding.
			RoundLayer round = new RoundLayer(game);
			keys(Emulator.CENTER);
			round.isVisible();
			keys();
			for (int i = 0; i < 48; i++) {
				round.isVisible();
			}
			int passes = 0, stake = game.moveStep;
			CardStack bidder;
			for (;;) {
				bidder = game.selectedPile;
				if (bidder == game.stock) {
					// DOWN then CENTER is the human's pass.
					keys(Emulator.DOWN, Emulator.CENTER);
				}
				boolean bidding = round.isVisible();
				keys();
				if (!bidding) {
					break;
				}
				if (game.selectedPile != bidder) {
					passes++;
					assertTrue(passes <= 8);
					assertSame(bidder.right, game.selectedPile);
					// Each pass moves the bid to the right-hand pile. Every third pass halves the
					// stake and raises the multiplier by one: a stake of 500 stays 500 through
					// passes 1 and 2, then becomes 250 with multiplier 2 at pass 3.
					stake = passes % 3 == 0 ? stake >> 1 : stake;
					assertEquals(stake, game.moveStep);
					assertEquals(1 + passes / 3, game.multiplier);
				}
			}
			// Whoever holds the bid when bidding ends has 20 cards, its 16 plus the 4 left over.
			assertEquals(20, bidder.count);
			if (passes == 8 && bidder == game.stock) {
				return;
			}
		}
	}

	@Test
	public void numberFieldStaysInBoundsAndTakesDigits() {
		NumberField f = Widgets.createNumberField(0, 9999, 100, 1000);
		// From 5000 within 0 to 9999, UP and DOWN step by 100 and LEFT and RIGHT by 1000. '*'
		// drops the last digit and a digit key appends one.
		assertEquals(5000, f.value);
		assertEquals(5100, input(f, Emulator.UP));
		assertEquals(6100, input(f, Emulator.RIGHT));
		assertEquals(610, input(f, '*'));
		assertEquals(6107, input(f, '7'));
		assertEquals(6007, input(f, Emulator.DOWN));
		assertEquals(5007, input(f, Emulator.LEFT));
		// Appending '3' gives 50073, which is clamped to 9999, and RIGHT cannot pass that. Four
		// '*' take 9999 to 999, 99, 9, 0, below which LEFT cannot go.
		assertEquals(9999, input(f, '3'));
		assertEquals(9999, input(f, Emulator.RIGHT));
		input(f, '*');
		input(f, '*');
		input(f, '*');
		assertEquals(0, input(f, '*'));
		assertEquals(0, input(f, Emulator.LEFT));
	}

	@Test
	public void optionListSelectionStaysInItsEntries() {
		OptionList menu = Widgets.createOptionList(1, false, true, 0, Constants.PAUSE_MENU_ITEMS);
		// The selection stops at both ends of the four pause entries; it does not wrap.
		assertEquals(0, input(menu, Emulator.UP));
		for (int i = 0; i < 5; i++) {
			input(menu, Emulator.DOWN);
		}
		assertEquals(3, menu.selectedIndex);
		assertEquals(2, input(menu, Emulator.UP));
		// A title-only list ignores DOWN and has no selection. Built with a start index of 5 over
		// the mode labels, the list holds 1.
		OptionList title = Widgets.createOptionList(true, Constants.BET_TITLE);
		keys(Emulator.DOWN);
		assertFalse(title.handleInput(main));
		keys();
		assertEquals(-1, title.selectedIndex);
		assertEquals(1, Widgets.createOptionList(1, false, true, 5, Constants.modeLabels).selectedIndex);
	}

	@Test
	public void topScoresRecordsReadBackAndABadStoreIsRefused() throws Exception {
		TopScoresLayer written = new TopScoresLayer(main, -1);
		TopScoresLayer read = new TopScoresLayer(main, -1);
		// Two tables built in turn must hold the same rows, so what is stored is what is read.
		assertArrayEquals((String[]) Emulator.get(written, "names"), (String[]) Emulator.get(read, "names"));
		assertArrayEquals((String[]) Emulator.get(written, "scores"), (String[]) Emulator.get(read, "scores"));

		RecordStore store = RecordStore.openRecordStore("_", false);
		// A sixth record makes construction throw with recordN in its message. Once it is deleted,
		// a 27-byte first record fails with byteN.
		store.addRecord(new byte[28], 0, 28);
		try {
			new TopScoresLayer(main, -1);
			fail("six records");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("recordN"));
		}
		store.deleteRecord(6);
		store.setRecord(1, new byte[27], 0, 27);
		try {
			new TopScoresLayer(main, -1);
			fail("a short record");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("byteN"));
		}
		store.closeRecordStore();
	}
}
