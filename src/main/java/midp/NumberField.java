/*
 * Provides an integer input widget that keeps its value within minValue and maxValue, changes it
 * from arrow keys or typed digits, and draws it as text. formatValue renders into a shared fixed
 * char buffer and records textLength. Painting and measuring therefore format first and then draw
 * or measure the slice starting at the offset it returns. measure sizes the widget to the wider of
 * the formatted minimum and maximum.
 */
package midp;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NumberField
  extends Widget {
  public int alignment;
  protected int textLength;
  protected char[] textBuffer;
  public int textColor;
  public Font font;
  public int bigStep;
  public int maxValue;
  public char suffix;
  public int minValue;
  public int step;
  public int value;
  
  public NumberField(int alignment, int background, Font font, int textColor, char suffix, int defaultValue, int minValue, int maxValue, int step, int bigStep) {
    super(background);
    this.alignment = alignment;
    this.font = font;
    this.textColor = textColor;
    this.suffix = suffix;
    this.value = Math.max(minValue, Math.min(defaultValue, maxValue));
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;
    this.bigStep = bigStep;
    // The 23 chars hold two 11-char ints, sign included, plus the suffix.
    this.textBuffer = new char[23];
    formatValue(value);
  }
  
  public void release() {
    this.font = null;
    this.textBuffer = null;
  }
  
  protected void paintContent(Graphics graphics, int width, int height) {
    Widgets.fillColorRect(background, graphics, 0, 0, width, height);
    graphics.setFont(font);
    graphics.setColor(textColor);
    // drawChars does not accept VCENTER, so with bit 0x2 set the anchor becomes TOP and y is
    // centred by hand; for example, height 30 and font height 14 give y = (30 - 14) >> 1 = 8.
    // HCENTER and RIGHT pick x as half or all of the width, and BOTTOM puts y at height.
    graphics.drawChars(textBuffer, formatValue(value), textLength, (alignment & 0x1L) != 0 ? width >> 1 : (alignment & 0x8L) != 0 ? width : 0, (alignment & 0x2L) != 0 ? height - font.getHeight() >> 1 : (alignment & 0x20L) != 0 ? height : 0, (alignment & 0x2L) == 0 ? alignment : alignment & 0xFFFFFFFD | 0x10);
  }
  
  public void measure() {
    prefWidth = maxWidth = Math.max(font.charsWidth(textBuffer, formatValue(minValue), textLength), font.charsWidth(textBuffer, formatValue(maxValue), textLength));
    prefHeight = maxHeight = font.getHeight();
  }
  
  // Writes "value" (followed by the suffix and the maximum, if a suffix is set)
  // right-aligned into the buffer and returns the offset of the first character.
  protected int formatValue(int value) {
    int offset = textBuffer.length;
    int n;
    if (suffix != 0) {
      n = Math.abs(maxValue);
      for (;;) {
        // Digits are written right to left with the least significant first, and the loop form
        // emits a single 0 for n = 0. For example, suffix '/', value 7 and max 20 give "7/20" at
        // offset 19 with textLength 4.
        textBuffer[(--offset)] = ((char)(48 + n % 10));
        n /= 10;
        if (n <= 0) {
          break;
        }
      }
      if (maxValue < 0) {
        textBuffer[(--offset)] = '-';
      }
      textBuffer[(--offset)] = suffix;
    }
    n = Math.abs(value);
    for (;;) {
      textBuffer[(--offset)] = ((char)(48 + n % 10));
      n /= 10;
      if (n <= 0) {
        break;
      }
    }
    if (value < 0) {
      textBuffer[(--offset)] = '-';
    }
    textLength = (textBuffer.length - offset);
    return offset;
  }
  
  public boolean handleInput(Midp midp) {
    int n;
    // Only one action applies per call, in this order. A digit key is appended, so value 12 and
    // key '5' give 125 before clamping, and '*' drops the last digit.
    if (midp.upTapped) {
      n = value + step;
    } else if (midp.downTapped) {
      n = value - step;
    } else if (midp.leftTapped) {
      n = value - bigStep;
    } else if (midp.rightTapped) {
      n = value + bigStep;
    } else if ((midp.lastKey >= 48) && (midp.lastKey <= 57)) {
      n = value * 10 + midp.lastKey - 48;
    } else if (midp.lastKey == 42) {
      n = value / 10;
    } else {
      // The method returns true in every branch, including when no key applied.
      return true;
    }
    // Clamping comes after the change, so a step past either end stops at that bound, and
    // invalidate runs only when the value actually changed.
    n = Math.max(minValue, Math.min(n, maxValue));
    if (n != value) {
      value = n;
      invalidate(midp);
    }
    return true;
  }
}
