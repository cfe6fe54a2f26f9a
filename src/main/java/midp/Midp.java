/*
 * Runs a fixed-rate frame loop on its own thread as a MIDlet base class. Each frame it takes an
 * input snapshot from an InputCanvas, calls the subclass's isVisible to decide whether to keep
 * running, and repaints the gathered dirty rectangle. Subclasses supply update, paint, isVisible
 * and release. startApp, paintScene and the visibility check all lock this object, so lifecycle
 * changes and painting do not interleave.
 */
package midp;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class Midp
	extends MIDlet
	implements Layer, Runnable {
	/**
	 * Once set, this is never cleared; the lifecycle methods and the run loop return or stop as
	 * soon as it is true.
	 */
	private boolean destroyed;
	/**
	 * The four dirty fields form one bounding box, with left and top inclusive and right and
	 * bottom exclusive, and they are meaningful only while repaintPending is true.
	 */
	private int dirtyBottom;
	private int dirtyLeft;
	private int dirtyRight;
	private int dirtyTop;
	public boolean downHeld;
	public boolean leftHeld;
	public boolean centerHeld;
	public boolean rightHeld;
	public boolean upHeld;
	private long frameDelayMs;
	private boolean paused;
	public boolean key3Tapped;
	public int lastKey;
	public boolean downTapped;
	public boolean leftTapped;
	public boolean key1Tapped;
	public boolean centerTapped;
	public boolean rightTapped;
	public boolean upTapped;
	public final Random random = new Random();
	private InputCanvas canvas = new InputCanvas(this);
	private boolean repaintPending;

	protected Midp(long frameDelayMs) {
		this.frameDelayMs = frameDelayMs;
	}

	protected final void destroyApp(boolean unconditional) {
		// Both the platform and the run loop can call this method, and the guard keeps
		// release(true) and notifyDestroyed to a single run.
		if (destroyed) {
			return;
		}
		destroyed = true;
		release(true);
		notifyDestroyed();
		System.gc();
	}

	final synchronized void paintScene(Graphics graphics) {
		if (destroyed || paused) {
			return;
		}
		try {
			Widgets.clipTo(graphics, 0, 0, 240, 320);
			paint(graphics);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	protected final void pauseApp() {
		if (destroyed) {
			return;
		}
		paused = true;
	}

	public final void run() {
		while (!destroyed) {
			try {
				// While paused, the loop checks again every 500 ms instead of running frames;
				// startApp clears the flag to resume.
				if (paused) {
					Thread.sleep(500L);
					continue;
				}
				canvas.commitInput();
				long currentTimeMillis = System.currentTimeMillis();
				synchronized (this) {
					if (!isVisible()) {
						System.out.println("destroy");
						destroyApp(true);
					}
				}
				// pauseApp may have run during the steps above, so the loop frees resources with
				// release(false) before it goes back to waiting.
				if (paused) {
					release(false);
					System.gc();
					continue;
				}
				Thread.yield();
				if (repaintPending) {
					canvas.repaint(dirtyLeft, dirtyTop, dirtyRight
							- dirtyLeft, dirtyBottom - dirtyTop);
					repaintPending = false;
					canvas.serviceRepaints();
				}
				Thread.yield();
				
				long elapsed = System.currentTimeMillis() - currentTimeMillis;
				// The loop sleeps only for what is left of the frame budget: with frameDelayMs 50
				// and 12 ms spent, it sleeps 38 ms, and a frame that overran gets no sleep.
				if (frameDelayMs - elapsed > 0) {
					Thread.sleep(frameDelayMs - elapsed);
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			}
		}
	}

	protected final synchronized void startApp() {
		if (destroyed) {
			return;
		}
		try {
			update();
			// On a resume after a pause, only the flag is cleared, because the loop thread is
			// still running; the first start is the one that creates the thread. update runs on
			// every start.
			if (paused) {
				paused = false;
			} else {
				new Thread(this).start();
			}
			Display.getDisplay(this).setCurrent(canvas);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public abstract void update() throws Exception;

	public abstract void paint(Graphics graphics) throws Exception;
	public abstract boolean isVisible() throws Exception;
	public abstract void release(boolean exiting);

	public final void invalidateRect(int x, int y, int width, int height) {
		// Converts width and height into exclusive right and bottom edges for markDirty.
		markDirty(x, y, x + width, y + height);
	}

	public final void invalidateAll() {
		invalidateRect(0, 0, 240, 320);
	}

	/**
	 * Clamps the rectangle to the 240x320 screen and drops it if empty; otherwise it grows the
	 * pending box. For example, pending (10,10)-(50,50) plus (40,0)-(300,20) clamps the new one to
	 * (40,0)-(240,20) and gives (10,0)-(240,50).
	 */
	public final void markDirty(int left, int top, int right, int bottom) {
		int dirtyLeft = Math.max(left, 0);
		int dirtyTop = Math.max(top, 0);
		int dirtyRight = Math.min(right, 240);
		int dirtyBottom = Math.min(bottom, 320);
		if ((dirtyLeft < dirtyRight) && (dirtyTop < dirtyBottom)) {
			if (repaintPending) {
				this.dirtyLeft = Math.min(this.dirtyLeft, dirtyLeft);
				this.dirtyTop = Math.min(this.dirtyTop, dirtyTop);
				this.dirtyRight = Math.max(this.dirtyRight, dirtyRight);
				this.dirtyBottom = Math.max(this.dirtyBottom, dirtyBottom);
			} else {
				this.dirtyLeft = dirtyLeft;
				this.dirtyTop = dirtyTop;
				this.dirtyRight = dirtyRight;
				this.dirtyBottom = dirtyBottom;
				repaintPending = true;
			}
		}
	}
}
