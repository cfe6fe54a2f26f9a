/*
 * Draws the card table for the game screen from six images that loadImages reads: a background,
 * two head images, a card face sheet and two card-back images. The layers call its draw methods
 * from their paint code, passing the Game, its stock and two piles, and a Graphics. Positions are
 * fixed pixel coordinates around a center of x 120, and overlapping cards sit 8 pixels apart, with
 * a last card 19 pixels wide. drawPlay can also show a random remark for a computer play and set
 * that play's wait. release drops the images, so loadImages must run again before anything is
 * drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midp.Midp;
import midp.Widgets;

final class GameRenderer
implements Constants
{
  private Image background;
  private Image cardImage;
  private Image cardBackImage;
  private Image computerCardBackImage;
  /**
   * Shared pointer images, kept by release unless exiting.
   */
  private Pointers pointers;
  private Image headImage;
  private Image headChoiceImage;

  GameRenderer(Pointers pointers)
  {
    this.pointers = pointers;
  }

  final void loadImages()
    throws Exception
  {
    this.background = Image.createImage("/gamebackground.png");
    this.headImage = Image.createImage("/gamehead.png");
    this.headChoiceImage = Image.createImage("/gameheadchoice.png");
    this.cardImage = Image.createImage("/gamecard.png");
    this.cardBackImage = Image.createImage("/gamecardback.png");
    this.computerCardBackImage = Image.createImage("/gamecardbackcomputer.png");
  }

  final void drawBackground(Graphics g)
  {
    // Anchor 20 is Graphics.TOP | LEFT, so the image's top-left corner sits at the origin.
    g.drawImage(this.background, 0, 0, 20);
  }

  final void drawMultiplier(Game game, CardStack landlord, Graphics g)
  {
    if (landlord == game.stock)
      System.out.println("ren");
    else if (landlord == game.pile2)
      System.out.println("com1");
    else if (landlord == game.pile3)
      System.out.println("com2");
    g.setFont(Widgets.PLAIN_FONT);
    // 15658734 is 0xEEEEEE, the light grey used for the text in these methods.
    g.setColor(15658734);
    // The label position depends on which stack is passed: the stock gives (30, 240), pile2 gives
    // (186, 100) and any other stack gives (47, 100). Anchor 17 is TOP | HCENTER.
    g.drawString(String.valueOf(game.multiplier), landlord == game.stock ? 30 : landlord == game.pile2 ? 186 : 47, landlord == game.stock ? 240 : landlord == game.pile2 ? 100 : 100, 17);
  }

  // Draws one card frame: the column is the rank, the row is the suit.
  private void drawCard(int row, int column, Graphics g, int x, int y)
  {
    Widgets.drawImageFrame(this.cardImage, column, row, 19, 32, g, x, y, 20);
  }

  final void drawCardBacks(int extra, Graphics g)
  {
    // Draws 4 + extra overlapping backs in a row centered on x 120, using a total width of 8 per
    // extra card plus 19. With extra 0 the width is 8*3+19 = 43, half of that is 21, so the first
    // back is drawn at x 99.
    int j = 4 + extra;
    int k = 120 - (8 * (j - 1) + 19 >> 1);
    for (int i = 0; i < j; i++)
    {
      g.drawImage(this.cardBackImage, k, 59, 20);
      k += 8;
    }
  }

  final void drawCardCounts(CardStack human, CardStack right, CardStack left, Graphics g)
  {
    g.setFont(Widgets.PLAIN_FONT);
    g.setColor(15658734);
    g.drawString(String.valueOf(human.count), 48, 240, 17);
    g.drawString(String.valueOf(right.count), 206, 100, 17);
    g.drawString(String.valueOf(left.count), 28, 100, 17);
  }

  final void drawComputerHand(CardStack owner, Graphics g, int x, int y)
  {
    // Stacks the backs 4 pixels apart vertically, with the left edge 16 pixels left of x and the
    // column centered on y. With 17 cards the height term is 4*16+19 = 83, so drawing starts at y
    // - 41.
    int i = x - 16;
    int j = y - (4 * (owner.count - 1) + 19 >> 1);
    for (int k = 0; k < owner.count; k++)
    {
      g.drawImage(this.computerCardBackImage, i, j, 20);
      j += 4;
    }
  }

  final void drawBottomCards(Game game, int x, Graphics g)
  {
    // The four cards at deck indexes 48 to 51 form a row 8*3+19 = 43 pixels wide, so starting at x
    // - 21 centers it on x.
    int i = x - 21;
    for (int j = 48; j < 52; j++)
    {
      drawCard(game.cardRanks[j], game.cardSuits[j], g, i, 59);
      i += 8;
    }
  }

  final void drawHand(HandSelection hand, Graphics g)
  {
    // Uses the same centering as drawCardBacks, but for hand.count cards. A chosen card is drawn 6
    // pixels higher, at y 274 instead of 280.
    int i = 120 - (8 * (hand.count - 1) + 19 >> 1);
    for (int j = 0; j < hand.count; j++)
    {
      drawCard(hand.ranks[j], hand.suits[j], g, i, hand.chosen[j] ? 274 : 280);
      i += 8;
    }
  }

  final void drawPlay(Game paramGame, CardStack paramStack, Graphics paramGraphics)
  {
    // The play spot is (168, 140) for pile2, (83, 140) for pile3 and (120, 200) for any other
    // stack.
    int i = paramStack == paramGame.pile2 ? 168 : paramStack == paramGame.pile3 ? 83 : 120;
    int j = paramStack == paramGame.pile2 ? 140 : paramStack == paramGame.pile3 ? 140 : 200;
    if (paramStack != paramGame.stock);
    // The remark roll happens only while game.busy is clear, and busy is set right after. A play
    // therefore gets at most one roll until other code clears the flag.
    if (!paramGame.busy)
    {
      // There is no remark for the stock, or when moveRank is 0 or -1.
      if ((paramStack.moveRank != 0) && (paramStack != paramGame.stock) && (paramStack.moveRank != -1))
      {
        // nextInt() % 100 can be negative, so adding 100 maps it into 0..99. m is brought into
        // 0..2 the same way.
        int k = ((Midp)paramGame.main).random.nextInt() % 100;
        if (k < 0)
          k += 100;
        // A computer player comments on its play 30% of the time.
        if (k < 30)
        {
          int m = ((Midp)paramGame.main).random.nextInt() % 3;
          String str1 = "";
          String str2 = "";
          if (m < 0)
            m += 3;
          // Move kinds 1 to 4 each have three remarks, and some remarks use two rows. Any other
          // kind leaves both strings empty, so nothing is drawn.
          switch (paramGame.playing.moveKind)
          {
          case 1:
            switch (m)
            {
            case 0:
              str1 = "出张小的逗你玩玩";
              break;
            case 1:
              str1 = "事情要从小做起";
              break;
            case 2:
              str1 = "哈哈，我有的是！";
            }
            break;
          case 2:
            switch (m)
            {
            case 0:
              str1 = "一对也是对";
              break;
            case 1:
              str1 = "小对也能赢大顺";
              break;
            case 2:
              str1 = "碰！";
            }
            break;
          case 3:
            switch (m)
            {
            case 0:
              str1 = "拍死你";
              break;
            case 1:
              str1 = "三条";
              break;
            case 2:
              str1 = "这个最小，出这个";
            }
            break;
          case 4:
            switch (m)
            {
            case 0:
              str1 = "啊啊啊啊~~出现吧！";
              str2 = "传说中的四条";
              break;
            case 1:
              str1 = "灭掉你的想法";
              break;
            case 2:
              str1 = "不好意思，我还有";
              str2 = "这手~~等着认输吧！";
            }
          }
          if ((str2 != "") || (str1 != ""))
            if (str2 == "")
            {
              paramGraphics.setColor(0);
              // The black box is 166 pixels wide at x 5 and one 20-pixel row high. It sits 43
              // pixels above the pass-label line, and x 88 centers the text in the box.
              paramGraphics.fillRect(5, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 166, 20);
              paramGraphics.setColor(15658734);
              paramGraphics.drawString(str1, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 17);
            }
            else
            {
              paramGraphics.setColor(0);
              // A two-row remark gets a 40-pixel box, and its second row is drawn one bold-font
              // height lower.
              paramGraphics.fillRect(5, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 166, 40);
              paramGraphics.setColor(15658734);
              paramGraphics.drawString(str1, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 17);
              paramGraphics.drawString(str2, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43 + Widgets.BOLD_FONT.getHeight(), 17);
            }
          // Set after every successful 30% roll, whether or not any text was found.
          paramGame.playing.wait = 70;
        }
      }
      paramGame.busy = true;
    }
    // moveRank 0 marks a pass. It is shown as a label whose middle is 16 pixels below the play
    // spot's y.
    if (paramStack.moveRank == 0)
    {
      paramGraphics.setFont(Widgets.BOLD_FONT);
      paramGraphics.setColor(15658734);
      paramGraphics.drawString("放弃", i, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1), 17);
    }
    // The cards the stack just removed are centered on the play spot with the same 8-pixel step.
    int m = i - (8 * (paramStack.removeCount - 1) + 19 >> 1);
    for (int i1 = 0; i1 < paramStack.removeCount; i1++)
    {
      drawCard(paramStack.removeRanks[i1], paramStack.removeSuits[i1], paramGraphics, m, j);
      m += 8;
    }
  }

  final void drawPointer(int cursor, int count, Graphics g)
  {
    // The x is the left edge of card cursor in a hand of count cards, plus 1. With count 17 and
    // cursor 0 this is 121 - 73 = 48, one past the hand's left edge at 47, and each cursor step
    // adds 8.
    this.pointers.drawUp(g, 121 - (8 * (count - 1 - cursor - cursor) + 19 >> 1), 306);
  }

  final void drawScores(CardStack human, CardStack right, CardStack left, Graphics g)
  {
    g.setFont(Widgets.PLAIN_FONT);
    g.setColor(15658734);
    // Anchor 24 is TOP | RIGHT, so the scores are right-aligned on their x.
    g.drawString(String.valueOf(human.score), 145, 36, 24);
    g.drawString(String.valueOf(right.score), 230, 36, 24);
    g.drawString(String.valueOf(left.score), 57, 36, 24);
  }

  final void drawHead(int head, Graphics g, int x, int y)
  {
    // head is passed as the frame column, with row 0.
    Widgets.drawImageFrame(this.headImage, head, 0, 28, 33, g, x, y, 20);
  }

  final void release(boolean exiting)
  {
    // Only the image references are dropped. pointers survives a non-exiting release, so a later
    // loadImages is enough to draw again.
    this.background = null;
    this.headImage = null;
    this.headChoiceImage = null;
    this.cardImage = null;
    this.cardBackImage = null;
    this.computerCardBackImage = null;
    if (exiting)
      this.pointers = null;
  }
}
