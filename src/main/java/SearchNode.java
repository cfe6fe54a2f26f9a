/*
 * Picks a move for one player by depth-limited alpha-beta search. bestScore starts searchBest at
 * the root, which tries every group or run that beats the laid pattern, and a pass. Each move
 * changes this node's rank counts and the shared GameRound pattern, recurses through negamax, and
 * then undoes both changes. negamax hands the position to the left opponent's node one ply deeper,
 * and at maxDepth scores it with pairBalance or rankBalance, chosen by mode. setup and load must
 * run on every linked node before bestScore, and the root's best move is written into GameRound
 * fields.
 */
import midp.Midp;

// Alpha-beta search over one player's hand; the three nodes of a round
// play against each other in turn.
final class SearchNode implements Constants {
    /**
     * ROLE_ONE is the root ply: bestScore starts there, so orole == ROLE_ONE marks the call whose
     * best move is recorded in game; both values also serve as mode values.
     */
    private static final int /* byte */ ROLE_ONE = 1, ROLE_TWO = 2;
    int /* byte */ mode; // evaluation mode, chosen at random in setup()
    SearchNode partner; // the partner of the player
    int /* short */ remaining; // number of remaining cards of the player
    GameRound game;
    SearchNode rightOpponent;
    SearchNode leftOpponent;

    /**
     * Cards held per rank, indexed 0 to 12; a move subtracts here and the search adds the cards
     * back before the next candidate is tried.
     */
    int[] counts = new int[13];
    /**
     * Ply at which negamax stops and evaluates, compared with orole, which is 1 at the root.
     */
    int /* short */ maxDepth;

    /**
     * Each own card scores +1 for every compared card of lower rank and -1 for every one of higher
     * rank; e.g. counts[5] = 2 against cards at ranks 3 and 8 gives 2 - 2 = 0. With a partner, the
     * partner's hand is compared; alone, both opponents are compared and the lower result is kept.
     */
    private int  pairBalance() {
        int x, y;
        int balance;

        if (partner != this) {
            balance = 0;
            for (x = 0; x < 13; x++) {
                if (counts[x] > 0) {
                    for (y = 0; y < x; y++)
                        balance += (counts[x] * partner.counts[y]);
                    for (y = x + 1; y < 13; y++)
                        balance -= (counts[x] * partner.counts[y]);
                }
            }
            return balance;
        } else {
            // balance against leftOpp
            balance = 0;
            for (x = 0; x < 13; x++) {
                if (counts[x] > 0) {
                    for (y = 0; y < x; y++)
                        balance += (counts[x] * leftOpponent.counts[y]);
                    for (y = x + 1; y < 13; y++)
                        balance -= (counts[x] * leftOpponent.counts[y]);
                }
            }

            // balance against rightOpp
            int balance2 = 0;
            for (x = 0; x < 13; x++) {
                if (counts[x] > 0) {
                    for (y = 0; y < x; y++)
                        balance2 += (counts[x] * rightOpponent.counts[y]);
                    for (y = x + 1; y < 13; y++)
                        balance2 -= (counts[x] * rightOpponent.counts[y]);
                }
            }

            // the weaker of both balances
            return Math.min(balance, balance2);
        }
    }

    /**
     * Average rank scaled by 20 with integer division, e.g. ranks 2 and 4 give 6 * 20 / 2 = 60;
     * the result is own average minus the partner's, or alone minus the higher opponent average.
     * Each divided hand needs remaining above zero; this node's hand stays nonempty because moves
     * that would empty it are scored without recursing.
     */
    private int rankBalance() {
        int x;
        int balance, balance2;

        balance = 0;
        for (x = 0; x < 13; x++)
            balance = balance + (counts[x] * x);
        balance = balance * 20 / remaining;
        if (partner != this) {
            balance2 = 0;
            for (x = 0; x < 13; x++)
                balance2 = balance2 + (partner.counts[x] * x);
            return balance - balance2 * 20 / partner.remaining;
        } else {
            // average rank of leftOpp
            balance2 = 0;
            for (x = 0; x < 13; x++)
                balance2 = balance2 + (leftOpponent.counts[x] * x);
            final int s1 = balance2 * 20 / leftOpponent.remaining;
            balance2 = 0;
            for (x = 0; x < 13; x++)
                balance2 += (rightOpponent.counts[x] * x);
            
            // compare with the stronger opponent
            return balance - Math.max(s1, balance2 * 20 / rightOpponent.remaining);
        }
    }

    /**
     * Scores a pass by clearing the pattern and searching on. Returns beta on a cutoff, else the
     * larger of alpha and the pass value, and records a pass at the root as size 0, rank 0, suit
     * 0.
     */
    private int checkCandidate(int /* byte */ orole, int alpha, final int beta) {
        final int s0 = game.pattern;
        final int id0 = game.patternValue;
        final boolean laid0 = game.laid;

        // try passing
        int value;
        // The saved pattern, value and laid flag are restored after the search; then at the root,
        // if a pattern was laid and the partner sits to the right, the pass gains 2 * remaining,
        // e.g. 10 for 5 cards held.
        game.setPattern(0, 0);
        // Recorded root moves always set moveRank to 0 or more, so a negative value means none is
        // recorded yet; the pass then scores alpha + 1 unsearched and gets recorded. Otherwise the
        // root pass loses one point per card held.
        if (orole == ROLE_ONE && game.moveRank < 0)
            value = alpha + 1;
        else
            value = negamax(orole, alpha, beta) - ((orole == ROLE_ONE) ? remaining : 0);

        // restore the lay
        game.restoreState(s0, id0, laid0);

        // deduct penalty
        if ((orole == ROLE_ONE) && laid0 && (partner == rightOpponent))
            value += remaining + remaining;

        // update cutCount
        if (value == alpha) {
            // cutCount counts candidates whose value exactly equals the current alpha.
            game.cutCount++;
        }

        // process value for negamax
        if (value > alpha) {// remember: lower bound
            // Fail-hard: any value at or above beta is cut to beta.
            if (value >= beta) {
                return beta;
            } else {
                alpha = value;
                if (orole == ROLE_ONE) {
                    game.chosenSize = 0;
                    game.moveRank = 0;
                    game.moveSuit = 0;
                }
            }
        }
        return alpha; // return
    }

    // ___________________ Here we start negamax search ___________

    private int negamax(final int orole, final int alpha, final int beta) {
        // orole grows by one per ply; at maxDepth the position is scored from this node's side,
        // the only place mode is read.
        if (orole >= maxDepth) {
            game.nodeCount++;
            // Use mode only here. No need mode for searchBest below
            if (mode == ROLE_TWO)
                return pairBalance();
            else
                return rankBalance();
        } else if (partner == rightOpponent) {
            // With the partner on the right, the left node's result is used as is, with the same
            // window and no negation.
            return leftOpponent.searchBest(orole + 1, alpha, beta);
        } else {
            int value;

            // A zero-width window first tests whether the reply beats alpha; only a value strictly
            // between alpha and beta is re-searched with the full window, e.g. alpha 10, beta 50,
            // first value 20 re-searches with (-50, -10).
            value = -leftOpponent.searchBest(orole + 1, -alpha - 1, -alpha);
            if (value > alpha) {
                if (beta > value)
                    value = -leftOpponent.searchBest(orole + 1, -beta, -alpha);
            }
            return value;
        }
    }

    /**
     * Fail-hard: returns beta on a cutoff, else at least alpha. Each family tried gets the best
     * value so far as its alpha, so later families must beat earlier ones.
     */
    private int searchBest(final int orole, int alpha, final int beta) {
        // free lead: try every pattern
        if (game.isEmptyPattern()) {
            // On a free lead all eight families are tried, longest runs first, and passing is
            // never tried.
            int value;
            // search quad-runs
            value = Math.max(searchRuns(4, 11, orole, alpha, beta), alpha);
            if (value >= beta)
                return beta;

            // search trip-runs
            value = Math.max(searchRuns(3, 8, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search pair-runs
            value = Math.max(searchRuns(2, 5, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search runs
            value = Math.max(searchRuns(1, 2, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search quad
            value = Math.max(searchGroups(4, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search trip
            value = Math.max(searchGroups(3, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search pair
            value = Math.max(searchGroups(2, orole, value, beta), value);
            if (value >= beta)
                return beta;

            // search single
            value = Math.max(searchGroups(1, orole, value, beta), value);
            return value;

        } else if (game.pattern == 1) { // single laid
            // After a laid group, only groups of the same size answer, then the pass below.
            alpha = Math.max(searchGroups(1, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;

        } else if (game.pattern == 2) { // pair laid
            alpha = Math.max(searchGroups(2, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;
        } else if (game.pattern == 3) { // trip laid
            alpha = Math.max(searchGroups(3, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;

        } else if (game.pattern == 4) { // quad laid
            alpha = Math.max(searchGroups(4, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;
        } else if (5 <= game.pattern && game.pattern <= 12) { // run laid
            // Run codes 5 to 12 give the laid card count 3 to 10, so code 7 asks for a 5-card run.
            alpha = Math.max(searchRuns(1, game.pattern - 5 + 3, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;

        } else if (13 <= game.pattern && game.pattern <= 27) { // pair-run laid
            // Codes 13 to 27 map to 6 to 20 cards.
            alpha = Math.max(searchRuns(2, game.pattern - 13 + 6, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;

        } else if (28 <= game.pattern && game.pattern <= 49) { // trip-run laid
            // Codes 28 to 49 map to 9 to 30 cards.
            alpha = Math.max(searchRuns(3, game.pattern - 28 + 9, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;

        } else { // quad-run laid
            // Codes from 50 map to 12 + (code - 50) cards.
            alpha = Math.max(searchRuns(4, game.pattern - 50 + 12, orole, alpha, beta), alpha);
            if (alpha >= beta)
                return beta;
        }

        // finally try passing
        alpha = Math.max(checkCandidate(orole, alpha, beta), alpha);
        return alpha; // return
    }

    /**
     * Tries every rank above the laid value id0 holding at least size cards. A group that would
     * use up the hand scores Integer.MAX_VALUE / 4 unsearched, well inside int range so negamax
     * can negate it.
     */
    private int searchGroups(final int size, final int orole, int alpha, final int beta) {
        final int s0 = game.pattern;
        final int id0 = game.patternValue;
        final boolean laid0 = game.laid;
        for (int id = id0 + 1 - 0; id < 13; id++) {
            if (counts[id] >= size) {
                int value;
                if (remaining <= size) {
                    value = Integer.MAX_VALUE / 4;
                } else {
                    remaining = remaining - size;
                    counts[id] = counts[id] - size;
                    // The pattern code equals the group size, 1 to 4, and the rank becomes the
                    // pattern value.
                    game.setPattern((size == 1) ? 1 : (size == 2) ? 2 : (size == 3) ? 3 : 4, id
                            + 0);
                    value = negamax(orole, alpha, beta);
                    game.restoreState(s0, id0, laid0);
                    remaining = remaining + size;
                    counts[id] = counts[id] + size;

                    // At the root, leading rank 11 or 12 with more than 3 cards costs 2 *
                    // remaining, counted after restoring, so a 9-card hand pays 18.
                    if ((orole == ROLE_ONE) && (s0 == 0) && (id >= 11)
                            && (remaining > 3)) {
                        value = value - (remaining + remaining);
                    }
                }

                if (value == alpha) {
                    game.cutCount++;
                }
                if (value > alpha) {
                    if (value >= beta) {
                        return beta;
                    } else {
                        alpha = value;
                        if (orole == ROLE_ONE) {
                            // removeSuits gets size copies of the rank, e.g. 7, 7 for a pair of
                            // rank 7.
                            game.chosenSize = size;
                            game.moveRank = (size == 1) ? 1 : (size == 2) ? 2 : (size == 3) ? 3
                                    : 4;
                            game.moveSuit = id + 0;
                            for (int k = 0; k < size; k++)
                                game.removeSuits[k] = (id + 0);
                        }
                    }
                }
            }
        }
        return alpha; // return alpha for negamax search
    }

    /**
     * Tries runs of consecutive ranks with size cards each, needing at least len_Card cards: 3, 6,
     * 9 or 12 for size 1 to 4. A free lead passes len0 below len_Card, so every length qualifies.
     */
    private int searchRuns(final int size, final int len0, final int orole, int alpha, final int beta) {
        final int s0 = game.pattern;
        final int id0 = game.patternValue;
        final boolean laid0 = game.laid;
        int len, id, k;
        int playedCount;
        int value;

        len = 0;
        int len_Card = (size == 1) ? 3 : (size == 2) ? 6 : (size == 3) ? 9 : 12; // L3, L6, L9, L12
        int minRuns, idRange;
        minRuns = Math.max(len0, len_Card);

        // lowest top rank worth trying
        idRange = Math.max(id0 + 1, minRuns / size - 1) - 0;

        // The top rank starts above the laid value and high enough for the shortest run, e.g.
        // pairs need 6 / 2 - 1 = 2, ranks 0 to 2; it stops at 9, so ranks 10 to 12 never join a
        // run.
        for (id = idRange; id <= 9; id++) {
            // The run grows downward while each rank holds size cards; len >= 0 is tested first,
            // so index -1 is never read.
            for (len = id; (len >= 0) && (counts[len] >= size); len--) {
                if (((id - len + 1) * size) >= len_Card) {
                    playedCount = ((id - len + 1) * size);
                    // When following, growth continues until the run holds exactly len0 cards, and
                    // a longer run ends this top rank.
                    if (len0 >= len_Card) {
                        if (playedCount < len0)
                            continue;
                        // only runs of the laid length may follow
                        if (playedCount > len0)
                            break;
                    }

                    // search the Run
                    int patternType16;
                    patternType16 = (size == 1) ? 5 : (size == 2) ? 13 : (size == 3) ? 28 : 50;
                    if (remaining > playedCount) {
                        remaining = remaining - playedCount;
                        for (k = len; k <= id; k++)
                            counts[k] = counts[k] - size;
                        // Code is the family base plus cards over the minimum, e.g. an 8-card
                        // pair-run gives 13 + 8 - 6 = 15.
                        game.setPattern(patternType16 + playedCount - len_Card, id + 0);
                        value = negamax(orole, alpha, beta);
                        game.restoreState(s0, id0, laid0);
                        remaining = remaining + playedCount;
                        for (k = len; k <= id; k++)
                            counts[k] = counts[k] + size;
                    } else
                        value = Integer.MAX_VALUE / 4;

                    if (value == alpha)
                        game.cutCount++; // update cutCount
                    if (value > alpha) {// remember: lower bound -----------------------
                        if (value >= beta) {
                            return beta;
                        } else {
                            alpha = value;

                            if (orole == ROLE_ONE) {
                                game.chosenSize = playedCount;
                                game.moveRank = patternType16 + playedCount - len_Card;
                                game.moveSuit = id + 0;
                                // Ranks are listed top down with size copies each, so a pair-run
                                // from 2 to 4 stores 4, 4, 3, 3, 2, 2.
                                for (int k1 = 0; k1 <= id - len; k1++)
                                    for (int j = 0; j < size; j++)
                                        game.removeSuits[k1 * size + j] = ((id - k1) + 0);
                            }
                        }
                    }
                }
            }
        }
        return alpha; // return alpha for negamax search
    }

    /**
     * partner may be this node itself, which both evaluators treat as playing alone against both
     * opponents.
     */
    void setup(GameRound game, SearchNode leftOpp, SearchNode rightOpp,
               SearchNode partner, int maxDepth) {
        this.game = game;
        leftOpponent = leftOpp;
        rightOpponent = rightOpp;
        this.partner = partner;
        this.maxDepth = maxDepth;

        // Randomly choose mode
        mode = ROLE_ONE;
        // A negative random int selects ROLE_TWO, pairBalance; otherwise rankBalance is used.
        if (((Midp) this.game.game.main).random.nextInt() < 0)
            mode = ROLE_TWO;

        System.out.println((mode == ROLE_ONE) ? "AT" : "AR");
    }

    /**
     * Every entry of suits below count must be 0 to 12, as each indexes counts.
     */
    void load(CardStack cardStack) {
        remaining = cardStack.count;
        for (int i = 0; i < 13; i++)
            counts[i] = 0;
        for (int i = 0; i < cardStack.count; i++)
            counts[cardStack.suits[i] - 0]++;
    }

    /**
     * Bounds are half the int range so negated windows stay representable; the chosen move is left
     * in game's move fields.
     */
    int bestScore() {
        return searchBest(ROLE_ONE, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
    }
    
    /**
     * No search may run on this node afterwards, as counts and the opponent links are gone.
     */
    void release(boolean dummy) {
        leftOpponent = null;
        rightOpponent = null;
        counts = null;
    }
}
