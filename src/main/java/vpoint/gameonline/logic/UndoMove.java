/*
 * Node of a doubly linked move history with an extra alternate-branch link.
 */
package vpoint.gameonline.logic;

public class UndoMove {
	UndoMove previous = null;
	UndoMove next = null;
	UndoMove alternatenext = null;

	int wm, wk, bm, bk;
}
