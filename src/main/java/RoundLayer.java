/*
 * Runs the start of a round as a layer: a bet dialog, a shuffle of the 52-card deck, dealing one
 * card per isVisible call, and passing the decision between piles until one accepts. The deck
 * lives in Game's cardRanks and cardSuits arrays. Indexes 0 to 47 are dealt along each pile's
 * right link, and 48 to 51 go to the pile whose evaluate returns a positive value. Every third
 * pass halves moveStep and raises the multiplier, and isVisible returns false once those four
 * cards are handed over.
 */
import javax.microedition.lcdui.Graphics;

import midp.BorderBox;
import midp.Group;
import midp.Layer;
import midp.Midp;
import midp.NumberField;
import midp.Widget;
import midp.Widgets;

final class RoundLayer
implements Layer, Constants
{
  private Game game;
  private BorderBox betDialog;
  private int dealCount;
  private CardStack dealTarget;
  private int passCount;

  RoundLayer(Game game)
  {
    this.game = game;
    // The number field's second argument is the stock score rounded down to a multiple of 500 and
    // capped at 5000. A score of 3200 gives 3000.
    this.betDialog = Widgets.createBorderBox(Widgets.createGroup(16, new Widget[] { Widgets.createOptionList(true, Constants.BET_TITLE), Widgets.createNumberField(500, 500 * Math.min(10, this.game.stock.score / 500), 500, 2000) }));
    // Each round starts with multiplier 1.
    this.game.multiplier = 1;
  }

  public final void update()
  {
  }

  public final void paint(Graphics paramGraphics)
  {
    this.game.renderer.drawComputerHand(this.game.pile2, paramGraphics, 236, 170);
    this.game.renderer.drawComputerHand(this.game.pile3, paramGraphics, 4, 170);
    this.game.renderer.drawHand(this.game.stock, paramGraphics);
    this.game.renderer.drawCardCounts(this.game.stock, this.game.pile2, this.game.pile3, paramGraphics);
    // While cards are still being dealt, only the hands and counts are drawn. Once dealCount is 0,
    // the four face-down cards and the deciding pile's state are added.
    if (this.betDialog != null)
    {
      Widgets.drawCentered(this.betDialog, paramGraphics);
    }
    else if (this.dealCount <= 0)
    {
      this.game.renderer.drawCardBacks(this.dealCount, paramGraphics);
      paramGraphics.setFont(Widgets.PLAIN_FONT);
      paramGraphics.setColor(15658734);
      if (this.game.selectedPile == this.game.pile2)
      {
        paramGraphics.setColor(220, 220, 220);
        paramGraphics.fillRect(178, 98, 50, 20);
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.drawString("思考中", 180, 100, 0);
      }
      else if (this.game.selectedPile == this.game.pile3)
      {
        paramGraphics.setColor(220, 220, 220);
        paramGraphics.fillRect(43, 98, 50, 20);
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.drawString("思考中", 45, 100, 0);
      }
      else
      {
        // The human player's own panel is drawn when the stock is deciding.
        this.game.stock.drawPanel(paramGraphics);
      }
    }
  }

  public final boolean isVisible()
  {
    if (this.betDialog != null)
    {
      // Input goes to the dialog on each call until a center tap confirms the bet.
      this.betDialog.handleInput(this.game.main);
      if (((Midp)this.game.main).centerTapped)
      {
        // The bet is item 1 of the dialog's group, the number field.
        this.game.moveStep = ((NumberField)((Group)this.betDialog.child).items[1]).value;
        this.betDialog = null;
        System.gc();
        // Builds the deck: cardRanks holds i % 4 (0 to 3) and cardSuits holds i / 4 (0 to 12).
        for (int i = 0; i < 52; i++)
        {
          this.game.cardRanks[i] = (i % 4 + 0);
          this.game.cardSuits[i] = (i / 4 + 0);
        }
        // Shuffle the deck by swapping each card with a random earlier one.
        for (int i = 51; i > 0; i--)
        {
          // >>> 1 clears the sign bit, so the remainder falls in 0..i.
          int j = (((Midp)this.game.main).random.nextInt() >>> 1) % (i + 1);
          // The add-and-subtract swap needs two distinct slots. Swapping a slot with itself this
          // way would leave it 0.
          if (i != j)
          {
            this.game.cardRanks[i] += this.game.cardRanks[j];
            this.game.cardRanks[j] = (this.game.cardRanks[i] - this.game.cardRanks[j]);
            this.game.cardRanks[i] -= this.game.cardRanks[j];
            this.game.cardSuits[i] += this.game.cardSuits[j];
            this.game.cardSuits[j] = (this.game.cardSuits[i] - this.game.cardSuits[j]);
            this.game.cardSuits[i] -= this.game.cardSuits[j];
          }
        }
        // Dealing begins with the stock.
        this.dealCount = 48;
        this.dealTarget = this.game.stock;
        return true;
      }
      return true;
    }
    if (this.dealCount > 0)
    {
      this.dealCount -= 1;
      // dealCount is decremented first, so 48 deals card 47 first and the last call deals card 0.
      // Each card goes to the next pile along the right links.
      this.dealTarget.addCard(this.game.cardRanks[this.dealCount], this.game.cardSuits[this.dealCount]);
      this.dealTarget = this.dealTarget.right;
      ((Midp)this.game.main).invalidateAll();
      if (this.dealCount == 0)
      {
        // The player holding the lowest card of suit 0 starts.
        this.game.selectedPile = null;
        // For each i from 0 to 11, the loop tests the stock, then pile2, then pile3, and stops at
        // the first pile that canPlace accepts.
        for (int i = 0; (i < 12) && (this.game.selectedPile == null); i++)
          if (this.game.canPlace(this.game.stock, 0, i))
            this.game.selectedPile = this.game.stock;
          else if (this.game.canPlace(this.game.pile2, 0, i))
            this.game.selectedPile = this.game.pile2;
          else if (this.game.canPlace(this.game.pile3, 0, i))
            this.game.selectedPile = this.game.pile3;
        // onLeave runs for all three piles once dealing ends.
        this.game.stock.onLeave();
        this.game.pile2.onLeave();
        this.game.pile3.onLeave();
        ((Midp)this.game.main).invalidateAll();
      }
      return true;
    }
    // evaluate returns 0 while the pile is still deciding, a negative value to pass and a positive
    // value to accept. From the eighth pass on, its second argument is true.
    int i = this.game.selectedPile.evaluate(this.game, this.passCount >= 8);
    if (i == 0)
      return true;
    if (i < 0)
    {
      this.game.selectedPile = this.game.selectedPile.right;
      this.passCount += 1;
      // Example: with moveStep 1000, the third pass leaves moveStep 500 and multiplier 2.
      if (this.passCount % 3 == 0)
      {
        this.game.moveStep >>= 1;
        this.game.multiplier += 1;
      }
      ((Midp)this.game.main).invalidateAll();
      return true;
    }
    // The accepting pile takes the four undealt cards, and the layer closes.
    for (i = 48; i < 52; i++)
      this.game.selectedPile.addCard(this.game.cardRanks[i], this.game.cardSuits[i]);
    ((Midp)this.game.main).invalidateAll();
    return false;
  }

  public final void release(boolean exiting)
  {
    // The dialog is released only when exiting; otherwise it is kept.
    if (exiting)
    {
      if (this.betDialog != null)
        this.betDialog.release();
      this.betDialog = null;
      this.game = null;
    }
  }
}
