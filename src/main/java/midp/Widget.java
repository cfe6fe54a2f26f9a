/*
 * Base class for the widgets. render records the translated origin and the painted size before
 * paintContent draws, so invalidate can later request a repaint of exactly that screen rectangle.
 * Subclasses override measure to set preferred and maximum sizes.
 */
package midp;

import javax.microedition.lcdui.Graphics;

public class Widget {
	public int margin;
	public int background;
	public int paintedHeight;
	public int originX;
	public int originY;
	public int paintedWidth;
	public int maxHeight;
	public int maxWidth;
	public int prefHeight;
	public int prefWidth;

	public Widget(int background) {
		this.background = background;
		originX = 0;
		originY = 0;
		// Until the first render, the painted area defaults to the whole 240 by 320 screen.
		paintedWidth = 240;
		paintedHeight = 320;
	}

	public void release() {}

	public void render(Graphics graphics, int width, int height) {
		originX = graphics.getTranslateX();
		originY = graphics.getTranslateY();
		paintedWidth = width;
		paintedHeight = height;
		paintContent(graphics, width, height);
	}

	protected void paintContent(Graphics graphics, int width, int height) {
		Widgets.fillColorRect(background, graphics, 0, 0, width, height);
	}

	public void measure() {}

	public void invalidate(Midp game) {
		game.invalidateRect(originX, originY, paintedWidth, paintedHeight);
	}

	public boolean handleInput(Midp game) {
		return false;
	}
}
