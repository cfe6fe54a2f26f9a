import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Pointers
  implements Constants
{
  private Image cardPointer;
  private Game game;
  private Image rightPointer;
  private Image upPointer;

  Pointers(Game paramGame)
  {
    this.game = paramGame;
  }

  final void loadImages()
    throws Exception
  {
    this.rightPointer = Image.createImage("/pointerright.png");
    this.upPointer = Image.createImage("/pointerup.png");
    this.cardPointer = Image.createImage("/pointercard.png");
  }

  final void drawCardPointer(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    paramGraphics.drawImage(this.cardPointer, paramInt1, paramInt2, paramBoolean ? 17 : 20);
  }

  final void drawRight(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    paramGraphics.drawImage(this.rightPointer, paramInt1, paramInt2, 20);
  }

  final void drawUp(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    paramGraphics.drawImage(this.upPointer, paramInt1, paramInt2, 20);
  }

  final void release(boolean paramBoolean)
  {
    this.rightPointer = null;
    this.upPointer = null;
    this.cardPointer = null;
  }
}
