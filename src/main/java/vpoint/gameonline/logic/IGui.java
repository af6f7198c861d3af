/*
 * Callbacks a display implements to learn of moves, game start, game end and timeouts.
 */
package vpoint.gameonline.logic;

public interface IGui {
	public void move(APlayer player, GameLogic.Move move);

	public void onGameOver(APlayer winner, APlayer loser);

	public void onGameStarting();

	public void onTimeOver(APlayer player, float time);
}
