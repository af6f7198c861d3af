/*
 * Holds the player's name and side flag and leaves every turn and result callback empty, so
 * nothing happens here when a turn is handed over or a game ends.
 */
package vpoint.gameonline.logic.players;

import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.GameLogic;

/**
 * A player whose moves come from the screen; the screens' subclasses add their part to each turn.
 */
public class Human extends APlayer {
	private String name;

	public Human(String name, GameLogic.CellState flag) {
		super(flag);
		this.name = name;
	}

	@Override
	public void getTurn() {
	}

	@Override
	public void lose() {
	}

	@Override
	public void win() {
	}

	@Override
	public void nextTurn() {
	}

	@Override
	public void draw() {
	}

	@Override
	public String getName() {
		return name;
	}
}
