package midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class InputCanvas extends Canvas {
  private static final String CANCEL_LABEL = "Cancel";
  private static final String MENU_LABEL = "Menu";
  private static final int KEY_3 = '3';
  private static final int KEY_LEFT_SOFT = -2;
  private static final int KEY_RIGHT_SOFT = -3;
  private static final int KEY_1 = '1';
  private static final int KEY_CENTER = -5;
  private static final int KEY_CENTER_ALT = -5;
  private static final int KEY_AUX = -4;
  private static final int KEY_FIRE = -1;
  private boolean leftSoftHeld;
  private boolean rightSoftHeld;
  private boolean centerHeld;
  private boolean centerAltHeld;
  private boolean auxHeld;
  private boolean selectHeld;
  private Midp game;
  private boolean key3Tapped;
  private int lastKey;
  private boolean leftSoftTapped;
  private boolean rightSoftTapped;
  private boolean key1Tapped;
  private boolean centerTapped;
  private boolean auxTapped;
  private boolean selectTapped;
  
  InputCanvas(Midp game) {
    this.game = game;
    setFullScreenMode(true);
  }
  
  synchronized void commitInput() {
    game.selectHeld = selectTapped | selectHeld;
    game.leftSoftHeld = leftSoftTapped | leftSoftHeld;
    game.rightSoftHeld = rightSoftTapped | rightSoftHeld;
    game.auxHeld = auxTapped | auxHeld;
    game.centerHeld = centerTapped | centerHeld | centerAltHeld;
    game.lastKey = lastKey;
    game.selectTapped = selectTapped;
    game.leftSoftTapped = leftSoftTapped;
    game.rightSoftTapped = rightSoftTapped;
    game.auxTapped = auxTapped;
    game.centerTapped = centerTapped;
    game.key1Tapped = key1Tapped;
    game.key3Tapped = key3Tapped;
    
    lastKey = 0;
    key3Tapped = false;
    key1Tapped = false;
    centerTapped = false;
    auxTapped = false;
    rightSoftTapped = false;
    leftSoftTapped = false;
    selectTapped = false;
  }
  
  protected synchronized void keyPressed(int keyCode) {
    lastKey = keyCode;
    
    if (keyCode == KEY_FIRE) {
      selectHeld = true;
      selectTapped = true;
    } else if (keyCode == KEY_LEFT_SOFT) {
      leftSoftHeld = true;
      leftSoftTapped = true;
    } else if (keyCode == KEY_RIGHT_SOFT) {
      rightSoftHeld = true;
      rightSoftTapped = true;
    } else if (keyCode == KEY_AUX) {
      auxHeld = true;
      auxTapped = true;
    }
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
    if (keyCode == KEY_FIRE) {
      selectHeld = false;
    } else if (keyCode == KEY_LEFT_SOFT) {
      leftSoftHeld = false;
    } else if (keyCode == KEY_RIGHT_SOFT) {
      rightSoftHeld = false;
    } else if (keyCode == KEY_AUX) {
      auxHeld = false;
    }
    if (keyCode == KEY_CENTER) {
      centerHeld = false;
    }
    if (keyCode == KEY_CENTER_ALT) {
      centerAltHeld = false;
    }
  }
  
  protected void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }
  
  protected void paint(Graphics graphics) {
    graphics.setClip(0, 0, getWidth(), getHeight());
    game.paintScene(graphics);
  }
}
