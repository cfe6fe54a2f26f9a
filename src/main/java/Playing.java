/*
 * Runs the turn-by-turn play of one round across the three linked stacks. The stack holding rank
 * 0, suit 0 starts, checking stock, then pile2, and otherwise taking pile3. moveKind and moveSuit
 * hold the play to beat, and a stack whose moveRank is 0 passes. Each tick, isVisible counts down
 * a pause, resolves the last play after a short delay and hands the turn to current.right, or asks
 * the current stack for its move. It returns false once a stack empties and the scores are
 * settled.
 */
import javax.microedition.lcdui.Graphics;

import midp.Layer;

final class Playing implements Layer, Constants {
	private Game game;
	public CardStack current;
	int moveKind;
	int moveSuit;
	boolean passed;
	int wait;
	private int delay;

	/**
	 * A lay needs a rank in 0..78 and a suit in 0..12. On an open trick any nonzero rank goes.
	 * Otherwise the rank must equal moveKind with a higher suit, or be 0, which is a pass.
	 */
	boolean canLay( int rank, int suit ) {
		return 0 <= rank && rank <= 78
					 && 0 <= suit && suit <= 12 &&
					 ( isFirstMove() ? rank != 0 : ( rank == moveKind && suit > moveSuit ) || rank == 0 );
	}

	boolean isFirstMove() {
		return moveKind == 0;
	}

	Playing(Game game) {
		this.game = game;

		wait = 0;
		if (this.game.canPlace(this.game.stock, 0, 0)) {
			current = this.game.stock;
		}
		else if (this.game.canPlace(this.game.pile2, 0, 0)) {
			current = this.game.pile2;
		}
		else {
			current = this.game.pile3;
		}
		// A zero moveKind marks an open trick, as isFirstMove checks.
		moveKind = 0x0;
		moveSuit = -1;
		passed = false;

		this.game.stock.reset();
		this.game.pile2.reset();
		this.game.pile3.reset();

		current.onEnter();
	}

	public void update() {

	}

	public void paint( Graphics g ) {

		//小牌背
		game.renderer.drawComputerHand(
			game.pile2, g, 236, 170);
		game.renderer.drawComputerHand(
			game.pile3, g, 4, 170);

		//大牌背
		game.renderer.drawHand(game.stock, g);


		//计分板
		game.renderer.drawScores(
			game.stock, game.pile2, game.pile3, g);

		//牌名
		game.renderer.drawMultiplier(game, game.selectedPile, g);

		// 绘制花砖
		if (current == game.stock) {
			game.stock.drawTiles(g);
		}

		//新牌值牌面
		if (game.selectedPile == game.pile2) {

			game.renderer.drawBottomCards(game, 130, g);
		} else if (game.selectedPile == game.pile3) {

			game.renderer.drawBottomCards(game, 110, g);
		}



		// 绘玩家和牌
		if ( current == game.stock ) {
			System.out.println("11ren");
		} else if ( current == game.pile2 ) {
			System.out.println("11com1");
		} else if ( current == game.pile3 ) {
			System.out.println("11com2");
		}
		// Both neighbours are drawn before current, so its play paints on top.
		game.renderer.drawPlay(game, current.right, g);
		game.renderer.drawPlay(game, current.left, g);
		game.renderer.drawPlay(game, current, g);
	}

	public boolean isVisible() {
		// While wait is positive, play pauses; a center tap skips the rest of the pause.
		if ( wait > 0 ) {
			--wait;
			if ( game.main.centerTapped ) {
				wait = 0;

			}

			return true;
		}

		if ( delay > 0 ) {
			--delay;
			if ( delay == 0 ) {
				// A real play becomes the one to beat. A first pass is remembered, and a second
				// pass in a row clears every stack's move and opens a new trick.
				if ( current.moveRank != 0 ) {
					moveKind = current.moveRank;
					moveSuit = current.moveSuit;
					passed = false;
				} else if ( !passed ) {
					passed = true;
				} else {
					CardStack stock = game.stock;
					CardStack pile2 = game.pile2;
					CardStack pile3 = game.pile3;
					stock.moveRank = pile2.moveRank = pile3.moveRank = -1;
					stock.removeCount = pile2.removeCount = pile3.removeCount = 0;

					moveKind = 0;
					moveSuit = -1;
					passed = false;
				}

				// An empty stack ends the round. If it is the selectedPile, it gains twice
				// moveStep and each neighbour loses moveStep; otherwise the selectedPile loses
				// twice and the neighbours gain. With moveStep 3 that gives +6, -3, -3 or -6, +3,
				// +3, and every score stays at least 0.
				if ( current.count <= 0 ) {
					if ( current == game.selectedPile ) {
						game.selectedPile.scoreDelta = game.moveStep + game.moveStep;
						game.selectedPile.right.scoreDelta = -game.moveStep;
						game.selectedPile.left.scoreDelta = -game.moveStep;

						game.selectedPile.highlighted = true;
						game.selectedPile.right.highlighted = false;
						game.selectedPile.left.highlighted = false;
					} else {
						game.selectedPile.scoreDelta = -game.moveStep - game.moveStep;
						game.selectedPile.right.scoreDelta = game.moveStep;
						game.selectedPile.left.scoreDelta = game.moveStep;

						game.selectedPile.highlighted = false;
						game.selectedPile.right.highlighted = true;
						game.selectedPile.left.highlighted = true;
					}
					game.stock.score = Math.max(
																	game.stock.score + game.stock.scoreDelta, 0);
					game.pile2.score = Math.max(
																	game.pile2.score + game.pile2.scoreDelta, 0);
					game.pile3.score = Math.max(
																	game.pile3.score + game.pile3.scoreDelta, 0);

					return false;
				}

				current = current.right;
				current.onEnter();
				game.main.invalidateAll();
			}

			return true;
		}

		// canMove false means the stack has not chosen yet, so the tick ends without change.
		if ( !current.canMove(this) ) {
			return true;
		}

		// An illegal lay throws instead of being skipped.
		if ( !canLay(current.moveRank, current.moveSuit) ) {
			throw new RuntimeException("lay not allowed");
		}

		current.removeCards();

		// After a lay, 5 ticks pass before it is resolved and the turn moves on.
		delay = 5;
		game.main.invalidateAll();
		game.busy = false;
		return true;
	}

	public void release(boolean exiting) {

		// Only an exiting release drops the game and current references.
		if ( exiting ) {
			game = null;
			current = null;
		}
	}
}
