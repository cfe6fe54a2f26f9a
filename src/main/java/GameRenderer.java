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
  private Pointers pointers;
  private Image headImage;
  private Image headChoiceImage;

  GameRenderer(Pointers paramPointers)
  {
    this.pointers = paramPointers;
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

  final void drawBackground(Graphics paramGraphics)
  {
    paramGraphics.drawImage(this.background, 0, 0, 20);
  }

  final void drawMultiplier(Game paramGame, CardStack paramStack, Graphics paramGraphics)
  {
    if (paramStack == paramGame.stock)
      System.out.println("ren");
    else if (paramStack == paramGame.pile2)
      System.out.println("com1");
    else if (paramStack == paramGame.pile3)
      System.out.println("com2");
    paramGraphics.setFont(Widgets.PLAIN_FONT);
    paramGraphics.setColor(15658734);
    paramGraphics.drawString(String.valueOf(paramGame.multiplier), paramStack == paramGame.stock ? 30 : paramStack == paramGame.pile2 ? 186 : 47, paramStack == paramGame.stock ? 240 : paramStack == paramGame.pile2 ? 100 : 100, 17);
  }

  // Draws one card frame: the column is the rank, the row is the suit.
  private void drawCard(int paramInt1, int paramInt2, Graphics paramGraphics, int paramInt3, int paramInt4)
  {
    Widgets.drawImageFrame(this.cardImage, paramInt2, paramInt1, 19, 32, paramGraphics, paramInt3, paramInt4, 20);
  }

  final void drawCardBacks(int paramInt, Graphics paramGraphics)
  {
    int j = 4 + paramInt;
    int k = 120 - (8 * (j - 1) + 19 >> 1);
    for (int i = 0; i < j; i++)
    {
      paramGraphics.drawImage(this.cardBackImage, k, 59, 20);
      k += 8;
    }
  }

  final void drawCardCounts(CardStack paramStack1, CardStack paramStack2, CardStack paramStack3, Graphics paramGraphics)
  {
    paramGraphics.setFont(Widgets.PLAIN_FONT);
    paramGraphics.setColor(15658734);
    paramGraphics.drawString(String.valueOf(paramStack1.count), 48, 240, 17);
    paramGraphics.drawString(String.valueOf(paramStack2.count), 206, 100, 17);
    paramGraphics.drawString(String.valueOf(paramStack3.count), 28, 100, 17);
  }

  final void drawComputerHand(CardStack paramOwner, Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    int i = paramInt1 - 16;
    int j = paramInt2 - (4 * (paramOwner.count - 1) + 19 >> 1);
    for (int k = 0; k < paramOwner.count; k++)
    {
      paramGraphics.drawImage(this.computerCardBackImage, i, j, 20);
      j += 4;
    }
  }

  final void drawBottomCards(Game paramGame, int paramInt, Graphics paramGraphics)
  {
    int i = paramInt - 21;
    for (int j = 48; j < 52; j++)
    {
      drawCard(paramGame.cardRanks[j], paramGame.cardSuits[j], paramGraphics, i, 59);
      i += 8;
    }
  }

  final void drawHand(HandSelection paramHand, Graphics paramGraphics)
  {
    int i = 120 - (8 * (paramHand.count - 1) + 19 >> 1);
    for (int j = 0; j < paramHand.count; j++)
    {
      drawCard(paramHand.ranks[j], paramHand.suits[j], paramGraphics, i, paramHand.chosen[j] ? 274 : 280);
      i += 8;
    }
  }

  final void drawPlay(Game paramGame, CardStack paramStack, Graphics paramGraphics)
  {
    int i = paramStack == paramGame.pile2 ? 168 : paramStack == paramGame.pile3 ? 83 : 120;
    int j = paramStack == paramGame.pile2 ? 140 : paramStack == paramGame.pile3 ? 140 : 200;
    if (paramStack != paramGame.stock);
    if (!paramGame.busy)
    {
      if ((paramStack.moveRank != 0) && (paramStack != paramGame.stock) && (paramStack.moveRank != -1))
      {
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
              paramGraphics.fillRect(5, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 166, 20);
              paramGraphics.setColor(15658734);
              paramGraphics.drawString(str1, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 17);
            }
            else
            {
              paramGraphics.setColor(0);
              paramGraphics.fillRect(5, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 166, 40);
              paramGraphics.setColor(15658734);
              paramGraphics.drawString(str1, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43, 17);
              paramGraphics.drawString(str2, 88, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1) - 43 + Widgets.BOLD_FONT.getHeight(), 17);
            }
          paramGame.playing.wait = 70;
        }
      }
      paramGame.busy = true;
    }
    if (paramStack.moveRank == 0)
    {
      paramGraphics.setFont(Widgets.BOLD_FONT);
      paramGraphics.setColor(15658734);
      paramGraphics.drawString("放弃", i, j + 16 - (Widgets.BOLD_FONT.getHeight() >> 1), 17);
    }
    int m = i - (8 * (paramStack.removeCount - 1) + 19 >> 1);
    for (int i1 = 0; i1 < paramStack.removeCount; i1++)
    {
      drawCard(paramStack.removeRanks[i1], paramStack.removeSuits[i1], paramGraphics, m, j);
      m += 8;
    }
  }

  final void drawPointer(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    this.pointers.drawUp(paramGraphics, 121 - (8 * (paramInt2 - 1 - paramInt1 - paramInt1) + 19 >> 1), 306);
  }

  final void drawScores(CardStack paramStack1, CardStack paramStack2, CardStack paramStack3, Graphics paramGraphics)
  {
    paramGraphics.setFont(Widgets.PLAIN_FONT);
    paramGraphics.setColor(15658734);
    paramGraphics.drawString(String.valueOf(paramStack1.score), 145, 36, 24);
    paramGraphics.drawString(String.valueOf(paramStack2.score), 230, 36, 24);
    paramGraphics.drawString(String.valueOf(paramStack3.score), 57, 36, 24);
  }

  final void drawHead(int paramInt1, Graphics paramGraphics, int paramInt2, int paramInt3)
  {
    Widgets.drawImageFrame(this.headImage, paramInt1, 0, 28, 33, paramGraphics, paramInt2, paramInt3, 20);
  }

  final void release(boolean paramBoolean)
  {
    this.background = null;
    this.headImage = null;
    this.headChoiceImage = null;
    this.cardImage = null;
    this.cardBackImage = null;
    this.computerCardBackImage = null;
    if (paramBoolean)
      this.pointers = null;
  }
}
