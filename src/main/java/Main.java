/*
 * Top-level screen that shows a sequence of splash logos, then a cover menu with five entries, and
 * owns the Game while a match runs. isVisible is the per-tick handler and checks states in a fixed
 * priority: help pages, about text, top scores, pending game start, splash logos, and finally
 * either the cover menu or the running game. paint mirrors this order, drawing the game or the
 * cover first and then at most one overlay. Only the menu's last entry makes isVisible return
 * false.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midp.Midp;
import midp.Widget;
import midp.Widgets;

public final class Main extends Midp implements Constants {
	private Image logoImage;
	private Image arrowImage;
	private Image menuImage;
	/**
	 * logoIndex counts down from the last splash image to -1. At -1 the cover menu takes over.
	 */
	private int logoTimer, menuIndex, logoIndex = -1;
	int helpIndex = -1, aboutIndex = -1;
	private boolean upPressed, downPressed;

	private Game game;
	private TopScoresLayer topScreen;

	boolean startGame, unused, gameRunning, showAbout;
	int unusedCounter;

	public Main() {
		super(70);

		menuIndex = 0;
		upPressed = false;
		downPressed = false;
		unusedCounter = 0;

		// Each splash logo stays up for 28 ticks unless a key is pressed.
		logoTimer = 28;
		logoIndex = LOGO_IMAGES.length - 1;
	}


	private void loadImages() throws Exception {

		// Splash mode loads only the current logo. The cover images load only when no game is
		// running, and a load failure is printed, not thrown.
		if (logoIndex >= 0) {
			logoImage = Image.createImage(LOGO_IMAGES[logoIndex]);
		} else {
			if (game == null) {
				try {
					logoImage = Image.createImage("/cover.png");
					arrowImage = Image.createImage("/im.png");
					menuImage = Image.createImage("/menu.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only logoImage, which holds the logo or cover, is dropped. The arrow and menu images stay
	 * referenced.
	 */
	private void releaseImages() {
		logoImage = null;

		System.gc();
	}

	public void update() throws Exception {
		loadImages();

		if (game != null) {
			game.update();
		}
	}

	public void paint(Graphics g) throws Exception {
		if (game != null) {
			game.paint(g);
		} else {
			if (logoIndex >= 0) {
				Widgets.fillColorRect(LOGO_COLORS[logoIndex], g, 0, 0, 240, 320);
				g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			} else if (logoImage != null) {
				g.drawImage(logoImage, 120, 160,
							Graphics.HCENTER | Graphics.VCENTER);
				// A pressed flag shifts its arrow by 2 pixels for a single paint and is then
				// cleared, giving a brief nudge.
				if (!upPressed) {
					g.setClip(80, 270, 10, 12);
					g.drawImage(arrowImage, 80, 270, 0);
				} else {
					upPressed = false;
					g.setClip(78, 270, 10, 12);
					g.drawImage(arrowImage, 78, 270, 0);
				}
				if (downPressed) {
					downPressed = false;
					g.setClip(160, 270, 10, 12);
					g.drawImage(arrowImage, 160 - arrowImage.getWidth() / 2, 270, 0);
				} else {
					g.setClip(158, 270, 10, 12);
					g.drawImage(arrowImage, 158 - arrowImage.getWidth() / 2, 270, 0);
				}
				// The menu image is a vertical strip of 14-pixel rows shown through a 14-pixel
				// clip. For example, menuIndex 2 draws it at y 242, so rows 28 to 41 appear.
				g.setClip(110, 270, 100, 14);
				g.drawImage(menuImage, 110, 270 - 14 * menuIndex, 0);
				g.setClip(0, 0, 240, 320);
			}
		}
		// Each overlay is rebuilt on every paint and released right after drawing.
		if (helpIndex >= 0) {
			Widget w = Widgets.createOptionList(4, false, HELP_PAGES[helpIndex]);
			w = Widgets.createBorderBox(w);
			Widgets.drawCentered(w, g).release();
			System.gc();
		} else if (showAbout) {
			Widget w = Widgets.createOptionList(4, false, ABOUT_TEXT);
			w = Widgets.createBorderBox(w);
			Widgets.drawCentered(w, g).release();
			System.gc();
		} else if (topScreen != null) {
			System.out.println("in the top");
			topScreen.paint(g);
		} else if (startGame) {
			Widget w = Widgets.createOptionList(4, false, LOADING_TEXT);
			w = Widgets.createBorderBox(w);
			Widgets.drawCentered(w, g).release();
			System.gc();
		}
	}

	public boolean isVisible() throws Exception {
		if (helpIndex >= 0) {
			System.out.println("in the help");
			if (key3Tapped || centerTapped) {
				helpIndex = -1;
				showAbout = false;
				gameRunning = game != null;
				invalidateAll();
			} else {
				// Any key other than up moves forward one page and up moves back, both bounded by
				// the page count. key3 or center closes.
				if (helpIndex < HELP_PAGES.length - 1 && lastKey != 0 && !upTapped) {
					helpIndex++;
					System.out.println("Main.stateLoop()");
					invalidateAll();
				} else if (helpIndex > 0 && upTapped) {
					helpIndex--;
					invalidateAll();
				}
			}
			return true;
		} else if (showAbout) {
			System.out.println("in the about");
			if (key3Tapped || centerTapped) {
				aboutIndex = -1;
				showAbout = false;
				gameRunning = game != null;
				invalidateAll();
			} else {
				if (aboutIndex < ABOUT_TEXT.length - 1 && lastKey != 0 && !upTapped) {
					aboutIndex++;
					System.out.println("Main.stateLoop()");
					invalidateAll();
				} else if (aboutIndex > 0 && upTapped) {
					aboutIndex--;
					invalidateAll();
				}
			}
			return true;
		} else if (topScreen != null) {
			System.out.println("in the top");
			if (key3Tapped || centerTapped) {
				topScreen.release(true);
				topScreen = null;
				gameRunning = game != null;
				System.gc();
				invalidateAll();
			}
			return true;
		} else if (startGame) {
			System.out.println("in the in game");
			releaseImages();
			game = new Game(this);
			game.update();
			startGame = false;
			invalidateAll();
			return true;
		} else if (logoIndex >= 0) {
			System.out.println("in the logo");
			--logoTimer;
			// A key press skips the current logo. After the last logo, loadImages switches to the
			// cover images.
			if (lastKey != 0 || logoTimer <= 0) {
				logoTimer = 28;
				--logoIndex;
				releaseImages();
				loadImages();
				invalidateAll();
			}

			return true;
		}

		if (game == null) {
			System.out.println("in the game");
			invalidateAll();

			if (leftTapped) {
				upPressed = true;
				System.out.println("press the up");
				// Left and right wrap menuIndex through 0..4.
				--menuIndex;
				if (menuIndex < 0)
					menuIndex = 4;
			}
			if (rightTapped) {
				downPressed = true;
				System.out.println("press the down");
				++menuIndex;
				if (menuIndex > 4)
					menuIndex = 0;
			}
			// Entry 0 only sets startGame, so one frame shows the loading text before the next
			// tick builds the Game. Entry 4 returns false.
			if (key1Tapped || centerTapped) {
				switch (menuIndex) {
				case 0:
					startGame = true;
					break;
				case 1:
					System.out.println("isisis");
					topScreen = new TopScoresLayer(this, -1);
					topScreen.update();
					System.out.println("top is null");
					break;
				case 2:
					helpIndex = 0;
					break;
				case 3:
					aboutIndex = 0;
					showAbout = true;
					break;
				default:
					return false;
				}
				return true;
			}
		} else if (!game.isVisible()) {
			System.out.println("in the loop");
			game.release(true);
			game = null;
			System.gc();
			loadImages();
			invalidateAll();
		}

		return true;
	}

	public void release(boolean exiting) {
		releaseImages();

		if (game != null) {
			game.release(exiting);
		}

		if (topScreen != null) {
			topScreen.release(exiting);
		}

		if (exiting) {
			game = null;
			topScreen = null;
		}
	}
}
