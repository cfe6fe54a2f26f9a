/*
 * Loads a grid of tile indices and a set of polygon areas from a binary resource, checking each
 * count and coordinate against the 16-bit limit, and draws the tiles that fall inside the clip
 * from a sheet image. The constructor reads the file and loads the image; unloadImage and
 * loadImage drop and reload the image, and dispose drops the image and every array. The scroll
 * position lives in viewX/viewY: clampView and slideView change it and report whether it moved.
 * trackPoint and slideTowardTrack pass them the values stored by setSlideBounds, so until that
 * runs those values stay zero.
 */
package midp;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map loaded from a plat resource file and drawn from a tile image. <br>
 * Also holds polygon areas and supports view tracking and sliding.
 * 
 */
public final class TileMap {

	/**
	 * Equal to Short.MAX_VALUE; counts and pixel sizes are kept at or below it so they fit in the
	 * short values of the file and arrays.
	 */
	public static final int MAX_SHORT = 32767;

	public static final int ONE = 1;

	/*
	 * Tile image; every cellWidth x cellHeight block is one element.
	 */
	protected Image image;

	/*
	 * Element: elementCols == image.getWidth() / cellWidth; elementRows ==
	 * image.getHeight() / cellHeight;
	 */
	public final int elementCols, elementRows, elementCount;

	/**
	 * Pixel size of one tile, used both in the sheet image and on the map; both must be positive.
	 */
	public final int cellWidth, cellHeight;

	/*
	 * Plat: platCols*platRows (<=MAX_SHORT)
	 */
	public final int platCols, platRows, platCount;

	/**
	 * Map size in pixels, e.g. 20 columns of 16-pixel cells gives 320.
	 */
	public final int pixelWidth, pixelHeight;

	/**
	 * Indexed [col][row]; each value is an element index from 0 to elementCount - 1.
	 */
	protected short[][] cells;

	/*
	 * origin of plat area
	 */
	public final int originX, originY;

	/**
	 * Number of polygon areas.
	 */
	public final int areaCount;
	/** Polygon point x/y per area: [area][point] */
	protected short[][] areaXs, areaYs;

	/**
	 * Per-area bounding box, inclusive, which lets isInsideArea reject most points before walking
	 * the edges.
	 */
	protected short[] areaMinX, areaMinY;

	protected short[] areaMaxX, areaMaxY;

	/**
	 * Position passed to drawAt by draw; only clampView and slideView change it.
	 */
	public int viewX, viewY;

	protected String imagePath;

	/*
	 * Tracking track-point:[trackX, trackY] view bounds:[trackMinX,
	 * trackMaxX - trackMinY, trackMaxY].
	 */
	protected int trackX, trackY;
	protected int trackMinX, trackMaxX, trackMinY, trackMaxY;
	/*
	 * Sliding region:[slideMinX, slideMaxX - slideMinY, slideMaxY]
	 * slide-step:[slideStepX, slideStepY]
	 */
	protected int slideMinX, slideMaxX, slideMinY, slideMaxY;
	protected int slideStepX, slideStepY;

	/**
	 * Reads, in order, an int version and shorts for cell size, grid size and origin, then the
	 * cells row by row, the area count, and for each area a point count and x,y pairs; any bad
	 * value throws RuntimeException and the stream is closed in finally.
	 */
	public TileMap(String resource, String imagePath) throws Exception {
		// Read information from plat file.
		DataInputStream in = new DataInputStream(
				getClass().getResourceAsStream(resource));
		try {
			// Version
			if (in.readInt() != 1) {
				throw new RuntimeException("plat version is not 1");
			}
			// cell-bound
			cellWidth = in.readShort();
			cellHeight = in.readShort();
			if ((cellWidth <= 0) || (cellHeight <= 0)) {
				throw new RuntimeException("invalid cellW/Hp");
			}
			// plat-bound
			platCols = in.readShort();
			platRows = in.readShort();
			// Products are formed in int, so an oversized grid is caught here instead of wrapping
			// in a short.
			platCount = platCols * platRows;
			pixelWidth = platCols * cellWidth;
			pixelHeight = platRows * cellHeight;
			if (platCols <= 0 || platRows <= 0 || platCount > MAX_SHORT
					|| pixelWidth > MAX_SHORT || pixelHeight > MAX_SHORT) {
				throw new RuntimeException("invalid platW/Hc");
			}
			// plat-origin
			originX = in.readShort();
			originY = in.readShort();
			if (originX < 0 || originY < 0 || originX >= pixelWidth
					|| originY >= pixelHeight) {
				throw new RuntimeException("invalid originX/Yp");
			}
			// Load element data
			this.imagePath = imagePath;
			// The image has to be loaded first because the element counts come from its size;
			// partial cells are dropped, e.g. a 100-pixel-wide sheet with 16-pixel cells gives 6
			// columns.
			loadImage();
			elementCols = image.getWidth() / cellWidth;
			elementRows = image.getHeight() / cellHeight;
			elementCount = elementCols * elementRows;
			if (elementCols <= 0 || elementRows <= 0 || elementCols > MAX_SHORT
					|| elementRows > MAX_SHORT || elementCount > MAX_SHORT
					|| elementCols * cellWidth > MAX_SHORT
					|| elementRows * cellHeight > MAX_SHORT) {
				throw new RuntimeException("invalid elemW/Hc");
			}
			// Read cell data
			cells = new short[platCols][platRows];
			int i, j;
			for (j = 0; j < platRows; ++j) {
				for (i = 0; i < platCols; ++i) {
					cells[i][j] = in.readShort();
					// Every index is checked here so the modulo and division in drawAt always
					// address a real tile.
					if (cells[i][j] < 0 || cells[i][j] >= elementCount) {
						throw new RuntimeException("invalid element cell index");
					}
				}
			}
			// assign arrays
			areaCount = in.readShort();
			if (areaCount < 0) {
				throw new RuntimeException("invalid areaN");
			}
			// With zero areas these arrays stay null.
			if (areaCount > 0) {
				areaXs = new short[areaCount][];
				areaYs = new short[areaCount][];
				areaMinX = new short[areaCount];
				areaMinY = new short[areaCount];
				areaMaxX = new short[areaCount];
				areaMaxY = new short[areaCount];
			}
			short n, k;
			for (int a = 0; a < areaCount; a++) {
				n = in.readShort();
				// A polygon needs at least three points.
				if (n < 3) {
					throw new RuntimeException("invalid pointN of area " + a);
				}
				areaXs[a] = new short[n];
				areaYs[a] = new short[n];
				// Starting min at MAX_SHORT and max at -32768 lets the first point set both
				// bounds.
				areaMinX[a] = areaMinY[a] = MAX_SHORT;
				areaMaxX[a] = areaMaxY[a] = -MAX_SHORT - 1;
				for (k = 0; k < n; k++) {
					areaXs[a][k] = in.readShort();
					areaYs[a][k] = in.readShort();
					// Unlike the origin, points may lie exactly on the right or bottom edge of the
					// map.
					if (areaXs[a][k] < 0 || areaYs[a][k] < 0
							|| areaXs[a][k] > pixelWidth
							|| areaYs[a][k] > pixelHeight) {
						throw new RuntimeException("invalid pointX/Yp of area " + a);
					}
					areaMinX[a] = (short) Math.min(areaMinX[a], areaXs[a][k]);
					areaMinY[a] = (short) Math.min(areaMinY[a], areaYs[a][k]);
					areaMaxX[a] = (short) Math.max(areaMaxX[a], areaXs[a][k]);
					areaMaxY[a] = (short) Math.max(areaMaxY[a], areaYs[a][k]);
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Does nothing when an image is already held; after unloadImage it reloads from the stored
	 * path.
	 */
	public final void loadImage() throws Exception {
		if (image == null) {
			image = Image.createImage(imagePath);
		}
	}

	public final void dispose() {
		unloadImage();
		int i;
		for (i = 0; i < platCols; ++i) {
			cells[i] = null;
		}
		cells = null;
		for (i = 0; i < areaCount; i++) {
			areaYs[i] = areaXs[i] = null;
		}
		areaXs = areaYs = null;
		areaMinX = areaMinY = areaMaxX = areaMaxY = null;
		System.gc();
	}

	/**
	 * worldX/worldY is where the map's top-left corner lands on the Graphics; only cells
	 * overlapping the clip are drawn.
	 */
	public final void drawAt(Graphics g, int worldX, int worldY) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		if (image == null) { // fill rect
			Widgets.fillColorRect(0, g, clipX, clipY, clipW, clipH);
			return;
		}

		int right = clipX + clipW;
		int bottom = clipY + clipH;

		// Map lies wholly outside the clip, so nothing is drawn.
		if ((worldX + pixelWidth <= clipX) || (worldY + pixelHeight <= clipY)
				|| (worldX >= right) || (worldY >= bottom)) {
			return;
		}

		// First visible column, e.g. worldX = 10, clipX = 50, cellWidth = 16 gives 40 / 16 = 2, so
		// startX = 42 and the partly covered cell is drawn too.
		int leftCol = worldX < clipX ? (clipX - worldX) / cellWidth : 0;
		int topRow = worldY < clipY ? (clipY - worldY) / cellHeight : 0;

		int startX = worldX + leftCol * cellWidth;
		int startY = worldY + topRow * cellHeight;
		int x;
		// Both loops stop at the grid edge or the clip edge, whichever comes first.
		for (int row = topRow; row < platRows && startY < bottom; row++) {
			x = startX;
			for (int col = leftCol; col < platCols && x < right; col++) {
				// Index to sheet position: with 8 element columns, index 19 is column 3, row 2.
				Widgets.drawImageFrame(image,
						cells[col][row] % elementCols,
						cells[col][row] / elementCols, cellWidth, cellHeight, g,
						x, startY, Graphics.LEFT | Graphics.TOP);
				x += cellWidth;
			}
			startY += cellHeight;
		}
	}

	public final void draw(Graphics g) {
		drawAt(g, viewX, viewY);
	}

	/**
	 * No bounds check; col comes first, matching the array layout.
	 */
	public short cellAt(int col, int row) {
		return cells[col][row];
	}

	/**
	 * Tests whether the point lies inside the polygon of the given area
	 * (even-odd crossing rule).
	 */
	public final boolean isInsideArea(int x, int y, int area) {
		// Bounds are inclusive; this early reject also keeps x and y in short range, so the int
		// products below cannot overflow.
		if (x < areaMinX[area] || y < areaMinY[area]) {
			return false;
		}
		if (x > areaMaxX[area] || y > areaMaxY[area]) {
			return false;
		}

		int crossings = 0; // intersect counter
		// Starting from point 0 while i runs from the last point down makes the first edge the
		// closing one, so every edge is visited once.
		short x1 = areaXs[area][0], x2, //
		y1 = areaYs[area][0], y2;
		for (int i = areaXs[area].length - 1; i >= 0; i--) {
			x2 = areaXs[area][i];
			y2 = areaYs[area][i];
			// Horizontal edges are skipped; the half-open y range counts a vertex shared by two
			// edges only once.
			if (y2 < y1) {
				if (y >= y2 && y < y1) {
					// A rightward ray from the point can only hit the edge if the point is left of
					// at least one endpoint; if it is left of both, it surely crosses.
					if (x < x2 || x < x1) {
						if (x < x2 && x < x1) {
							crossings = 1 - crossings;
						} else if ((x - x2) * (y1 - y2) < (y - y2) * (x1 - x2)) {
							crossings = 1 - crossings;
						}
					}
				}
			} else if (y2 > y1) {
				if (y >= y1 && y < y2) {
					if (x < x2 || x < x1) {
						if (x < x2 && x < x1) {
							crossings = 1 - crossings;
						} else if ((x - x2) * (y1 - y2) > (y - y2) * (x1 - x2)) {
							crossings = 1 - crossings;
						}
					}
				}
			}
			x1 = x2;
			y1 = y2;
		}
		// crossings toggles between 0 and 1, so 1 means an odd count, which is inside.
		return crossings == 1;
	}

	/**
	 * Until loadImage runs again, drawAt fills the clip with a color instead of tiles.
	 */
	public final void unloadImage() {
		image = null;
	}

	/**
	 * Sets the slide region, slide steps, track point and view bounds.
	 */
	public final void setSlideBounds(int t1x, int t1y, int t2x, int t2y,
			int tsx, int tsy,
			int tCx, int tCy, int tCX1, int tCY1, int tCX2, int tCY2) {
		// Only the slide region is checked for order; track bounds are stored as given.
		if (t1x > t2x || t1y > t2y) {
			throw new IllegalArgumentException("invalid slide bound");
		}
		slideMinX = t1x;
		slideMinY = t1y;
		slideMaxX = t2x;
		slideMaxY = t2y;
		slideStepX = tsx;
		slideStepY = tsy;
		trackX = tCx;
		trackY = tCy;
		trackMinX = tCX1;
		trackMinY = tCY1;
		trackMaxX = tCX2;
		trackMaxY = tCY2;
	}

	/**
	 * View is the track point minus the view size, clamped to [min, max] with max applied last,
	 * e.g. trackX 500, width 240, range 0..400 gives 260; the trackX and trackY parameters shadow
	 * the fields.
	 */
	public final boolean clampView(int viewWidth, int viewHeight, //
			int trackX,// track point
			int trackY, //
			int minX, int minY, int maxX, int maxY) {
		int x = Math.min(
				Math.max((trackX - viewWidth), minX)
				// min-most
				, maxX);
		int y = Math.min(Math.max((trackY - viewHeight), minY), maxY);
		if (x == viewX && y == viewY) {
			return false;
		}
		viewX = x;
		viewY = y;
		return true;
	}

	/**
	 * Uses the track point and bounds stored by setSlideBounds.
	 */
	public final boolean trackPoint(int viewWidth, int viewHeight) {
		return clampView(viewWidth, viewHeight, trackX, trackY, trackMinX,
				trackMinY, trackMaxX, trackMaxY);
	}

	/** Slides the view toward the given region, capped by the track bounds. */
	//@formatter:off
	public final boolean slideView(int viewWidth, int viewHeight, //
			int moveMinX, int moveMinY, int moveMaxX, int moveMaxY, //
			// Region
			int stepX, int stepY, // Step values
			int trackMinX, int trackMinY, int trackMaxX,
			int trackMaxY // Track capping
	) {
	//@formatter:on
		if (moveMinX > moveMaxX || moveMinY > moveMaxY) {
			throw new IllegalArgumentException("invalid tracking bound");
		}
		// Right and bottom edges of the view, compared with the region.
		int toX = viewWidth + viewX;
		int toY = viewHeight + viewY;
		int x = viewX;
		int y = viewY;
		// Moves by stepX, or by the whole gap when stepX <= 0, e.g. viewX 100, width 240, moveMinX
		// 400: step 0 gives 160, step 16 gives 116; trackMaxX caps it.
		if (toX < moveMinX) {
			x = Math.min(x + (stepX > 0 ? stepX : moveMinX - toX),
					trackMaxX);
		} else if (toX > moveMaxX) {
			x = Math.max(x - (stepX > 0 ? stepX : toX - moveMaxX),
					trackMinX);
		}
		if (toY < moveMinY) {
			y = Math.min(y + (stepY > 0 ? stepY : moveMinY - toY),
					trackMaxY);
		} else if (toY > moveMaxY) {
			y = Math.max(y - (stepY > 0 ? stepY : toY - moveMaxY),
					trackMinY);
		}
		// false means the view did not move.
		if (x == viewX && y == viewY) {
			return false;
		}
		viewX = x;
		viewY = y;
		return true;
	}

	/**
	 * Uses the region, steps and track bounds stored by setSlideBounds.
	 */
	public final boolean slideTowardTrack(int viewWidth, int viewHeight) {
		return slideView(viewWidth, viewHeight,
				slideMinX, slideMinY, slideMaxX, slideMaxY,
				slideStepX, slideStepY,
				trackMinX, trackMinY, trackMaxX, trackMaxY);
	}

}
