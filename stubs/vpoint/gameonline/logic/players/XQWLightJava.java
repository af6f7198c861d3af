package vpoint.gameonline.logic.players;

import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.IGui;

/**
 * Stand-in for the outside Xiangqi search engine that Computer drives, written from its caller
 * with just the members it calls. It keeps its own position in a GameLogic, takes the rules (legal
 * moves, check, makeMove, undoMove) and the material eval from there, and searches with
 * alpha-beta, deepening one ply at a time. A move is four digits in GameLogic's board
 * coordinates: from x, from y, to x, to y.
 */
public class XQWLightJava implements IGui {
	private static final int MATE = 10000;

	private APlayer black = new Human("Black", GameLogic.CellState.Black);
	private APlayer white = new Human("White", GameLogic.CellState.White);
	private GameLogic logic = new GameLogic(this, black, white);
	private APlayer human = black;
	private APlayer engine = white;
	private volatile boolean searchEnabled = true;
	private int depth = 3;
	private long searchMillis = 5000;
	private long deadline;
	private GameLogic.Move best;
	private GameLogic.Move found;

	public void enableSearch() {
		searchEnabled = true;
	}

	public void disableSearch() {
		searchEnabled = false;
	}

	/**
	 * Starts the standard opening position; side names the human's side, 'b' for Black, and the
	 * engine plays the other one. The position argument is not read.
	 */
	public void init_game(String position, char side) {
		human = side == 'b' ? black : white;
		engine = human == black ? white : black;
		logic.startGame(true);
	}

	public void init_engine(int depth) {
		this.depth = depth;
	}

	public void set_search_time(int seconds) {
		searchMillis = seconds * 1000L;
	}

	/**
	 * Applies a legal move of the human's; an illegal or unreadable one changes nothing.
	 */
	public boolean on_human_move(String move) {
		if (move == null || !move.matches("\\d{4}")) {
			return false;
		}
		return logic.makeMove(human, square(move, 0), square(move, 2));
	}

	/**
	 * Picks the engine's move, applies it and returns it, or returns null when there is none or the
	 * search was stopped before its first depth was finished.
	 */
	public String generate_move() {
		deadline = System.currentTimeMillis() + searchMillis;
		found = null;
		for (int d = 1; d <= depth; d++) {
			best = null;
			search(engine, human, d, -MATE - 1, MATE + 1, true);
			if (stopped()) {
				break;
			}
			found = best;
		}
		if (found == null || !logic.makeMove(engine, found.from, found.to)) {
			return null;
		}
		int[] from = new int[2];
		int[] to = new int[2];
		logic.toBoardCoord(found.from, from);
		logic.toBoardCoord(found.to, to);
		return "" + from[0] + from[1] + to[0] + to[1];
	}

	/**
	 * The time ends the search only once a first depth is finished.
	 */
	private boolean stopped() {
		return !searchEnabled || (found != null && System.currentTimeMillis() > deadline);
	}

	/**
	 * Negamax with alpha-beta from side's point of view. At the root the last depth's best move is
	 * tried first, and the best move is kept in best. A side with no legal move is mated.
	 */
	private int search(APlayer side, APlayer other, int d, int alpha, int beta, boolean root) {
		if (d == 0) {
			return logic.eval(side);
		}
		Array<GameLogic.Move> moves = new Array<GameLogic.Move>();
		int color = side.getFlag() == GameLogic.CellState.Black ? GameLogic.COLOR_BLACK : GameLogic.COLOR_WHITE;
		for (int from = 0; from < GameLogic.MAX_X * GameLogic.MAX_Y; from++) {
			if (logic.getPieceValueByPosition(from) != GameLogic.NONE && logic.getColorByPosition(from) == color) {
				for (int to : logic.getPotentialNextPosition(from)) {
					GameLogic.Move m = new GameLogic.Move();
					m.from = from;
					m.to = to;
					if (root && found != null && from == found.from && to == found.to) {
						moves.insert(0, m);
					} else {
						moves.add(m);
					}
				}
			}
		}
		boolean any = false;
		for (GameLogic.Move m : moves) {
			if (!logic.makeMove(side, m.from, m.to)) {
				continue;
			}
			any = true;
			int score = -search(other, side, d - 1, -beta, -alpha, false);
			logic.undoMove();
			if (stopped()) {
				return alpha;
			}
			if (score > alpha) {
				alpha = score;
				if (root) {
					best = m;
				}
				if (alpha >= beta) {
					return alpha;
				}
			}
		}
		return any ? alpha : -MATE;
	}

	private int square(String move, int at) {
		return logic.toSquareCoord(move.charAt(at) - '0', move.charAt(at + 1) - '0');
	}

	@Override
	public void move(APlayer player, GameLogic.Move move) {
	}

	@Override
	public void onGameOver(APlayer winner, APlayer loser) {
	}

	@Override
	public void onGameStarting() {
	}

	@Override
	public void onTimeOver(APlayer player, float time) {
	}
}
