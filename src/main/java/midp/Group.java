/*
 * Lays out its items in one column or one row, chosen by layoutFlags bits, with a fixed gap
 * between neighbours that separatorColor can fill. measure must run before painting. It calls
 * measure on every item, sums preferred and maximum sizes along the main axis and keeps the
 * largest across it. paintContent then reads those cached item sizes through measureItem without
 * measuring again, and shares any space beyond the preferred size in proportion to each item's
 * room to grow. The sign bit of layoutFlags reverses the paint order.
 */
package midp;

import javax.microedition.lcdui.Graphics;

public class Group
  extends Widget {
  /**
   * Equals the sign bit that paintContent tests to paint items last to first.
   */
  public static final int REVERSE_ORDER = Integer.MIN_VALUE;
  public int layoutFlags;
  public int gap;
  public int separatorColor;
  /**
   * Scratch copies of one item's sizes, filled by measureItem and read straight afterwards.
   */
  protected int itemMaxHeight;
  protected int itemMaxWidth;
  protected int itemPrefHeight;
  protected int itemPrefWidth;
  /**
   * Number of items in use; it may be below items.length when setItems is given a cap.
   */
  public int count;
  public Widget[] items;
  
  public Group(int layoutFlags, int background, int gap, int separatorColor, int maxItemCount, Widget[] items) {
    super(background);
    this.layoutFlags = layoutFlags;
    this.gap = gap;
    this.separatorColor = separatorColor;
    setItems(maxItemCount, items);
  }
  
  public void release() {
    disposeItems();
    count = 0;
  }
  
  protected void paintContent(Graphics graphics, int width, int height) {
    if (count <= 0) {
      return;
    }
    // The drawn area never shrinks below the preferred size, so a too-small area lets items
    // overflow instead of squeezing them.
    paintedWidth = (width = Math.max(width, prefWidth));
    paintedHeight = (height = Math.max(height, prefHeight));
    Widgets.fillColorRect(background, graphics, 0, 0, width, height);
    int offset = 0;
    // The space beyond the preferred size is shared among the items in
    // proportion to how much each one may grow.
    if ((layoutFlags & 0x32) != 0) {
      // slack is the total room to grow and extra is the part of it that is actually available.
      // Example: pref 50, max 80 and height 70 give slack 30 and extra 20. An item with room 10
      // gets 20*10/30=6, which leaves extra 14 and slack 20 for the remaining items.
      int slack = maxHeight - prefHeight;
      int extra = Math.min(height, maxHeight) - prefHeight;
      // Space beyond the maximum is never given to items: bit 0x20 pushes them to the bottom, bit
      // 0x2 centres them, and otherwise they stay at the top.
      if (height > maxHeight) {
        if ((layoutFlags & 0x20) != 0) {
          offset += height - maxHeight;
        } else if ((layoutFlags & 0x2) != 0) {
          offset += height - maxHeight >> 1;
        }
      }
      for (int i = 0; i < count; i++) {
        if (i != 0) {
          Widgets.fillColorRect(separatorColor, graphics, 0, offset, width, gap);
          offset += gap;
        }
        int selected = (layoutFlags & Integer.MIN_VALUE) == 0 ? i : count - 1 - i;
        measureItem(selected, false);
        // Taking each share away from both running totals lets the last growable item absorb the
        // integer rounding, so the shares add up to extra exactly.
        int share = slack > 0 ? extra * (itemMaxHeight - itemPrefHeight) / slack : 0;
        slack -= itemMaxHeight - itemPrefHeight;
        extra -= share;
        int itemHeight = share + itemPrefHeight;
        graphics.translate(0, offset);
        paintItem(selected, graphics, width, itemHeight);
        graphics.translate(0, -offset);
        offset += itemHeight;
      }
      return;
    }
    // Same distribution along the horizontal axis; bit 0x8 aligns the items right and bit 0x1
    // centres them.
    if ((layoutFlags & 0xD) != 0) {
      int slack = maxWidth - prefWidth;
      int extra = Math.min(width, maxWidth) - prefWidth;
      if (width > maxWidth) {
        if ((layoutFlags & 0x8) != 0) {
          offset += width - maxWidth;
        } else if ((layoutFlags & 0x1) != 0) {
          offset += width - maxWidth >> 1;
        }
      }
      for (int i = 0; i < count; i++) {
        if (i != 0) {
          Widgets.fillColorRect(separatorColor, graphics, offset, 0, gap, height);
          offset += gap;
        }
        int selected = (layoutFlags & Integer.MIN_VALUE) == 0 ? i : count - 1 - i;
        measureItem(selected, false);
        int share = slack > 0 ? extra * (itemMaxWidth - itemPrefWidth) / slack : 0;
        slack -= itemMaxWidth - itemPrefWidth;
        extra -= share;
        int itemWidth = share + itemPrefWidth;
        graphics.translate(offset, 0);
        paintItem(selected, graphics, itemWidth, height);
        graphics.translate(-offset, 0);
        offset += itemWidth;
      }
      return;
    }
  }
  
  protected void paintItem(int index, Graphics graphics, int width, int height) {
    items[index].render(graphics, width, height);
  }
  
  /**
   * With invalidate set to false, this only copies the sizes cached by the last measure.
   */
  protected void measureItem(int index, boolean invalidate) {
    if (invalidate) {
      items[index].measure();
    }
    itemPrefWidth = items[index].prefWidth;
    itemPrefHeight = items[index].prefHeight;
    itemMaxWidth = items[index].maxWidth;
    itemMaxHeight = items[index].maxHeight;
  }
  
  protected void disposeItems() {
    // Releases items from back to front and drops the array, so the group cannot paint again until
    // setItems is called.
    for (int i = count - 1; i >= 0; i--) {
      items[i].release();
      items[i] = null;
    }
    items = null;
  }
  
  public void measure() {
    maxHeight = 0;
    maxWidth = 0;
    prefHeight = 0;
    prefWidth = 0;
    if (count <= 0) {
      return;
    }
    int i = count - 1;
    if ((layoutFlags & 0x32) != 0) {
      // Starting at minus gap cancels the gap added after the last item, so n items carry n-1
      // gaps.
      prefHeight -= gap;
      maxHeight -= gap;
      for (; i >= 0; i--) {
        measureItem(i, true);
        prefWidth = Math.max(itemPrefWidth, prefWidth);
        prefHeight += itemPrefHeight + gap;
        maxWidth = Math.max(itemMaxWidth, maxWidth);
        maxHeight += itemMaxHeight + gap;
      }
    } else if ((layoutFlags & 0xD) != 0) {
      prefWidth -= gap;
      maxWidth -= gap;
      for (; i >= 0; i--) {
        measureItem(i, true);
        prefWidth += itemPrefWidth + gap;
        prefHeight = Math.max(itemPrefHeight, prefHeight);
        maxWidth += itemMaxWidth + gap;
        maxHeight = Math.max(itemMaxHeight, maxHeight);
      }
    }
  }
  
  public int setItems(int maxCount, Widget[] items) {
    this.items = items;
    // A negative maxCount means no cap, and a null array gives a count of 0.
    count = Math.min(this.items != null ? this.items.length : 0, maxCount >= 0 ? maxCount : Integer.MAX_VALUE);
    return count;
  }
  
  public boolean handleInput(Midp midp) {
    boolean handled = false;
    for (int i = 0; i < count; i++) {
      // Every item receives the input even after one has handled it, because the call is evaluated
      // before the or.
      handled = (items[i].handleInput(midp)) || (handled);
    }
    return handled;
  }
}
