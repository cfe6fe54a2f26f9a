/*
 * Shows the end-of-round screen as a layer with up to three timed phases: the win or lose panel
 * with each player's head, score change and result; then, for a finished game, a game-over image;
 * then the top-scores table. isVisible moves through the phases with countdowns that a center or
 * key-3 tap cuts short, and loads each phase's images through update. It returns false when the
 * layer should close. The best score is taken from the stock's score on construction and handed to
 * TopScoresLayer.
 */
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
  private TopScoresLayer topScores;

  ResultLayer(Game game, boolean finished)
  {
    this.game = game;
    // bestMoney only grows: it becomes the larger of itself and the current stock score.
    this.game.stock.bestMoney = Math.max(this.game.stock.bestMoney, this.game.stock.score);
    this.resultCount = 8571;
    // A finished game sets gameOverCount to -1, a nonzero marker that makes isVisible start the
    // game-over phase after the results. Otherwise it stays 0, and the layer closes when the
    // results end.
    if (finished)
      this.gameOverCount = -1;
  }

  private void drawResults(CardStack human, CardStack right, CardStack left, GameRenderer renderer, Graphics g)
  {
    // A highlighted stack counts as a winner. The three player rows are 37 pixels apart, starting
    // at y 127.
    String str1 = human.highlighted ? "赢" : "输";
    String str2 = right.highlighted ? "赢" : "输";
    String str3 = left.highlighted ? "赢" : "输";
    g.setFont(Widgets.PLAIN_FONT);
    g.setColor(15658734);
    g.drawImage(human.highlighted ? this.winImage : this.loseImage, 120, 160, 3);
    renderer.drawHead(human.selected, g, 50, 127);
    g.drawString(String.valueOf(human.scoreDelta), 155, 138, 24);
    g.drawString(str1, 170, 137, 17);
    renderer.drawHead(right.selected, g, 50, 164);
    g.drawString(String.valueOf(right.scoreDelta), 155, 175, 24);
    g.drawString(str2, 170, 174, 17);
    renderer.drawHead(left.selected, g, 50, 201);
    g.drawString(String.valueOf(left.scoreDelta), 155, 212, 24);
    g.drawString(str3, 170, 211, 17);
  }

  public final void update()
    throws Exception
  {
    // The win and lose images are loaded only while the results countdown runs, and the game-over
    // image only while its own countdown runs.
    if (this.resultCount > 0)
    {
      this.winImage = Image.createImage("/gamewin.png");
      this.loseImage = Image.createImage("/gamelose.png");
    }
    if (this.gameOverCount > 0)
      this.gameOverImage = Image.createImage("/gamegameover.png");
  }

  public final void paint(Graphics g)
  {
    if (this.topScores == null)
      drawResults(this.game.stock, this.game.pile2, this.game.pile3, this.game.renderer, g);
    else
      this.topScores.paint(g);
    if (this.gameOverCount > 0)
      g.drawImage(this.gameOverImage, 120, 160, 3);
  }

  public final boolean isVisible()
    throws Exception
  {
    if (this.resultCount > 0)
    {
      this.resultCount -= 1;
      // The results phase ends when its countdown reaches 0, or on a center or key-3 tap.
      if ((this.resultCount == 0) || (((Midp)this.game.main).centerTapped) || (((Midp)this.game.main).key3Tapped))
      {
        this.resultCount = 0;
        if (this.gameOverCount == 0)
          return false;
        // Starts the game-over countdown. resultCount is already 0 here, so update loads only the
        // game-over image.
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
        // TopScoresLayer's constructor reads the saved table and may enter bestMoney into it.
        this.topScores = new TopScoresLayer(this.game.main, this.game.stock.bestMoney);
        this.topScores.update();
      }
      return true;
    }
    // Once both countdowns are 0, the top-scores layer decides visibility.
    return this.topScores.isVisible();
  }

  public final void release(boolean exiting)
  {
    this.winImage = null;
    this.loseImage = null;
    this.gameOverImage = null;
    if (this.topScores != null)
      this.topScores.release(exiting);
    if (exiting)
    {
      this.game = null;
      this.topScores = null;
    }
    System.gc();
  }
}
