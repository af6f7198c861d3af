/*
 * Computer opponent that asks an XQWLightJava engine for moves on a background thread.
 * onGameStarting enables and initialises the engine; each getTurn scores the position, picks
 * search depth and search time from DEPTHS and TIMES (row by score, column by AI level), feeds the
 * opponent's last move to the engine and applies its reply through GameLogic.makeMove. The tag
 * counter lets stopSolving or a later getTurn discard a reply still being computed.
 */
package vpoint.gameonline.logic.players;

import vpoint.gameonline.Debug;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.screens.OptionScreen;

public class Computer extends Human {
	/**
	 * Score thresholds for the rows of DEPTHS and TIMES: getTurn takes the first row whose
	 * threshold the score meets, so a score of 5 uses row 2, and the last entry catches every
	 * score.
	 */
	private static final int[] EVAL_STEPS = { 20, 10, 0, -10, -20, Integer.MIN_VALUE };
	private static final int[][] DEPTHS = { { 3, 3, 3, 3, 4, 4 },
			{ 3, 3, 3, 4, 4, 5 }, { 3, 3, 3, 5, 5, 6 }, { 3, 4, 4, 6, 7, 8 },
			{ 3, 4, 5, 6, 7, 8 }, { 3, 4, 5, 6, 7, 8 } };
	private static final int[][] TIMES = { { 5, 5, 10, 10, 10, 10 },
			{ 5, 10, 10, 15, 15, 15 }, { 5, 10, 10, 15, 20, 20 },
			{ 5, 10, 15, 30, 30, 30 }, { 5, 10, 30, 45, 45, 45 },
			{ 5, 10, 30, 60, 60, 60 } };

	private OptionScreen.AILevel level;
	XQWLightJava m_xqwLight;

	public Computer(GameLogic.CellState flag, OptionScreen.AILevel level) {
		super("Computer", flag);
		this.level = level;
		m_xqwLight = new XQWLightJava();
	}

	@Override
	public void onGameStarting() {
		m_xqwLight.enableSearch();
		m_xqwLight.init_game(null, 'b');
	}

	volatile int tag;
	Thread thread;

	public void stopSolving() {
		tag = 0;
		if (thread != null) {
			try {
				m_xqwLight.disableSearch();
				thread.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setLevel(OptionScreen.AILevel level) {
		this.level = level;
	}

	int[] tmp = new int[2];
	int[] tmp2 = new int[2];

	@Override
	public void getTurn() {
		// Captures this turn's number before the thread starts, so the check before makeMove sees
		// any later getTurn or stopSolving.
		final int t = tag + 1;
		tag++;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GameLogic game = getGame();
				int eval = game.eval(Computer.this);
				for (int i = 0; i < EVAL_STEPS.length; i++) {
					if (eval >= EVAL_STEPS[i]) {
						Debug.log("eval: " + eval + ",depth: " + DEPTHS[i][level.getIndex()] + ",time: " + TIMES[i][level.getIndex()]);
						m_xqwLight.init_engine(DEPTHS[i][level.getIndex()]);
						m_xqwLight.set_search_time(TIMES[i][level.getIndex()]);
						break;
					}
				}

				GameLogic.Move m = game.getLastMove();
				game.toBoardCoord(m.from, tmp);
				game.toBoardCoord(m.to, tmp2);
				// Both squares become four digits, e.g. board (7,2) to (7,4) gives "7274"; the
				// engine's reply is read back one digit per character.
				String move = String.format("%1$d%2$d%3$d%4$d", tmp[0], tmp[1],
						tmp2[0], tmp2[1]);

				if (!m_xqwLight.on_human_move(move)) {
					Debug.log("human invalid move");
					return;
				}
				String s = m_xqwLight.generate_move();
				if (s == null || s.length() < 4) {
					Debug.log("empty move");
					return;
				}
				// only apply the move if no newer turn or stop has happened meanwhile
				if (Computer.this.tag == t) {
					game.makeMove(Computer.this,
							game.toSquareCoord(toCoordinate(s.charAt(0)),
									toCoordinate(s.charAt(1))),
							game.toSquareCoord(toCoordinate(s.charAt(2)),
									toCoordinate(s.charAt(3))));
				}

			}
		});
		thread.start();
	}

	private int toCoordinate(char c) {
		return c - '0';
	}

}
