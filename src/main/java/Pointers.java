/*
 * Holds the right, up and card pointer images that loadImages reads, and draws each one with its
 * top-left corner at the given point. drawCardPointer can instead center the card pointer on x
 * (anchor 17 is TOP | HCENTER). release drops all three images, so loadImages must run before
 * drawing again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Pointers
  implements Constants
{
  private Image cardPointer;
  private Game game;
  private Image rightPointer;
  private Image upPointer;

  Pointers(Game game)
  {
    this.game = game;
  }

  final void loadImages()
    throws Exception
  {
    this.rightPointer = Image.createImage("/pointerright.png");
    this.upPointer = Image.createImage("/pointerup.png");
    this.cardPointer = Image.createImage("/pointercard.png");
  }

  final void drawCardPointer(Graphics g, int x, int y, boolean centered)
  {
    g.drawImage(this.cardPointer, x, y, centered ? 17 : 20);
  }

  final void drawRight(Graphics g, int x, int y)
  {
    g.drawImage(this.rightPointer, x, y, 20);
  }

  final void drawUp(Graphics g, int x, int y)
  {
    g.drawImage(this.upPointer, x, y, 20);
  }

  final void release(boolean exiting)
  {
    this.rightPointer = null;
    this.upPointer = null;
    this.cardPointer = null;
  }
}
