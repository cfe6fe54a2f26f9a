/*
 * Paints one width-by-height cell of a larger image, placed inside its area by alignment bits, and
 * reports that cell size as both its preferred and maximum size.
 */
package midp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem
	extends Widget {
	public int alignment;
	public int height;
	public Image image;
	public int width;
	public int srcX, srcY;

	public ImageItem(int alignment, int background, Image image, int srcX, int srcY, int width, int height) {
		super(background);
		this.alignment = alignment;
		this.image = image;
		this.srcX = srcX;
		this.srcY = srcY;
		this.width = width;
		this.height = height;
	}

	public void release() {
		image = null;
	}

	protected void paintContent(Graphics graphics, int width, int height) {
		if (image == null) {
			return;
		}
		// The anchor point is the centre, right edge or bottom edge of the area, chosen by the
		// bits. drawImageFrame then shifts the cell so that the point falls on the same side of
		// the cell.
		Widgets.drawImageFrame(image, srcX, srcY, this.width, this.height, graphics, (alignment & 1L) != 0 ? width >> 1 : ((alignment & 8L) != 0) ? width : 0, (alignment & 2L) != 0 ? height >> 1 : ((alignment & 32L) != 0) ? height : 0, alignment);
	}

	public void measure() {
		// A negative width leaves the sizes unchanged.
		if (width >= 0) {
			prefWidth = maxWidth = image != null ? width : 0;
			prefHeight = maxHeight = image != null ? height : 0;
		}
	}
}
