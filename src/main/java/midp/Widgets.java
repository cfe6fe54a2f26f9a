/*
 * Static helpers for the widget classes. They anchor by Graphics-style alignment bits (left 4,
 * right 8, hcenter 1, top 16, bottom 32, vcenter 2), clip, fill colours while skipping negative
 * ones, and provide factories that apply fixed styling to common widgets. drawWidget measures a
 * widget, places its preferred-size box around a point and renders it only if that box meets the
 * current clip.
 */
package midp;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Widgets {
  public static final int ALIGN_BOTTOM = 32;
  public static final int ALIGN_HCENTER = 1;
  public static final int ALIGN_HCENTER_BOTTOM = 33;
  public static final int ALIGN_CENTER = 3;
  public static final int ALIGN_HCENTER_TOP = 17;
  public static final Font BOLD_FONT = Font.getFont(64, 1, 8);
  public static final Font MONO_FONT = Font.getFont(32, 0, 8);
  public static final Font PLAIN_FONT = Font.getFont(64, 0, 8);
  public static final int SCREEN_HEIGHT = 320;
  public static final int ALIGN_LEFT = 4;
  public static final int ALIGN_LEFT_BOTTOM = 36;
  public static final int ALIGN_LEFT_VCENTER = 6;
  public static final int ALIGN_LEFT_TOP = 20;
  public static final int ALIGN_VCENTER = 2;
  public static final int ALIGN_RIGHT = 8;
  public static final int ALIGN_RIGHT_BOTTOM = 40;
  public static final int ALIGN_RIGHT_VCENTER = 10;
  public static final int ALIGN_RIGHT_TOP = 24;
  public static final int ALIGN_TOP = 16;
  public static final int SCREEN_WIDTH = 240;
  public static final int SCREEN_CENTER_X = 120;
  public static final int SCREEN_CENTER_Y = 160;
  
  /**
   * Treats the image as a grid of width-by-height cells and shows cell (xindex, yindex). The clip
   * is narrowed to the destination box, and the whole image is drawn shifted so that cell lands in
   * it. Example: width 39 and xindex 2 draw the image 78 pixels left of the box. The previous clip
   * is restored afterwards.
   */
  public static void drawImageFrame(Image image, int xindex, int yindex, int width, int height, Graphics graphics, int x, int y, int alignment) {
    int clipLeft = graphics.getClipX();
    int clipTop = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    // Left or top wins when several horizontal or vertical bits are set; with no bits set, the
    // point stays the top-left corner.
    int imageLeft = (alignment & 0x4) != 0 ? x : (alignment & 1L) != 0 ? x - (width >> 1) : (alignment & 0x8) != 0 ? x - width : x;
    int imageTop = (alignment & 0x10) != 0 ? y : (alignment & 0x2) != 0 ? y - (height >> 1) : (alignment & 0x20) != 0 ? y - height : y;
    clipTo(graphics, imageLeft, imageTop, width, height);
    // 20 is top-left anchoring, so the computed corner is used as it is.
    graphics.drawImage(image, imageLeft - xindex * width, imageTop - yindex * height, 20);
    graphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);
  }
  
  public static Widget drawCentered(Widget widget, Graphics graphics) {
    // Centres the widget on the screen midpoint (120, 160) with alignment 3, which is horizontal
    // plus vertical centre.
    return drawWidget(widget, graphics, 120, 160, 3);
  }
  
  public static Widget drawWidget(Widget widget, Graphics graphics, int x, int y, int alignment) {
	  widget.measure();
	  int dstLeft = (alignment & 0x4) != 0 ? x : (alignment & 1L) != 0 ? x - (widget.prefWidth >> 1) : (alignment & 0x8) != 0 ? x - widget.prefWidth : x;
	  int dstTop = (alignment & 0x10) != 0 ? y : (alignment & 0x2) != 0 ? y - (widget.prefHeight >> 1) : (alignment & 0x20) != 0 ? y - widget.prefHeight : y;
	  // Skips rendering when the preferred box lies wholly outside the clip; measure has still
	  // run, so the returned widget's sizes are current.
	  if ((dstLeft <= graphics.getClipX() + graphics.getClipWidth()) && (dstTop <= graphics.getClipY() + graphics.getClipHeight()) && (dstLeft + widget.prefWidth > graphics.getClipX()) && (dstTop + widget.prefHeight > graphics.getClipY())) {
		  graphics.translate(dstLeft, dstTop);
		  widget.render(graphics, widget.prefWidth, widget.prefHeight);
		  graphics.translate(-dstLeft, -dstTop);
	  } 
	  return widget;
  }
  
  /**
   * A negative colour means nothing is drawn, which is how the -1 backgrounds and separators are
   * skipped.
   */
  public static void fillColorRect(int color, Graphics graphics, int x, int y, int width, int height) {
    if (color >= 0) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
    }
  }
  
  public static void clipTo(Graphics graphics, int x, int y, int width, int height) {
    int currX = graphics.getClipX();
    int currY = graphics.getClipY();
    int left = Math.max(x, currX);
    int top = Math.max(y, currY);
    // Intersects the requested rectangle with the current clip; a rectangle that doesn't overlap
    // gives a width or height of zero rather than a negative one.
    graphics.setClip(left, top, Math.max(Math.min(currX + graphics.getClipWidth(), x + width) - left, 0), Math.max(Math.min(currY + graphics.getClipHeight(), y + height) - top, 0));
  }
  
  
  public static BorderBox createBorderBox(Widget widget) {
    int background = 14737663;
    int innerBorderColor = 16316671;
    int outerBorderColor = 12632272;
    int borderSize = 4;
    int padding = 6;
    // Insets of 4 and padding of 6 on both axes, with both outlines on, make measure add 24 to
    // each of the child's sizes.
    return new BorderBox(background, innerBorderColor, outerBorderColor, borderSize, borderSize, padding, padding, widget);
  }
  
  public static Group createGroup(int flags, Widget[] items) {
    // Background and separator of -1 turn both fills off, gap 6 spaces the items, and a
    // maxItemCount of -1 uses every element of items.
    return new Group(flags, -1, 6, -1, -1, items);
  }
  
  public static ImageItem createImageItem(Image image) {
    return new ImageItem(3, -1, image, 0, 0, 39, 39);
  }
  
  public static NumberField createNumberField(int minValue, int maxValue, int step, int bigStep) {
    return new NumberField(33, 12632272, MONO_FONT, 6291488, '/', maxValue + 1 >> 1, minValue, maxValue, step, bigStep);
  }
  
  public static OptionList createOptionList(int flags, int align, boolean isBig, boolean isMixed, int selected, String[] labels) {
    return new OptionList(flags, -1, isMixed ? 0 : 1, -1, align | 0x20, selected, isBig ? BOLD_FONT : PLAIN_FONT, isMixed ? 2 : 0, isMixed ? 1 : 0, isBig ? 6291488 : 96, 12632272, -1, labels);
  }
  
  public static OptionList createOptionList(int align, boolean isBig, boolean isMixed, int selected, String[] labels) {
    // This overload and the ones below fill in flags 16, and where omitted, selection -1, not
    // mixed, and align 1.
    return createOptionList(16, align, isBig, isMixed, selected, labels);
  }
  
  public static OptionList createOptionList(int align, boolean isBig, String[] labels) {
    return createOptionList(16, align, isBig, false, -1, labels);
  }
  
  public static OptionList createOptionList(boolean isBig, String[] labels) {
    return createOptionList(16, 1, isBig, false, -1, labels);
  }
}
