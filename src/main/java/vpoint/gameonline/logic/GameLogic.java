/*
 * Holds the board and rules of a Chinese-chess game on a 9 by 10 grid, where each square stores
 * one int that packs a piece code in the low three bits and a color bit above them. startGame
 * resets the board and hands the first turn to a player. makeMove validates a move with
 * getPotentialNextPosition plus a trial move tested by isCheck, records it with addMove and tells
 * the gui. nextLoop then settles a captured king or a side with no legal move, or passes the turn.
 * Moves form a doubly linked list whose tail is always an empty node, which getLastMove and
 * undoMove rely on; player1 is treated as black and player2 as white in results and validity
 * checks.
 */
package vpoint.gameonline.logic;

import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.Debug;

public class GameLogic  {
	/**
	 * Side flag carried by each player; Black maps to COLOR_BLACK and White to COLOR_WHITE
	 * wherever a player's color is needed.
	 */
	public enum CellState {
		Black, White
	};

	/**
	 * Bit 3 holds the color. Black is 0, so an empty square written as NONE with COLOR_BLACK reads
	 * back as black, and scans by color must also test for NONE or rely on empty squares listing
	 * no moves.
	 */
	public static final int COLOR_MASK = 0x8;
	public static final int COLOR_WHITE = 0x8;
	public static final int COLOR_BLACK = 0;

	/**
	 * Low three bits hold the piece code 0 to 7, with NONE (7) marking an empty square. Example: a
	 * white horse is HORSE | COLOR_WHITE = 5 | 8 = 13.
	 */
	public static final int PIECE_MASK = 0x7;
	public static final int KING = 0;
	public static final int ADVISOR = 1;
	public static final int ELEPHANT = 2;
	public static final int CHARIOT = 3;
	public static final int CANNON = 4;
	public static final int HORSE = 5;
	public static final int PAWN = 6;
	public static final int NONE = 7;

	/**
	 * A square number is y * MAX_X + x, so square 22 is column 4 of row 2.
	 */
	public static final int MAX_X = 9;
	public static final int MAX_Y = 10;
	
	/**
	 * Indexed by piece code, so entry 7 is what print and getName show for an empty square.
	 */
	private static final String[] NAMES = { "   King   ", " Advisor  ", " Elephant ", " Chariot  ", "  Cannon  ", "  Horse   ", "   Pawn   ", "     x    " };

	/**
	 * Material weights indexed by piece code and used by eval; there is no entry for NONE, so
	 * callers skip empty squares before indexing.
	 */
	public static final int[] EVAL_VALUES = { // K, A, E, C, C, H, P
		0, // KING
		3, // A
		5, // E
		20, // C
		14, // C
		13, // H
		1, // Pawn
	};

	/**
	 * Set by gameLoop and swapped back by undoMove.
	 */
	private APlayer currentPlayer;
	APlayer player1, player2;
	private boolean gameOver;
	/**
	 * Empty tail node of the move list; its prev is the last recorded move.
	 */
	private Move move;
	private int[][] boards = new int[MAX_X][MAX_Y];
	/**
	 * Scratch buffer filled by toBoardCoord. Many methods overwrite it, getPotentialNextPosition
	 * among them, so it must be read right after it is filled.
	 */
	int[] tmp = new int[2];
	private IGui gui;

	/**
	 * Rejects null collaborators up front and links both players back to this game before any
	 * start.
	 */
	public GameLogic(IGui gui, APlayer player1, APlayer player2) {
		if (gui == null) throw new NullPointerException("gui null");
		if (player1 == null) throw new NullPointerException("player1 null");
		if (player2 == null) throw new NullPointerException("player2 null");
		this.gui = gui;
		this.player1 = player1;
		this.player2 = player2;
		player1.setGame(this);
		player2.setGame(this);
	}

	/**
	 * Decodes a square number: for 22, y = 22 / 9 = 2 and x = 22 % 9 = 4. There is no range check,
	 * so a bad number throws from the array access.
	 */
	public int getValue(int position) {
		int y = position / MAX_X;
		int x = position % MAX_X;
		return boards[x][y];
	}

	public int getValue(int x, int y) {
		return boards[x][y];
	}

	public int getPieceValueByPosition(int position) {
		int value = getValue(position);
		return value & PIECE_MASK;
	}

	public int getPieceValueByValue(int value) {
		return value & PIECE_MASK;
	}

	public int getPieceValue(int x, int y) {
		return getValue(x, y) & PIECE_MASK;
	}

	public int getColorByPosition(int position) {
		int value = getValue(position);
		return value & COLOR_MASK;
	}

	public int getColorByValue(int value) {
		return value & COLOR_MASK;
	}

	public int getColor(int x, int y) {
		return getValue(x, y) & COLOR_MASK;
	}

	/**
	 * ORs the two codes, so it expects a piece code from 0 to 7 and a color of 0 or 8; other
	 * values would spill into each other's bits.
	 */
	public void setValue(int x, int y, int pieceValue, int colorValue) {
		int value = 0;
		value |= (pieceValue);
		value |= colorValue;
		boards[x][y] = value;
	}

	public void setValue(int position, int pieceValue, int colorValue) {
		int y = position / MAX_X;
		int x = position % MAX_X;
		setValue(x, y, pieceValue, colorValue);
	}

	/**
	 * Stores a packed value unchanged, as undoMove does with the values saved in a Move.
	 */
	public void setValue(int position, int value) {
		int y = position / MAX_X;
		int x = position % MAX_X;
		boards[x][y] = value;
	}

	/**
	 * The move list and board are reset before the players and gui hear of the start, and the
	 * first turn is handed out last.
	 */
	public void startGame(boolean player1First) {
		this.gameOver = false;
		this.move = new Move();
		resetBoard();
		player1.onGameStarting();
		player2.onGameStarting();
		gui.onGameStarting();
		gameLoop(player1First);
	}

	/**
	 * Every square is first set to NONE so pieces left from a previous game vanish; black then
	 * fills rows 0 to 3 and white rows 6 to 9.
	 */
	private void resetBoard() {
		for (int x = 0; x < MAX_X; x++) {
			for (int y = 0; y < MAX_Y; y++) {
				setValue(x, y, NONE, COLOR_BLACK);
			} // for2
		} // for1

		int color = COLOR_BLACK;
		setValue(4, 0, KING, color);
		setValue(3, 0, ADVISOR, color);
		setValue(5, 0, ADVISOR, color);
		setValue(2, 0, ELEPHANT, color);
		setValue(6, 0, ELEPHANT, color);
		setValue(1, 0, HORSE, color);
		setValue(7, 0, HORSE, color);
		setValue(0, 0, CHARIOT, color);
		setValue(8, 0, CHARIOT, color);
		setValue(1, 2, CANNON, color);
		setValue(7, 2, CANNON, color);

		// Pawns go on columns 0, 2, 4, 6 and 8; after 8 the counter becomes 10 and the loop ends.
		for (short i = 0; i < 10; i += 2) {
			setValue(i, 3, PAWN, color);
		} // for3

		color = COLOR_WHITE;
		setValue(4, 9, KING, color);
		setValue(3, 9, ADVISOR, color);
		setValue(5, 9, ADVISOR, color);
		setValue(2, 9, ELEPHANT, color);
		setValue(6, 9, ELEPHANT, color);
		setValue(1, 9, HORSE, color);
		setValue(7, 9, HORSE, color);
		setValue(0, 9, CHARIOT, color);
		setValue(8, 9, CHARIOT, color);
		setValue(1, 7, CANNON, color);
		setValue(7, 7, CANNON, color);

		for (short i = 0; i < 10; i += 2) {
			setValue(i, 6, PAWN, color);
		} // for3
	}

	public APlayer getCurrent() {
		return currentPlayer;
	}

	/**
	 * Records the current player before calling getTurn, so a player acting inside getTurn is
	 * already the current one.
	 */
	private void gameLoop(boolean player1Turn) {
		if (player1Turn) {
			currentPlayer = player1;
			player1.getTurn();
		} else {
			currentPlayer = player2;
			player2.getTurn();
		}
	}

	/**
	 * Returns false without touching the board when the game is over or the move fails
	 * isValidMove. Piece ownership is checked through the player's flag. It does not pass the
	 * turn; nextLoop does.
	 */
	public boolean makeMove(APlayer player, int from, int to) {
		boolean moved = false;
		if (!gameOver) {
			Debug.log("move from: " + from + ", to: " + to);

			boolean valid = isValidMove(player, from, to);

			if (valid) {
				// addMove applies the move to the board and returns the recorded node, which is
				// what the gui receives.
				GameLogic.Move move = addMove(player, from, to);
				gui.move(player, move);
				moved = true;
			} else {
				Debug.log("not valid");
			}
		}
		return moved;
	}

	/**
	 * Passes the turn to the opposite color. If the last move took a king, the result is settled;
	 * otherwise, a side with no legal move loses. Either result ends the game.
	 */
	public void nextLoop() {
		boolean player1Turn = false;
		currentPlayer.nextTurn();
		// isEnd reads move.prev, so at least one move must have been recorded since startGame.
		if (isEnd()) {
			checkResult();
		} else {
			// The side to move next is the color opposite the flag of the player who just moved.
			int colorNext = (currentPlayer.flag == CellState.Black ? COLOR_WHITE
					: COLOR_BLACK);
			if (canMove(colorNext)) {
				// Alternates turns: after player1 moves, player1Turn is false and player2 plays;
				// otherwise true gives the turn to player1.
				gameLoop(currentPlayer == player1 ? player1Turn : true);
			} else {
				gameOver = true;
				// The side that cannot move loses; black is player1 and white is player2.
				if (colorNext == COLOR_BLACK) {
					player1.lose();
					player2.win();
					gui.onGameOver(player2, player1);
				} else {
					player1.win();
					player2.lose();
					gui.onGameOver(player1, player2);
				}
			}
		}
	}

	/**
	 * toValue is what stood on the target square before the last move, so a king there means that
	 * king was just captured.
	 */
	private boolean isEnd() {
		Move prev = move.prev;
		return getPieceValueByValue(prev.toValue) == KING;
	}

	/**
	 * Stops at the first destination that passes isValidMove, which also rejects moves leaving the
	 * own king attacked. Black moves are validated as player1 and white moves as player2.
	 */
	private boolean canMove(int color) {
		for (int x = 0; x < MAX_X; x++) {
			for (int y = 0; y < MAX_Y; y++) {
				if (getColor(x, y) == color && getPieceValue(x, y) != NONE) {
					Array<Integer> potential = getPotentialNextPosition(toSquareCoord(x, y));
					if (potential.size > 0) {
						int from = toSquareCoord(x, y);
						for (int to : potential) {
							if (isValidMove(color==COLOR_BLACK?player1:player2, from, to)) return true;
						}
					}
				}
			}
		}
		return false;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * Ends the game without looking at the board, such as when a timer runs out; timeRemain goes
	 * straight to the gui.
	 */
	public void forceOver(APlayer win, float timeRemain, APlayer lose) {
		gameOver = true;
		currentPlayer.nextTurn();
		win.win();
		lose.lose();
		gui.onTimeOver(win, timeRemain);
	}

	/**
	 * The color of the captured king decides the result: a black king taken means player1 loses.
	 * Nothing changes if the last move took no king.
	 */
	public void checkResult() {
		Move prev = move.prev;
		if (getPieceValueByValue(prev.toValue) == KING) {
			gameOver = true;
			int color = getColorByValue(prev.toValue);
			if (color == COLOR_BLACK) {
				player1.lose();
				player2.win();
				gui.onGameOver(player2, player1);
			} else {
				player1.win();
				player2.lose();
				gui.onGameOver(player1, player2);
			}
		}
	}

	/**
	 * Checks only the range 0 to 89.
	 */
	public boolean isValid(int position) {
		return position >= 0 && position < (MAX_X * MAX_Y);
	}

	public boolean isValid(int x, int y) {
		return x >= 0 && x < MAX_X && y >= 0 && y < MAX_Y;
	}

	public boolean isInsidePalace(int color, int position) {
		toBoardCoord(position, tmp);
		return isInsidePalace(color, tmp[0], tmp[1]);
	}

	/**
	 * Palaces are columns 3 to 5 in rows 0 to 2 for black and rows 7 to 9 for white; any other
	 * color value yields false.
	 */
	public boolean isInsidePalace(int color, int x, int y) {
		boolean inside = true;
		switch (color) {
		case COLOR_BLACK:
			inside = x >= 3 && x <= 5 && y >= 0 && y <= 2;
			break;
		case COLOR_WHITE:
			inside = x >= 3 && x <= 5 && y >= 7 && y <= 9;
			break;
		default:
			inside = false;
		}

		return inside;
	}

	public boolean isInsideCountry(int color, int position) {
		toBoardCoord(position, tmp);
		return isInsideCountry(color, tmp[0], tmp[1]);
	}

	/**
	 * Own half is rows 0 to 4 for black and rows 5 to 9 for any other color value.
	 */
	public boolean isInsideCountry(int color, int x, int y) {
		boolean inside = true;
		if (color == COLOR_BLACK) {
			inside = (y >= 0 && y <= 4);
		} else {
			inside = (y >= 5 && y <= 9);
		}
		return inside;
	}

	/**
	 * True for empty squares and enemy pieces; the NONE test is needed because empty squares carry
	 * the black color bit.
	 */
	private boolean isNoneOrOpponent(int color, int x, int y) {
		return (getPieceValue(x, y) == NONE || getColor(x, y) != color);
	}

	private boolean isNone(int x, int y) {
		return getPieceValue(x, y) == NONE;
	}

	/**
	 * @return {@code true} if (x, y) holds a piece whose color differs from
	 *         {@code color}
	 */
	private boolean isOpponent(int color, int x, int y) {
		return getPieceValue(x, y) != NONE && getColor(x, y) != color;
	}

	public String getName(int position) {
		return NAMES[getPieceValueByPosition(position)];
	}

	/**
	 * Lists destination squares by the piece's movement rules, captures included, without checking
	 * whether the mover's own king ends up attacked; isValidMove adds that check. An empty square
	 * gives an empty list. In every test isValid comes first, so the later board reads never index
	 * outside the array.
	 */
	public Array<Integer> getPotentialNextPosition(int from) {
		int pieceValue = getPieceValueByPosition(from);
		Array<Integer> result;
		if (pieceValue == NONE) {
			result = new Array<Integer>();
		} else {
			int color = getColorByPosition(from);

			toBoardCoord(from, tmp);
			int x = tmp[0];
			int y = tmp[1];

			result = new Array<Integer>();
			switch (pieceValue) {
			case PAWN:
				// On its own half a pawn only steps forward, which is y + 1 for black and y - 1
				// for white; after crossing it may also step sideways.
				if (isInsideCountry(color, x, y)) {
					switch (color) {
					case COLOR_BLACK:
						if (isValid(x, y + 1)
								&& isNoneOrOpponent(color, x, y + 1))
							result.add(toSquareCoord(x, y + 1));
						break;
					case COLOR_WHITE:
						if (isValid(x, y - 1)
								&& isNoneOrOpponent(color, x, y - 1))
							result.add(toSquareCoord(x, y - 1));
						break;
					}
				} else {
					switch (color) {
					case COLOR_BLACK:
						if (isValid(x, y + 1)
								&& isNoneOrOpponent(color, x, y + 1))
							result.add(toSquareCoord(x, y + 1));
						if (isValid(x - 1, y)
								&& isNoneOrOpponent(color, x - 1, y))
							result.add(toSquareCoord(x - 1, y));
						if (isValid(x + 1, y)
								&& isNoneOrOpponent(color, x + 1, y))
							result.add(toSquareCoord(x + 1, y));
						break;
					case COLOR_WHITE:
						if (isValid(x, y - 1)
								&& isNoneOrOpponent(color, x, y - 1))
							result.add(toSquareCoord(x, y - 1));
						if (isValid(x - 1, y)
								&& isNoneOrOpponent(color, x - 1, y))
							result.add(toSquareCoord(x - 1, y));
						if (isValid(x + 1, y)
								&& isNoneOrOpponent(color, x + 1, y))
							result.add(toSquareCoord(x + 1, y));
						break;
					}
				}
				break;
			case HORSE:
				// Each jump is one orthogonal plus one diagonal step, blocked when the orthogonal
				// square next to the horse is occupied. That square lies between the horse and a
				// target already checked by isValid, so it is inside the board too.
				if (isValid(x + 2, y - 1) && isNoneOrOpponent(color, x + 2, y - 1) && isNone(x + 1, y))
					result.add(toSquareCoord(x + 2, y - 1));
				if (isValid(x + 2, y + 1) && isNoneOrOpponent(color, x + 2, y + 1) && isNone(x + 1, y))
					result.add(toSquareCoord(x + 2, y + 1));
				if (isValid(x + 1, y - 2) && isNoneOrOpponent(color, x + 1, y - 2) && isNone(x, y - 1))
					result.add(toSquareCoord(x + 1, y - 2));
				if (isValid(x + 1, y + 2) && isNoneOrOpponent(color, x + 1, y + 2) && isNone(x, y + 1))
					result.add(toSquareCoord(x + 1, y + 2));
				if (isValid(x - 2, y - 1) && isNoneOrOpponent(color, x - 2, y - 1) && isNone(x - 1, y))
					result.add(toSquareCoord(x - 2, y - 1));
				if (isValid(x - 2, y + 1) && isNoneOrOpponent(color, x - 2, y + 1) && isNone(x - 1, y))
					result.add(toSquareCoord(x - 2, y + 1));
				if (isValid(x - 1, y - 2) && isNoneOrOpponent(color, x - 1, y - 2) && isNone(x, y - 1))
					result.add(toSquareCoord(x - 1, y - 2));
				if (isValid(x - 1, y + 2) && isNoneOrOpponent(color, x - 1, y + 2) && isNone(x, y + 1))
					result.add(toSquareCoord(x - 1, y + 2));
				break;
			case ELEPHANT:
				// Two squares diagonally, never leaving its own half, and blocked when the
				// midpoint is occupied.
				if (isValid(x - 2, y - 2) && isInsideCountry(color, x - 2, y - 2) &&
					isNoneOrOpponent(color, x - 2, y - 2) && isNone(x - 1, y - 1))
					result.add(toSquareCoord(x - 2, y - 2));
				if (isValid(x + 2, y + 2) && isInsideCountry(color, x + 2, y + 2) &&
					isNoneOrOpponent(color, x + 2, y + 2) && isNone(x + 1, y + 1))
					result.add(toSquareCoord(x + 2, y + 2));
				if (isValid(x - 2, y + 2) && isInsideCountry(color, x - 2, y + 2) &&
					isNoneOrOpponent(color, x - 2, y + 2) && isNone(x - 1, y + 1))
					result.add(toSquareCoord(x - 2, y + 2));
				if (isValid(x + 2, y - 2) && isInsideCountry(color, x + 2, y - 2) &&
					isNoneOrOpponent(color, x + 2, y - 2) && isNone(x + 1, y - 1))
					result.add(toSquareCoord(x + 2, y - 2));
				break;
			case ADVISOR:
				// One diagonal step that must stay inside the palace.
				if (isValid(x - 1, y - 1) && isInsidePalace(color, x - 1, y - 1) && isNoneOrOpponent(color, x - 1, y - 1))
					result.add(toSquareCoord(x - 1, y - 1));
				if (isValid(x + 1, y + 1) && isInsidePalace(color, x + 1, y + 1) && isNoneOrOpponent(color, x + 1, y + 1))
					result.add(toSquareCoord(x + 1, y + 1));
				if (isValid(x - 1, y + 1) && isInsidePalace(color, x - 1, y + 1) && isNoneOrOpponent(color, x - 1, y + 1))
					result.add(toSquareCoord(x - 1, y + 1));
				if (isValid(x + 1, y - 1) && isInsidePalace(color, x + 1, y - 1) && isNoneOrOpponent(color, x + 1, y - 1))
					result.add(toSquareCoord(x + 1, y - 1));
				break;
			case KING:
				// One orthogonal step that must stay inside the palace.
				if (isValid(x - 1, y) && isInsidePalace(color, x - 1, y) && isNoneOrOpponent(color, x - 1, y))
					result.add(toSquareCoord(x - 1, y));
				if (isValid(x + 1, y) && isInsidePalace(color, x + 1, y) && isNoneOrOpponent(color, x + 1, y))
					result.add(toSquareCoord(x + 1, y));
				if (isValid(x, y - 1) && isInsidePalace(color, x, y - 1) && isNoneOrOpponent(color, x, y - 1))
					result.add(toSquareCoord(x, y - 1));
				if (isValid(x, y + 1) && isInsidePalace(color, x, y + 1) && isNoneOrOpponent(color, x, y + 1))
					result.add(toSquareCoord(x, y + 1));
				break;
			case CHARIOT: {
					// Each direction adds empty squares up to the first piece, which is added only
					// if it is an opponent, then stops.
					int i = x + 1; //Right
					while (i < MAX_X) {
						if (isNone(i, y)) 
							result.add(toSquareCoord(i, y));
						else {
							if (isOpponent(color, i, y)) 
								result.add(toSquareCoord(i, y));
							break;
						}
						i++;
					}
					
					i = x - 1; //Left
					while (i >= 0) {
						if (isNone(i, y)) 
							result.add(toSquareCoord(i, y));
						else {
							if (isOpponent(color, i, y)) 
								result.add(toSquareCoord(i, y));
							break;
						}
						i--;
					}
					
					int j = y + 1; //Up
					while (j < MAX_Y) {
						if (isNone(x, j)) 
							result.add(toSquareCoord(x, j));
						else {
							if (isOpponent(color, x, j)) 
								result.add(toSquareCoord(x, j));
							break;
						}
						j++;
					}
					
					j = y - 1; //Down
					while (j >= 0) {
						if (isNone(x, j)) 
							result.add(toSquareCoord(x, j));
						else {
							if (isOpponent(color, x, j)) 
								result.add(toSquareCoord(x, j));
							break;
						}
						j--;
					}
				}
				break;
			case CANNON: {
					// count is the number of pieces passed in the current direction. While it is
					// 0, empty squares are moves; the first piece of either color becomes the
					// screen, empty squares beyond it are skipped, and the next piece ends the
					// scan and is added only if it is an opponent. Example: a cannon at x 1 with
					// its own piece at x 4 and an opponent at x 6 lists 2, 3 and 6.
					int count = 0;
					for (int i = x + 1; i < MAX_X; i++) { //Right
						if (isNone(i, y)) {
							if (count == 0) result.add(toSquareCoord(i, y));
						} else {
							if (isOpponent(color, i, y)) {
								if (count == 1) {
									result.add(toSquareCoord(i, y));
									break;
								} else count++;
							} else {
								count++;
							}
							if (count >= 2) break;
						}
					}
					
					count = 0;
					for (int i = x - 1; i >= 0; i--) { //Left
						if (isNone(i, y)) {
							if (count == 0) result.add(toSquareCoord(i, y));
						} else {
							if (isOpponent(color, i, y)) {
								if (count == 1) {
									result.add(toSquareCoord(i, y));
									break;
								} else count++;
							} else {
								count++;
							}
							if (count >= 2) break;
						}
					}

					count = 0;
					for (int j = y + 1; j < MAX_Y; j++) { //Up
						if (isNone(x, j)) { 
							if (count == 0) result.add(toSquareCoord(x, j));
						} else {
							if (isOpponent(color, x, j)) {
								if (count == 1) {
									result.add(toSquareCoord(x, j));
									break;
								} else count++;
							} else {
								count++;
							}
							if (count >= 2) break;
						}
					}
					
					count = 0;
					for (int j = y - 1; j >= 0; j--) { //Down
						if (isNone(x, j)) {
							if (count == 0) result.add(toSquareCoord(x, j));
						} else {
							if (isOpponent(color, x, j)) {
								if (count == 1) {
									result.add(toSquareCoord(x, j));
									break;
								} else count++;
							} else {
								count++;
							}
							if (count >= 2) break;
						}
					}
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Inverse of toBoardCoord: (4, 2) gives 2 * 9 + 4 = 22.
	 */
	public int toSquareCoord(int x, int y) {
		return y * MAX_X + x;
	}

	public void toBoardCoord(int position, int[] out) {
		int y = position / MAX_X;
		int x = position % MAX_X;
		out[0] = x;
		out[1] = y;
	}

	/**
	 * Valid when the piece at from matches the player's flag, to is among its listed destinations,
	 * and a trial move leaves that color's king unattacked.
	 */
	private boolean isValidMove(APlayer player, int from, int to) {
		boolean valid = false;
		int pieceValue = getPieceValueByPosition(from);
		if (pieceValue != NONE) {
			int colorValue = getColorByPosition(from);

			// A piece of the other color leaves valid false.
			if ((player.flag == CellState.Black && colorValue == COLOR_WHITE)
					|| (player.flag == CellState.White && colorValue == COLOR_BLACK)) {
			} else {
				Array<Integer> potential = getPotentialNextPosition(from);
				if (potential.contains(to, false)) {
					int color = getColorByPosition(from);
					int fromValue = getValue(from);
					int toValue = getValue(to);
					// The trial move is made directly on the board so isCheck sees the new
					// position; both squares are restored in either branch, leaving the board as
					// it was.
					setValue(from, NONE, COLOR_BLACK);
					toBoardCoord(to, tmp);
					boards[tmp[0]][tmp[1]] = fromValue;

					if (isCheck(color)) {
						// tmp is refilled because isCheck overwrote it through
						// getPotentialNextPosition.
						toBoardCoord(to, tmp);
						boards[tmp[0]][tmp[1]] = toValue;
						toBoardCoord(from, tmp);
						boards[tmp[0]][tmp[1]] = fromValue;
					} else {
						toBoardCoord(to, tmp);
						boards[tmp[0]][tmp[1]] = toValue;
						toBoardCoord(from, tmp);
						boards[tmp[0]][tmp[1]] = fromValue;
						valid = true;
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Rows print from y 9 down to 0, black names in lower case and white in upper; empty squares
	 * read as black, so they show a lower-case x.
	 */
	public void print() {
		String s;
		String log = "\n";
		for (int j = MAX_Y - 1; j >= 0; j--) {
			for (int i = 0; i < MAX_X; i++) {
				int color = getColor(i, j);
				int piece = getPieceValue(i, j);
				s = (color == COLOR_BLACK ? NAMES[piece].toLowerCase() : NAMES[piece]
						.toUpperCase());
				log += s;
			}
			log += "\n";
		}
		Debug.log(log);
	}

	/**
	 * A color is in check when any enemy piece lists a king's square among its destinations. Those
	 * lists hold only empty or opponent squares, so that king is of the given color. The labelled
	 * break stops at the first hit.
	 */
	private boolean isCheck(int color) {
		boolean r = false;
		int enemyColor = (color == COLOR_BLACK ? COLOR_WHITE : COLOR_BLACK);
		forx:
		for (int x = 0; x < MAX_X; x++) {
			for (int y = 0; y < MAX_Y; y++) {
				if (getColor(x, y) == enemyColor) {
					Array<Integer> potential = getPotentialNextPosition(toSquareCoord(x, y));
					for (int p : potential) {
						if (getPieceValueByPosition(p) == KING) {
							r = true;
							break forx;
						}
					}
				}
			}
		}
		return r;
	}

	/**
	 * Node of the doubly linked move history. fromValue and toValue are the packed values of both
	 * squares before the move, which undoMove writes back; isChecked tells whether the mover's
	 * pieces then reached a king.
	 */
	public static class Move {
		public int from;
		public int to;
		public int fromValue;
		public int toValue;
		public boolean isChecked;
		public Move next;
		public Move prev;
	}

	/**
	 * Null before the first move of a game.
	 */
	public Move getLastMove() {
		return move.prev;
	}

	/**
	 * Fills the current tail node, applies the move to the board, and sets isChecked when any
	 * piece of the mover's color can now reach a king's square. It then appends a new empty tail
	 * and returns the filled node.
	 */
	private Move addMove(APlayer player, int from, int to) {
		toBoardCoord(from, tmp);
		int value = getValue(tmp[0],tmp[1]);
		setValue(tmp[0],tmp[1], NONE, COLOR_BLACK);
		
		move.from = from;
		move.to = to;
		// Read before the target square is overwritten, so it keeps the captured piece or the
		// empty value.
		move.toValue = getValue(to);
		move.fromValue = value;
		move.isChecked = false;
		
		toBoardCoord(to, tmp);
		boards[tmp[0]][tmp[1]] = value;

		int color = getColor(tmp[0], tmp[1]);
		
		for (int i = 0; i < MAX_X; i++)  {
			for (int j = 0; j < MAX_Y; j++) {
				// Empty squares also read as black, but they list no destinations, so they add
				// nothing.
				if (getColor(i, j) == color) {
					Array<Integer> potential = getPotentialNextPosition(toSquareCoord(i, j));
					for (int p : potential) {
						if (getPieceValueByPosition(p) == KING) {
							move.isChecked = true;
							Move newMove = new Move();
							move.next = newMove;
							newMove.prev = move;
							move = newMove;
							return move.prev;
						}
					}
				}
			}
		}

		Move newMove = new Move();
		move.next = newMove;
		newMove.prev = move;
		move = newMove;
		return move.prev;
	}

	/**
	 * Returns the first legal move in scan order, columns from x 0 and rows from y 0 within each,
	 * so a given board always yields the same move. Only from and to are set; null means the side
	 * has no legal move.
	 */
	public Move getRandomMove(APlayer player) {
		int color = CellState.Black == player.flag ? COLOR_BLACK : COLOR_WHITE;
		for (int x = 0; x < MAX_X; x++) {
			for (int y = 0; y < MAX_Y; y++) {
				if (getColor(x, y) == color && getPieceValue(x, y) != NONE) {
					Array<Integer> potential = getPotentialNextPosition(toSquareCoord(x, y));
					if (potential.size > 0) {
						int from = toSquareCoord(x, y);
						for (int to : potential) {
							if (isValidMove(color==COLOR_BLACK?player1:player2, from, to)) {
								Move m = new Move();
								m.from = from;
								m.to = to;
								return m;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Restores both squares from the last recorded node and makes that node the tail again, so the
	 * next addMove overwrites it. It also hands the turn back to the other player and reopens a
	 * game that the move ended.
	 */
	public void undoMove() {
		// Does nothing when no move is recorded.
		if (move.prev != null) {
			Move m = move.prev;
			setValue(m.from, m.fromValue);
			setValue(m.to, m.toValue);
			move = m;
			gameOver = false;
			currentPlayer = (currentPlayer == player1 ? player2 : player1);
		}
	}

	/**
	 * Material balance seen from the player's side: own pieces add their weight and opponent
	 * pieces subtract it. At the start both sides match, giving 0; once the opponent has lost a
	 * chariot and a horse, the result is 20 + 13 = 33.
	 */
	public int eval(APlayer player) {
		int color = player.flag == CellState.Black ? COLOR_BLACK : COLOR_WHITE;
		int piece;
		int result = 0;
		for (int x = 0; x < MAX_X; x++) {
			for (int y = 0; y < MAX_Y; y++) {
				piece = getPieceValue(x, y);
				if (piece != NONE) {
					if (getColor(x,y) == color) {
						result += EVAL_VALUES[piece];
					} else {
						result -= EVAL_VALUES[piece];
					}
				}
			}
		}
		return result;
	}

}
