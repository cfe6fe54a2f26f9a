/*
 * Collects key events from the full-screen canvas into held and tapped flags for each key, and
 * passes painting on to the owning Midp. The key callbacks and commitInput share these flags under
 * the canvas lock. The game loop calls commitInput once per frame to copy the flags into public
 * fields of Midp and clear the one-shot taps, so each press is seen in the next committed frame.
 */
package midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class InputCanvas extends Canvas {
  private static final String CANCEL_LABEL = "Cancel";
  private static final String MENU_LABEL = "Menu";
  private static final int KEY_3 = '3';
  private static final int KEY_DOWN = -2;
  private static final int KEY_LEFT = -3;
  private static final int KEY_1 = '1';
  private static final int KEY_CENTER = -5;
  /**
   * This has the same value as KEY_CENTER, so one press of that code sets both centerHeld and
   * centerAltHeld, and one release clears both.
   */
  private static final int KEY_CENTER_ALT = -5;
  private static final int KEY_RIGHT = -4;
  private static final int KEY_UP = -1;
  private boolean downHeld;
  private boolean leftHeld;
  private boolean centerHeld;
  private boolean centerAltHeld;
  private boolean rightHeld;
  private boolean upHeld;
  private Midp game;
  private boolean key3Tapped;
  /**
   * Holds the code of the most recent press or repeat since the last commit, or 0 when there was
   * none; a later press in the same frame overwrites an earlier one.
   */
  private int lastKey;
  private boolean downTapped;
  private boolean leftTapped;
  private boolean key1Tapped;
  private boolean centerTapped;
  private boolean rightTapped;
  private boolean upTapped;
  
  InputCanvas(Midp game) {
    this.game = game;
    setFullScreenMode(true);
  }
  
  synchronized void commitInput() {
    // OR-ing the tap into the held state means a key pressed and released between two commits
    // still reads as held for that one frame.
    game.upHeld = upTapped | upHeld;
    game.downHeld = downTapped | downHeld;
    game.leftHeld = leftTapped | leftHeld;
    game.rightHeld = rightTapped | rightHeld;
    game.centerHeld = centerTapped | centerHeld | centerAltHeld;
    game.lastKey = lastKey;
    game.upTapped = upTapped;
    game.downTapped = downTapped;
    game.leftTapped = leftTapped;
    game.rightTapped = rightTapped;
    game.centerTapped = centerTapped;
    game.key1Tapped = key1Tapped;
    game.key3Tapped = key3Tapped;
    
    // Only one-shot state is reset here; the held flags stay set until keyReleased clears them.
    lastKey = 0;
    key3Tapped = false;
    key1Tapped = false;
    centerTapped = false;
    rightTapped = false;
    leftTapped = false;
    downTapped = false;
    upTapped = false;
  }
  
  protected synchronized void keyPressed(int keyCode) {
    lastKey = keyCode;
    
    if (keyCode == KEY_UP) {
      upHeld = true;
      upTapped = true;
    } else if (keyCode == KEY_DOWN) {
      downHeld = true;
      downTapped = true;
    } else if (keyCode == KEY_LEFT) {
      leftHeld = true;
      leftTapped = true;
    } else if (keyCode == KEY_RIGHT) {
      rightHeld = true;
      rightTapped = true;
    }
    // These checks sit outside the direction else-if chain, so the center, 1 and 3 codes are each
    // tested on their own.
    if (keyCode == KEY_CENTER) {
      centerHeld = true;
      centerTapped = true;
    }
    if (keyCode == KEY_CENTER_ALT) {
      centerAltHeld = true;
      centerTapped = true;
    }
    if (keyCode == KEY_1) {
      key1Tapped = true;
    }
    if (keyCode == KEY_3) {
      key3Tapped = true;
    }
  }
  
  protected synchronized void keyReleased(int keyCode) {
    if (keyCode == KEY_UP) {
      upHeld = false;
    } else if (keyCode == KEY_DOWN) {
      downHeld = false;
    } else if (keyCode == KEY_LEFT) {
      leftHeld = false;
    } else if (keyCode == KEY_RIGHT) {
      rightHeld = false;
    }
    if (keyCode == KEY_CENTER) {
      centerHeld = false;
    }
    if (keyCode == KEY_CENTER_ALT) {
      centerAltHeld = false;
    }
  }
  
  /**
   * An auto-repeat is handled as a fresh press, which sets lastKey and the tapped flag again, so a
   * held key produces taps in every frame that repeats arrive in.
   */
  protected void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }
  
  protected void paint(Graphics graphics) {
    // The clip is reset to the whole canvas before Midp.paintScene applies its own clip.
    graphics.setClip(0, 0, getWidth(), getHeight());
    game.paintScene(graphics);
  }
}
