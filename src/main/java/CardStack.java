/**
 * Holds a stack of up to twenty cards in parallel rank and suit arrays, kept sorted by suit and
 * then rank, highest first, plus a list of cards waiting to be removed; subclasses supply scoring,
 * reset and move checks.
 */
abstract class CardStack implements Constants {
	/**
	 * Insertion step: shifts each lower card up one slot; e.g. suits {3,1} plus suit 2 moves suit
	 * 1 to index 2 and puts the new card at index 1.
	 */
	final void addCard(int rank, int suit) {
		int i = count;
		while (--i >= 0) {
			if (suit > suits[i] || (suit == suits[i] && rank > ranks[i])) {
				ranks[i + 1] = ranks[i];
				suits[i + 1] = suits[i];
			} else {
				break;
			}
		}
		ranks[i + 1] = rank;
		suits[i + 1] = suit;
		count++;
	}

	void clear() {
		count = 0;
		removeCount = 0;
		// A moveRank of -1 means no move is pending.
		moveRank = -1;
	}

	int count;
	int[] ranks;
	int[] suits;
	int[] removeRanks;
	int[] removeSuits;
	int moveRank;
	int moveSuit;
	int removeCount;
	Game game;
	CardStack left;
	CardStack right;

	boolean highlighted;
	int scoreDelta;
	int score;

	CardStack(Game game) {
		this.game = game;

		ranks = new int[20];
		suits = new int[20];
		removeRanks = new int[20];
		removeSuits = new int[20];

		selected = -1;
	}

	void init() throws Exception {

	}

	abstract int evaluate(Game game, boolean doRemove);

	abstract void reset();

	abstract boolean canMove(Playing playing);

	void onEnter() {

	}

	void onLeave() {

	}

	/**
	 * Works from the last pending entry back: finds the first matching card and slides later cards
	 * down one slot, leaving removeCount unchanged.
	 */
	void removeCards() {
		for (int i = removeCount - 1; i >= 0; --i) {
			--count;

			int j = 0;
			while (j < count &&
				   (removeRanks[i] != ranks[j] || removeSuits[i] != suits[j])) {
				++j;
			}
			while (j < count) {
				ranks[j] = ranks[j + 1];
				suits[j] = suits[j + 1];
				++j;
			}
		}
	}

	public void release(boolean finalRelease) {
		if (finalRelease) {
			game = null;
			left = null;
			right = null;

			ranks = null;
			suits = null;
			removeRanks = null;
			removeSuits = null;
		}
	}

	final void linkNeighbours(CardStack left, CardStack right) {
		this.left = left;
		this.right = right;
	}

	int selected;
}
