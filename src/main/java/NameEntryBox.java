/*
 * Blocks the calling thread on a ten-character name box until OK is pressed, then restores the
 * previous screen and returns the text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class NameEntryBox extends TextBox implements CommandListener,
		Constants {
	private Main main;

	NameEntryBox(Main main) {
		super("上榜了！输入名字(最大10字符)", "", 10, 0);
		this.main = main;

		addCommand(new Command("确定", Command.OK, 0));
		setCommandListener(this);
	}

	public synchronized void commandAction(Command c, Displayable d) {
		notify();
	}

	synchronized String promptName() {
		Displayable d = Display.getDisplay(main).getCurrent();
		Display.getDisplay(main).setCurrent(this);

		try {
			// The notify in commandAction releases this wait.
			wait();
		} catch (Throwable t) {
		}

		Display.getDisplay(main).setCurrent(d);
		return getString();
	}
}
