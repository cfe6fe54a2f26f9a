/*
 * Drives a computer-controlled seat. It tracks the pattern and value now on the table, runs a
 * three-node search over this hand and its right and left neighbours, and paces its decisions with
 * a tick counter. canMove copies the table state from Playing and loads the searchers with this,
 * right and left. It then asks the first searcher for the best score and turns the chosen suits
 * back into ranks for removal. reset links each search node to the other two in rotation and to
 * the node that matches the selected pile.
 */
import midp.Midp;

final class GameRound extends CardStack {
    int /* byte */ chosenSize;
    int /* byte */ pattern;
    boolean laid;
    int /* short */ patternValue;
    private int /* byte */ pauseTicks;

    SearchNode[] searchers = new SearchNode[3];
    int nodeCount, cutCount;

    GameRound(Game game) {
        super(game);
        for (int i = 0; i < 3; i++)
            searchers[i] = new SearchNode();

        score = 40000;
    }

    void setPattern(int pattern, int patternValue) {

        // On an empty table only a nonzero pattern is accepted. Otherwise only the same pattern
        // with a higher value, or a pass (0), is accepted. A pass on an empty table throws.
        if (isEmptyPattern() ? (pattern != 0)
                : ((pattern == this.pattern) && (patternValue > this.patternValue))
                || (pattern == 0)) {

            if (pattern != 0) {
                this.pattern = pattern;
                this.patternValue = patternValue;
                laid = false;

            } else if (!laid)
                laid = true;
            else {
                // A second pass in a row clears the table and resets laid, so the next call must
                // start a new pattern.
                this.pattern = 0;
                this.patternValue = -1;
                laid = false;
            }
        }
        else
            throw new IllegalArgumentException("deciding lay not allowed");
    }

    void reset() {
        SearchNode partner = 
        	game.selectedPile == this ? searchers[0] :
        	game.selectedPile == (right) ? searchers[1] :
        		searchers[2];

        // Each node gets the other two in turn order, and all three share one partner node and the
        // value 9.
        searchers[0].setup(this, searchers[1], searchers[2], partner, 9);
        searchers[1].setup(this, searchers[2], searchers[0], partner, 9);
        searchers[2].setup(this, searchers[0], searchers[1], partner, 9);
    }

    int evaluate(Game board, boolean shouldMove) {
        if (pauseTicks > 0) {
            pauseTicks = pauseTicks - 1;
            return 0;
        }
        // After each decision the next 14 calls return 0 at once, which paces how often this seat
        // acts.
        pauseTicks = 14;
        ((Midp) game.main).invalidateAll();
        
        if (shouldMove)
            return 1;

        int bigCount = 0;
        for (int i = 48; i < 52; i++)
            if (board.cardSuits[i] > 7)
                bigCount++;
        System.out.print("Hole BigN ");
        System.out.println(bigCount);

        // The unsigned shift keeps the random value nonnegative, and the modulus is 6 - bigCount.
        // With no cards above 7 the chance of 1 is one in six; with all four above 7 it is one in
        // two.
        return (((((Midp) game.main).random.nextInt() >>> 1) % (4 - bigCount + 2)) == 0) ? 1 : -1;
    }

    boolean isEmptyPattern() {
    	return pattern == 0;
    }

    boolean canMove(Playing playing) {
        removeCount = 0;
        moveRank = -1;
        pattern = playing.moveKind; // don't use setPattern()
        patternValue = playing.moveSuit;
        laid = playing.passed;
        chosenSize = 0;
        nodeCount = 0;
        cutCount = 0;

        // load the cards
        searchers[0].load(this);
        searchers[1].load(right);
        searchers[2].load(left);

        // search
        searchers[0].bestScore();

        /**
         * Arrange the cards: Compute rank based on suit
         */
        for (int j = 0, i = 0; i < chosenSize; i++) {
            // This relies on removeSuits listing the chosen suits in the same order as suits, so j
            // only moves forward. Each match consumes one card, so repeated suits map to distinct
            // ranks.
            while (suits[j] != removeSuits[i])
                j++;
            removeRanks[i] = ranks[j];
            j++;
        }
        removeCount = chosenSize;

        return true;
    }
    
    public void release(boolean dummy) {
        super.release(dummy);
        for (int i = 0; i < 3; i++)
            searchers[i].release(dummy);
        if (dummy)
            searchers = null;
    }

    // package private
    void restoreState(int /* byte */ pattern, int /* short */ patternValue, boolean laid) {
        this.pattern = pattern; // don't use this.setPattern()
        this.patternValue = patternValue;
        this.laid = laid;
    }
    
    void onLeave() {
        pauseTicks = 14;
    }
}
