/*
 * Base for a game participant: each player holds the cell state it plays as and the GameLogic it
 * joined, and subclasses supply the turn and result callbacks. makeMove forwards to that game, so
 * setGame must run before any move.
 */
package vpoint.gameonline.logic;

public abstract class APlayer {
	private GameLogic game;

	public APlayer(GameLogic.CellState cs) {
		this.flag = cs;
	}

	protected GameLogic.CellState flag;

	public GameLogic.CellState getFlag() {
		return flag;
	}

	public void setFlag(GameLogic.CellState flag) {
		this.flag = flag;
	}

	public abstract void getTurn();

	public abstract void lose();

	public abstract void win();

	public abstract void nextTurn();

	public abstract void draw();

	public abstract String getName();

	public void setGame(GameLogic game) {
		this.game = game;
	}

	public GameLogic getGame() {
		return this.game;
	}

	public void makeMove(int from, int to) {
		if (game == null) {
			throw new NullPointerException("Game null");
		} else {
			game.makeMove(this, from, to);
		}
	}

	public void onGameStarting() {
	}
}
