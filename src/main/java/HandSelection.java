/*
 * Lets the human player pick cards from a hand and builds the move they form. canMove reads the
 * direction keys to move a cursor and toggle chosen flags. On the centre key it collects the
 * flagged cards, classifies them as single, pair, triple, quad, run, pair-run, trip-run or
 * quad-run, and asks Playing whether the move may be laid. handleKeys moves a separate
 * four-position cursor and records the pick in selected. onLeave builds the option panel that
 * evaluate reads and reset releases, so evaluate must run between those two calls.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midp.BorderBox;
import midp.Group;
import midp.Midp;
import midp.OptionList;
import midp.Widget;
import midp.Widgets;

final class HandSelection extends CardStack {
    private int /* byte */ cursor;
    /**
     * One flag per card slot; canMove collects the flagged cards in slot order.
     */
    boolean[] chosen = new boolean[20];
    int bestMoney;

    private BorderBox panel;
    private Image headerImage;

    HandSelection(Game game) {
        super(game);

        score = 1000;
        bestMoney = 0;
    }

    public void init() throws Exception {
        if (selected < 0) {
            // The header image is loaded only while no selection has been made.
            headerImage = Image.createImage("/gameheadchoice.png");
        }
    }
    
    void removeCards() {
        super.removeCards();
        clearChosen();
    }

    boolean handleKeys(Main main) {
        if (((Midp) main).leftTapped) {
            // Adding 4 before the modulus keeps the cursor nonnegative, so moving left from 0
            // gives 3.
            cursor = (cursor - 1 + 4) % 4;
        } else if (((Midp) main).rightTapped) {
            cursor = (cursor + 1) % 4;
        } else if (!((Midp) main).centerTapped)
            return false;

        ((Midp) game.main).invalidateAll();

        if (((Midp) main).centerTapped) {
            // Only the centre key commits the cursor position to selected and reports true.
            selected = cursor;
            return true;
        }

        return false;
    }
    
    private void clearChosen() {
        for (int i = 0; i < 20; ++i)
            chosen[i] = false;
    }

    void drawPanel(Graphics graphics) {
        Widgets.drawCentered(panel, graphics);
    }

    void drawTiles(Graphics graphics) {
        game.renderer.drawPointer(cursor, count, graphics);
    }

    void drawHand(Pointers pointer, Graphics graphics) {
        graphics.drawImage(headerImage, 120, 160, 3);
        // x works out to 120 + (2 * cursor - 3) * 16, which spaces the four positions 32 pixels
        // apart around the centre: cursor 0 gives 72 and cursor 3 gives 168. Anchor 3 centres the
        // header image on (120, 160).
        pointer.drawCardPointer(graphics, 120 + (((cursor + cursor - 4 + 1) << 5) >> 1), 179, true);
    }

    void reset() {
        panel.release();
        panel = null;
    }
    
    int evaluate(Game board, boolean shouldMove) {
        if (shouldMove)
            return 1;

        Constants.moveLabels[1] = String.valueOf(game.moveStep);
        // panel is built in onLeave and released in reset, so it must exist whenever this runs.
        panel.handleInput(game.main);
        // On the centre key the answer comes from the second option list: its first entry yields 1
        // and any other entry yields -1. Without the centre key the result is 0.
        if (((Midp) game.main).centerTapped)
            return (((OptionList) ((Group) panel.child).items[1]).selectedIndex == 0) ? 1 : -1;
        else
            return 0;
    }

    private boolean noneChosen() {
        for (int i = 0; i < count; i++)
            if (chosen[i])
                return false;

        return true;
    }

    boolean canMove(Playing playing) {
        // The hand passes when the laid suit is at least the suit of its first card, or when the
        // laid kind is 5 or more with suit 9. Rank 0 and suit 0 stand for a pass.
        if ((playing.moveSuit >= suits[0]) || 
        	(playing.moveKind >= 5 && playing.moveSuit == 9)) {
            // nothing can beat the laid cards: pass
            moveRank = 0;
            moveSuit = 0;
        } else {
            if (((Midp) game.main).leftTapped) {
                // The cursor wraps over the stock count, not over this hand's count.
                cursor = (cursor - 1 + game.stock.count) % game.stock.count;
            } else if (((Midp) game.main).rightTapped) {
                cursor = (cursor + 1) % game.stock.count;
            } else if (((Midp) game.main).upTapped) {
                // Up flags the card under the cursor and down unflags it. Any key other than these
                // and centre leaves with false before repainting.
                chosen[cursor] = true;
            } else if (((Midp) game.main).downTapped) {
                chosen[cursor] = false;
            } else if (!((Midp) game.main).centerTapped) {
                return false;
            }

            ((Midp) game.main).invalidateAll();

            // Navigation and toggling repaint but never commit; only the centre key goes on to
            // build the move.
            if (!((Midp) game.main).centerTapped) {
                return false;
            }

            for (int i = 0; i < count; i++)
                if (chosen[i]) {
                    // Cards are appended after the current removeCount, which onEnter and a
                    // rejected move both reset to 0.
                    removeRanks[removeCount] = ranks[i];
                    removeSuits[removeCount] = suits[i];
                    removeCount++;
                }

            // Committing with nothing chosen is a pass, encoded as rank 0 and suit 0.
            if (removeCount == 0) {
                moveRank = 0;
                moveSuit = 0;
            } else {
                // The suit of the first chosen card stands for the move's suit in every shape.
                moveSuit = removeSuits[0];

                if (removeCount == 1) {
                    moveRank = 1;
                } else if ((removeCount == 2) && (removeSuits[0] == removeSuits[1])) {
                    moveRank = 2;
                } else if ((removeCount == 3) && 
                		(removeSuits[0] == removeSuits[1])
                        && (removeSuits[1] == removeSuits[2])) {
                    moveRank = 3;

                } else if ((removeCount == 4) && 
                		(removeSuits[0] == removeSuits[1])
                        && (removeSuits[1] == removeSuits[2]) 
                        && (removeSuits[2] == removeSuits[3])) {
                    moveRank = 4;
                } else {
                    // A run needs 3 to 10 cards whose suits drop by exactly one at each step. For
                    // example, 7,6,5 gives rank 5, and ten cards from 9 down to 0 give rank 12.
                    if ((3 <= removeCount) && (removeCount <= 10)
                            && (removeSuits[0] <= 9) && (removeSuits[removeCount - 1] >= 0)) {
                        boolean ok = true; // Run
                        int i;
                        for (i = 1; i < removeCount; i++) {
                        	if (removeSuits[i - 1] != removeSuits[i] + 1) {
                        		ok = false;
                        		break;
                        	}
                        }
                        if (ok) {
                            moveRank = 5 + removeCount - 3;
                        }
                    }
                    // A pair-run needs an even count from 6 to 20, laid as equal pairs that
                    // descend by one. For example, 5,5,4,4,3,3 gives rank 13 and eight cards give
                    // 15. A later matching check overwrites any earlier rank.
                    if ((6 <= removeCount) && (removeCount <= 20)
                    		&& ((removeCount & 1) == 0)
                    		&& (removeSuits[0] == removeSuits[1]) 
                    		&& (removeSuits[0] <= 9)
                            && (removeSuits[removeCount - 1] >= 0)) {
                        boolean ok = true; // Pair-Run
                        for (int i = 2; i < removeCount; i += 2)
                         if ((removeSuits[i - 1] != removeSuits[i] + 1)
                            || (removeSuits[i] != removeSuits[i + 1])) {
                        	 ok = false;
                         	 break;
                         }
                        if (ok) {
                            moveRank = 13 + removeCount - 6;
                        }
                    }
                    // A trip-run needs 9 to 30 cards in equal threes, with ranks from 28 up. For
                    // example, 4,4,4,3,3,3,2,2,2 gives 28 and twelve cards give 31.
                    if ((9 <= removeCount) && (removeCount <= 30)
                    		&& (removeCount % 3 == 0) 
                    		&& (removeSuits[0] == removeSuits[1])
                            && (removeSuits[1] == removeSuits[2]) 
                            && (removeSuits[0] <= 9)
                            && (removeSuits[removeCount - 1] >= 0)) {
                        boolean ok = true; // Trip-Run
                        for (int i = 3; i < removeCount; i += 3)
                        	if ((removeSuits[i - 1] != removeSuits[i] + 1)
                        			|| (removeSuits[i] != removeSuits[i + 1]) 
                        			|| (removeSuits[i+1] != removeSuits[i + 2])) {
                        		ok = false;
                        		break;
                        	}
                        if (ok) {
                            moveRank = 28 + removeCount - 9;
                        }
                    }
                    // A quad-run needs 12 to 40 cards in equal fours, with ranks from 50 up:
                    // twelve cards give 50 and sixteen give 54.
                    if ((12 <= removeCount) && (removeCount <= 40)
                    		&& ((removeCount & 3) == 0) 
                    		&& (removeSuits[0] == removeSuits[1])
                            && (removeSuits[1] == removeSuits[2]) 
                            && (removeSuits[2] == removeSuits[3])
                            && (removeSuits[0] <= 9) 
                            && (removeSuits[removeCount - 1] >= 0)) {
                        boolean ok=true; // Quad-Run
                        for (int i = 4; i < removeCount; i += 4)
                        	if ((removeSuits[i - 1] != removeSuits[i] + 1) 
                        		|| (removeSuits[i] != removeSuits[i + 1])
                        		|| (removeSuits[i+1] != removeSuits[i + 2]) 
                        		|| (removeSuits[i+2] != removeSuits[i + 3])) {
                        		ok = false;
                        		break;
                        	}
                        if (ok) {
                            moveRank = 50 + removeCount - 12;
                        }
                    }
                }
            }
        }

        // A shape that Playing will not accept, including a pass, clears the selection so the
        // player starts over, and the method reports false.
        if (!playing.canLay(moveRank, moveSuit)) {
            removeCount = 0;
            moveRank = -1;
            clearChosen();
            return false;
        }

        return true;
    }

    public void release(boolean dummy) {
        super.release(dummy);
        chosen = null;
    }
    
    void onLeave() {
        Constants.moveLabels[1] = String.valueOf(game.moveStep);
        // The panel is rebuilt on each leave with the current step label and stays until reset
        // releases it.
        panel = Widgets.createBorderBox(
                Widgets.createGroup(
                        16,
                        new Widget[]{
                                Widgets.createOptionList(true, Constants.moveLabels),
                                Widgets.createOptionList(
                                        1,
                                        false,
                                        false,
                                        0,
                                        Constants.modeLabels)}));
        ((Midp) game.main).invalidateAll();
    }

    void onEnter() {
        removeCount = 0;
        moveRank = -1;
        clearChosen();
        // The cursor starts at the middle slot of the stock, so seven cards give slot 3.
        cursor = game.stock.count >> 1;
    }

}
