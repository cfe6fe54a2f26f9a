/*
 * Draws up to two one-pixel rectangle outlines inset inside its area, fills what remains with the
 * background, and paints a single child inside that fill after padding. measure adds insets,
 * padding and two pixels per enabled outline to the child's sizes. paintContent removes the same
 * amounts in the same order, so a box rendered at its preferred size hands the child back its
 * measured size. A border colour below zero turns that outline off.
 */
package midp;

import javax.microedition.lcdui.Graphics;

public final class BorderBox
  extends Widget {
  public int innerBorderColor;
  public int outerBorderColor;
  public int insetX;
  public int insetY;
  public int paddingX;
  public int paddingY;
  public Widget child;
  
  public BorderBox(int background, int innerBorderColor, int outerBorderColor, int insetX, int insetY, int paddingX, int paddingY, Widget child) {
    super(background);
    this.innerBorderColor = innerBorderColor;
    this.outerBorderColor = outerBorderColor;
    this.insetX = insetX;
    this.insetY = insetY;
    this.paddingX = paddingX;
    this.paddingY = paddingY;
    this.child = child;
  }
  
  /**
   * Releases the child first and then drops the reference, so a second call does nothing.
   */
  public void release() {
    if (child != null) {
      child.release();
    }
    child = null;
  }
  
  protected void paintContent(Graphics graphics, int width, int height) {
    int left = insetX;
    int top = insetY;
    int borderWidth = width - (insetX + insetX);
    int borderHeight = height - (insetY + insetY);
    // drawRect covers width+1 pixels, so the size is reduced before drawing, and the fill inside
    // shrinks by one pixel on each side. Example: width 100 and insetX 4 give 92; the outline is
    // drawn with 91, and the fill starts at 5 and is 90 wide.
    if (outerBorderColor >= 0) {
      borderWidth--;
      borderHeight--;
      graphics.setColor(outerBorderColor);
      graphics.drawRect(left, top, borderWidth, borderHeight);
      left++;
      top++;
      borderWidth--;
      borderHeight--;
    }
    if (innerBorderColor >= 0) {
      borderWidth--;
      borderHeight--;
      graphics.setColor(innerBorderColor);
      graphics.drawRect(left, top, borderWidth, borderHeight);
      left++;
      top++;
      borderWidth--;
      borderHeight--;
    }
    Widgets.fillColorRect(background, graphics, left, top, borderWidth, borderHeight);
    int contentLeft = left + paddingX;
    int contentTop = top + paddingY;
    if (child != null) {
      // The translation lets the child paint at its own origin, and the inverse translation
      // restores the context for whatever draws next.
      graphics.translate(contentLeft, contentTop);
      child.render(graphics, borderWidth - paddingX - paddingX, borderHeight - paddingY - paddingY);
      graphics.translate(-contentLeft, -contentTop);
    }
  }
  
  public void measure() {
    // Each enabled outline adds two pixels, one on each side, matching what paintContent takes
    // away.
    prefWidth = (maxWidth = insetX + insetX + paddingX + paddingX + (innerBorderColor >= 0 ? 2 : 0) + (outerBorderColor >= 0 ? 2 : 0));
    prefHeight = (maxHeight = insetY + insetY + paddingY + paddingY + (innerBorderColor >= 0 ? 2 : 0) + (outerBorderColor >= 0 ? 2 : 0));
    if (child == null) {
      return;
    }
    child.measure();
    prefWidth += child.prefWidth;
    prefHeight += child.prefHeight;
    maxWidth += child.maxWidth;
    maxHeight += child.maxHeight;
  }
  
  public boolean handleInput(Midp midp) {
    return child.handleInput(midp);
  }
}
