package midp;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of text items with one highlighted selection.
 */
public final class OptionList
  extends Group {
  public int selectedIndex;
  public Font font;
  public int textAlign;
  public int highlightColor;
  public int textColor;
  public int paddingY;
  public int paddingX;
  public String[] labels;
  
  public OptionList(int flags, int bg, int gap, int separator, int textAlign, int selectedIndex, Font font, int paddingX, int paddingY, int textColor, int highlightColor, int maxItemCount, String[] labels) {
    super(flags, bg, gap, separator, maxItemCount, null);
    this.textAlign = textAlign;
    this.selectedIndex = selectedIndex;
    this.font = font;
    this.paddingX = paddingX;
    this.paddingY = paddingY;
    this.textColor = textColor;
    this.highlightColor = highlightColor;
    setLabels(maxItemCount, labels);
  }
  
  protected void paintItem(int index, Graphics graphics, int width, int height) {
    if (index == selectedIndex) {
      Widgets.fillColorRect(highlightColor, graphics, 0, 0, width, height);
    }
    if (labels == null) {
      return;
    }
    graphics.setColor(textColor);
    graphics.setFont(font);
    // The label index is capped at the last label.
    graphics.drawString(labels[Math.min(index, labels.length - 1)], (textAlign & 0x1L) != 0 ? width >> 1 : (textAlign & 0x8L) != 0 ? width : 0, (textAlign & 0x2L) != 0 ? height - font.getHeight() >> 1 : (textAlign & 0x20L) != 0 ? height : 0, (textAlign & 0x2L) == 0 ? textAlign : textAlign & 0xFFFFFFFD | 0x10);
  }
  
  protected void measureItem(int index, boolean invalidate) {
    itemPrefWidth = labels == null ? 0 : font.stringWidth(labels[Math.min(index, labels.length - 1)]) + paddingX;
    itemPrefHeight = itemMaxHeight = font.getHeight() + paddingY;
    // Items may stretch to any width up to 32767.
    itemMaxWidth = 32767;
  }
  
  protected void disposeItems() {
    font = null;
    labels = null;
  }
  
  public int setLabels(int maxCount, String[] labels) {
    this.labels = labels;
    // A negative maxCount means no limit. Null labels give count 0.
    count = Math.min(this.labels != null ? this.labels.length : 0, maxCount >= 0 ? maxCount : Integer.MAX_VALUE);
    // Selection is capped to count - 1. With no labels it becomes -1, which disables input.
    selectedIndex = ((byte)Math.min(selectedIndex, count - 1));
    return count;
  }
  
  /**
   * Returns false only when nothing is selectable. Up has priority over down, and the selection
   * stops at both ends without wrapping.
   */
  public boolean handleInput(Midp midp) {
    if (selectedIndex < 0) {
      return false;
    }
    if ((midp.upTapped) && (selectedIndex > 0)) {
      selectedIndex -= 1;
    } else {
      if ((!midp.downTapped) || (selectedIndex + 1 >= count)) {
        return true;
      }
      selectedIndex += 1;
    }
    invalidate(midp);
    return true;
  }
}
