package midp;

import javax.microedition.lcdui.Graphics;

/**
 * Every method except release may throw a checked exception to its caller.
 */
public interface Layer {
	/**
	 * Updates the layer's state.
	 */
	void update() throws Exception;

	void paint(Graphics g) throws Exception;

	boolean isVisible() throws Exception;

	void release(boolean exiting);

}
