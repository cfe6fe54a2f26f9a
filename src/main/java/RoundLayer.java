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

  RoundLayer(Game paramGame)
  {
    this.game = paramGame;
    this.betDialog = Widgets.createBorderBox(Widgets.createGroup(16, new Widget[] { Widgets.createTitle(true, Constants.BET_TITLE), Widgets.createNumberField(500, 500 * Math.min(10, this.game.human.money / 500), 500, 2000) }));
    this.game.multiplier = 1;
  }

  public final void loadResources()
  {
  }

  public final void paint(Graphics paramGraphics)
  {
    this.game.renderer.drawComputerHand(this.game.computer1, paramGraphics, 236, 170);
    this.game.renderer.drawComputerHand(this.game.computer2, paramGraphics, 4, 170);
    this.game.renderer.drawHand(this.game.human, paramGraphics);
    this.game.renderer.drawCardCounts(this.game.human, this.game.computer1, this.game.computer2, paramGraphics);
    if (this.betDialog != null)
    {
      Widgets.drawCentered(this.betDialog, paramGraphics);
    }
    else if (this.dealCount <= 0)
    {
      this.game.renderer.drawCardBacks(this.dealCount, paramGraphics);
      paramGraphics.setFont(Widgets.PLAIN_FONT);
      paramGraphics.setColor(15658734);
      if (this.game.current == this.game.computer1)
      {
        paramGraphics.setColor(220, 220, 220);
        paramGraphics.fillRect(178, 98, 50, 20);
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.drawString("思考中", 180, 100, 0);
      }
      else if (this.game.current == this.game.computer2)
      {
        paramGraphics.setColor(220, 220, 220);
        paramGraphics.fillRect(43, 98, 50, 20);
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.drawString("思考中", 45, 100, 0);
      }
      else
      {
        this.game.human.drawTurn(paramGraphics);
      }
    }
  }

  public final boolean isVisible()
  {
    if (this.betDialog != null)
    {
      this.betDialog.update(this.game.main);
      if (((Midp)this.game.main).centerTapped)
      {
        this.game.stake = ((NumberField)((Group)this.betDialog.content).children[1]).value;
        this.betDialog = null;
        System.gc();
        for (int i = 0; i < 52; i++)
        {
          this.game.suits[i] = (i % 4 + 0);
          this.game.ranks[i] = (i / 4 + 0);
        }
        // Shuffle the deck by swapping each card with a random earlier one.
        for (int i = 51; i > 0; i--)
        {
          int j = (((Midp)this.game.main).random.nextInt() >>> 1) % (i + 1);
          if (i != j)
          {
            this.game.suits[i] += this.game.suits[j];
            this.game.suits[j] = (this.game.suits[i] - this.game.suits[j]);
            this.game.suits[i] -= this.game.suits[j];
            this.game.ranks[i] += this.game.ranks[j];
            this.game.ranks[j] = (this.game.ranks[i] - this.game.ranks[j]);
            this.game.ranks[i] -= this.game.ranks[j];
          }
        }
        this.dealCount = 48;
        this.dealTarget = this.game.human;
        return true;
      }
      return true;
    }
    if (this.dealCount > 0)
    {
      this.dealCount -= 1;
      this.dealTarget.addCard(this.game.suits[this.dealCount], this.game.ranks[this.dealCount]);
      this.dealTarget = this.dealTarget.next;
      ((Midp)this.game.main).invalidateAll();
      if (this.dealCount == 0)
      {
        // The player holding the lowest card of suit 0 starts.
        this.game.current = null;
        for (int i = 0; (i < 12) && (this.game.current == null); i++)
          if (this.game.hasCard(this.game.human, 0, i))
            this.game.current = this.game.human;
          else if (this.game.hasCard(this.game.computer1, 0, i))
            this.game.current = this.game.computer1;
          else if (this.game.hasCard(this.game.computer2, 0, i))
            this.game.current = this.game.computer2;
        this.game.human.sortCards();
        this.game.computer1.sortCards();
        this.game.computer2.sortCards();
        ((Midp)this.game.main).invalidateAll();
      }
      return true;
    }
    int i = this.game.current.takeTurn(this.game, this.passCount >= 8);
    if (i == 0)
      return true;
    if (i < 0)
    {
      this.game.current = this.game.current.next;
      this.passCount += 1;
      if (this.passCount % 3 == 0)
      {
        this.game.stake >>= 1;
        this.game.multiplier += 1;
      }
      ((Midp)this.game.main).invalidateAll();
      return true;
    }
    for (i = 48; i < 52; i++)
      this.game.current.addCard(this.game.suits[i], this.game.ranks[i]);
    ((Midp)this.game.main).invalidateAll();
    return false;
  }

  public final void setVisible(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (this.betDialog != null)
        this.betDialog.release();
      this.betDialog = null;
      this.game = null;
    }
  }
}
