/*
 * Callback for passing an alert message from the board.
 */
package vpoint.gameonline.actors;

public interface CheckerBoardListener {
	void CheckerBoardAlert(String msg);
}
