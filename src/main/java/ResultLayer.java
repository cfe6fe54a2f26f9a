import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midp.Layer;
import midp.Midp;
import midp.Widgets;

final class ResultLayer
implements Layer, Constants
{
  private Game game;
  private Image winImage;
  private Image loseImage;
  private int gameOverCount;
  private Image gameOverImage;
  private int resultCount;
  private TopScoresLayer gameOverTimer;

  ResultLayer(Game paramGame, boolean paramBoolean)
  {
    this.game = paramGame;
    this.game.stock.bestMoney = Math.max(this.game.stock.bestMoney, this.game.stock.score);
    this.resultCount = 8571;
    if (paramBoolean)
      this.gameOverCount = -1;
  }

  private void drawResults(CardStack paramStack1, CardStack paramStack2, CardStack paramStack3, GameRenderer paramRenderer, Graphics paramGraphics)
  {
    String str1 = paramStack1.highlighted ? "赢" : "输";
    String str2 = paramStack2.highlighted ? "赢" : "输";
    String str3 = paramStack3.highlighted ? "赢" : "输";
    paramGraphics.setFont(Widgets.PLAIN_FONT);
    paramGraphics.setColor(15658734);
    paramGraphics.drawImage(paramStack1.highlighted ? this.winImage : this.loseImage, 120, 160, 3);
    paramRenderer.drawHead(paramStack1.selected, paramGraphics, 50, 127);
    paramGraphics.drawString(String.valueOf(paramStack1.scoreDelta), 155, 138, 24);
    paramGraphics.drawString(str1, 170, 137, 17);
    paramRenderer.drawHead(paramStack2.selected, paramGraphics, 50, 164);
    paramGraphics.drawString(String.valueOf(paramStack2.scoreDelta), 155, 175, 24);
    paramGraphics.drawString(str2, 170, 174, 17);
    paramRenderer.drawHead(paramStack3.selected, paramGraphics, 50, 201);
    paramGraphics.drawString(String.valueOf(paramStack3.scoreDelta), 155, 212, 24);
    paramGraphics.drawString(str3, 170, 211, 17);
  }

  public final void update()
    throws Exception
  {
    if (this.resultCount > 0)
    {
      this.winImage = Image.createImage("/gamewin.png");
      this.loseImage = Image.createImage("/gamelose.png");
    }
    if (this.gameOverCount > 0)
      this.gameOverImage = Image.createImage("/gamegameover.png");
  }

  public final void paint(Graphics paramGraphics)
  {
    if (this.gameOverTimer == null)
      drawResults(this.game.stock, this.game.pile2, this.game.pile3, this.game.renderer, paramGraphics);
    else
      this.gameOverTimer.paint(paramGraphics);
    if (this.gameOverCount > 0)
      paramGraphics.drawImage(this.gameOverImage, 120, 160, 3);
  }

  public final boolean isVisible()
    throws Exception
  {
    if (this.resultCount > 0)
    {
      this.resultCount -= 1;
      if ((this.resultCount == 0) || (((Midp)this.game.main).centerTapped) || (((Midp)this.game.main).key3Tapped))
      {
        this.resultCount = 0;
        if (this.gameOverCount == 0)
          return false;
        this.gameOverCount = 8571;
        update();
        ((Midp)this.game.main).invalidateAll();
      }
      return true;
    }
    if (this.gameOverCount > 0)
    {
      this.gameOverCount -= 1;
      if ((this.gameOverCount == 0) || (((Midp)this.game.main).centerTapped) || (((Midp)this.game.main).key3Tapped))
      {
        this.gameOverCount = 0;
        this.gameOverTimer = new TopScoresLayer(this.game.main, this.game.stock.bestMoney);
        this.gameOverTimer.update();
      }
      return true;
    }
    return this.gameOverTimer.isVisible();
  }

  public final void release(boolean paramBoolean)
  {
    this.winImage = null;
    this.loseImage = null;
    this.gameOverImage = null;
    if (this.gameOverTimer != null)
      this.gameOverTimer.release(paramBoolean);
    if (paramBoolean)
    {
      this.game = null;
      this.gameOverTimer = null;
    }
    System.gc();
  }
}
