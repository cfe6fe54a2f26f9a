/*
 * Drives one match between three card stacks, the player's hand selection (stock) and two rounds
 * (pile2, pile3), which are linked into a ring. isVisible runs once per tick and walks a fixed
 * cycle: choose heads, deal with RoundLayer, play with Playing, show ResultLayer, then deal again
 * or return false when the match is finished. Each stage layer is released and set to null before
 * the next one is built. While the pause menu is open, it overlays the table and takes all input.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midp.BorderBox;
import midp.Layer;
import midp.OptionList;
import midp.Widgets;

final class Game implements Layer, Constants {
	Main main;
	private Image background;

	RoundLayer dealing;
	Playing playing;
	ResultLayer result;
	Game( Main main ) {
		this.main = main;

		stock = new HandSelection(this);
		pile2 = new GameRound(this);
		pile3 = new GameRound(this);

		// Each stack gets the other two as neighbours. This closes a three-way ring that Playing
		// walks through right and left.
		stock.linkNeighbours(pile3, pile2);
		pile2.linkNeighbours(stock, pile3);
		pile3.linkNeighbours(pile2, stock);

		cardRanks = new int[52];
		cardSuits = new int[52];

		pointers = new Pointers(this);
		renderer = new GameRenderer(pointers);
	}
	int multiplier;

	boolean busy;
	boolean finished;
	HandSelection stock;
	GameRound pile2;
	GameRound pile3;
	int[] cardRanks;
	int[] cardSuits;

	CardStack selectedPile;
	int moveStep;
	Pointers pointers;
	GameRenderer renderer;
	private BorderBox menu;//暂停选项

	/**
	 * Scans from the top card down and reports whether any of the first count cards matches both
	 * rank and suit. An empty pile gives false.
	 */
	boolean canPlace( CardStack pile, int rank, int suit ) {
		for ( int i = pile.count - 1; i >= 0; --i ) {
			if ( pile.ranks[i] == rank && pile.suits[i] == suit ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reloads the background, stack state and images, then forwards to whichever stage layer
	 * exists. Main calls it right after construction.
	 */
	public void update() throws Exception {
		background = Image.createImage("/gamebackground.png");

		stock.init();
		pile2.init();
		pile3.init();

		pointers.loadImages();
		renderer.loadImages();

		if ( dealing != null ) {
			dealing.update();
		}
		if ( playing != null ) {
			playing.update();
		}
		if ( result != null ) {
			result.update();
		}
	}

	public void paint(Graphics g) throws Exception {

		renderer.drawBackground(g);

		// A negative stock.selected means the heads are not chosen yet. Otherwise the three heads
		// are drawn at fixed x positions 106, 193 and 21.
		if ( stock.selected < 0 ) {
			stock.drawHand(pointers, g);
		} else {
			renderer.drawHead(stock.selected, g, 106, 3);
			renderer.drawHead(pile2.selected, g, 193, 3);
			renderer.drawHead(pile3.selected, g, 21, 3);
			renderer.drawCardCounts(stock, pile2, pile3, g);
		}
		// Stage layers are painted after the table, and the menu last, so each one overlays what
		// came before.
		if ( dealing != null ) {
			dealing.paint(g);
		}
		if ( playing != null ) {
			playing.paint(g);
		}
		if ( result != null ) {
			result.paint(g);
		}
		if ( menu != null ) {
			Widgets.drawWidget(menu, g, 0, 320, 36);
		}
	}

	public boolean isVisible() throws Exception {
		//暂停选项
		if ( menu != null ) {
			menu.handleInput(main);

			// Confirm picks an entry: 1 opens help, 2 opens about, 3 returns false to end the
			// match. Index 0 and other values just close the menu, as key3 does. Any other input
			// leaves the menu open.
			if ( main.centerTapped || main.key1Tapped ) {
				switch ( ( ( OptionList ) menu.child ).selectedIndex ) {
				//规则帮助
					case 1:
						main.helpIndex = 0;
						break;
					//关于牌霸
					case 2:
						main.aboutIndex = 0;
						main.showAbout = true;
						break;
					//退出游戏
					case 3:
						return false;
					default:
						break;
				}
			} else if ( !main.key3Tapped ) {
				return true;
			}

			menu.release();
			menu = null;

			System.gc();

			main.invalidateAll();
		} else if ( main.key1Tapped && result == null ) {
			System.out.println("pressMenu");
			System.gc();
			menu = Widgets.createBorderBox(Widgets.createOptionList(1,
																									false, true, 0, PAUSE_MENU_ITEMS));
			main.invalidateAll();
		}
		// START A ROUND
		else if ( stock.selected < 0 ) {
			if ( !stock.handleKeys(main) ) {
				return true;
			}

			// nextInt() >>> 1 clears the sign bit, so % 4 yields 0..3. Each loop rerolls until the
			// value differs from the heads already taken; for example, stock 2 and a roll of 2
			// retries.
			do {
				pile2.selected =
					( main.random.nextInt() >>> 1 ) % 4;
			} while ( pile2.selected == stock.selected );
			do {
				pile3.selected =
					( main.random.nextInt() >>> 1 ) % 4;
			} while ( pile3.selected == stock.selected || pile3.selected == pile2.selected );

			stock.clear();
			pile2.clear();
			pile3.clear();

			dealing = new RoundLayer(this);
			dealing.update();

			main.invalidateAll();
		} else if ( dealing != null ) {
			if ( dealing.isVisible() ) {
				return true;
			}
			dealing.release(true);
			dealing = null;

			System.gc();

			playing = new Playing(this);
			playing.update();

			main.invalidateAll();
		} else if ( playing != null ) {
			if ( playing.isVisible() ) {
				return true;
			}

			playing.release(true);
			playing = null;

			System.gc();

			// Playing clamps scores at zero, so the match ends once any stack has been driven to
			// zero.
			finished = stock.score <= 0 || pile2.score <= 0 || pile3.score <= 0;
			result = new ResultLayer(this, finished);
			result.update();

			main.invalidateAll();
		} else if ( !result.isVisible() ) {
			result.release(true);
			result = null;

			System.gc();

			// When the match is not finished, the stacks are cleared and a fresh round is dealt
			// without asking for heads again, because stock.selected stays set.
			if ( finished ) {
				return false;

			}

			stock.clear();
			pile2.clear();
			pile3.clear();

			dealing = new RoundLayer(this);
			dealing.update();

			main.invalidateAll();
		}
		return true;
	}

	public void release(boolean exiting) {

		stock.release(exiting);
		pile2.release(exiting);
		pile3.release(exiting);

		pointers.release(exiting);
		renderer.release(exiting);

		if ( dealing != null ) {
			dealing.release(exiting);
		}
		if ( playing != null ) {
			playing.release(exiting);
		}
		if ( result != null ) {
			result.release(exiting);
		}

		// Only an exiting release drops references. A non-exiting release leaves every field in
		// place.
		if ( exiting ) {
			main = null;
			if ( menu != null ) {
				menu.release();

			}
			menu = null;

			stock = null;
			pile2 = null;
			pile3 = null;
			selectedPile = null;

			cardRanks = null;
			cardSuits = null;

			pointers = null;
			renderer = null;

			dealing = null;
			playing = null;
			result = null;
		}
	}
}
