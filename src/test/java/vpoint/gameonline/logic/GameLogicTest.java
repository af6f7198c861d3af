/*
 * Checks GameLogic's move rules, check detection, undo, game end and time-out reporting on
 * positions set square by square. Each test starts from emptyBoard, which leaves only the two
 * kings, adds pieces with setValue in (x, y) board coordinates, and tests getPotentialNextPosition
 * or makeMove. The class is its own IGui, so the game-over and time-over callbacks fill winner and
 * timeWinner, which the tests read after nextLoop or forceOver.
 */
package vpoint.gameonline.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import vpoint.gameonline.logic.players.Human;

/**
 * The rules the games rest on, on positions set by hand.
 */
public class GameLogicTest implements IGui {
	/**
	 * JUnit builds a new instance for each test, so the players, the logic and the recorded
	 * winners never carry over between tests.
	 */
	APlayer black = new Human("black", GameLogic.CellState.Black);
	APlayer white = new Human("white", GameLogic.CellState.White);
	GameLogic logic = new GameLogic(this, black, white);
	APlayer winner;
	APlayer timeWinner;

	@Before
	public void emptyBoard() {
		logic.startGame(true);
		// The loop wipes all 90 squares (9 columns by 10 rows), and then the two kings go back on
		// different files.
		for (int p = 0; p < 90; p++)
			logic.setValue(p, GameLogic.NONE, GameLogic.COLOR_BLACK);
		logic.setValue(4, 0, GameLogic.KING, GameLogic.COLOR_BLACK);
		logic.setValue(3, 9, GameLogic.KING, GameLogic.COLOR_WHITE);
	}

	private int sq(int x, int y) {
		return logic.toSquareCoord(x, y);
	}

	private Array<Integer> targets(int x, int y) {
		return logic.getPotentialNextPosition(sq(x, y));
	}

	@Test
	public void piecesMoveByTheirOwnRules() {
		// Black's pawn on (1,5) is the only screen between the cannon and the white horse, so the
		// horse can be taken. The chariot behind the horse would need two screens, and the pawn is
		// the cannon's own side.
		logic.setValue(1, 2, GameLogic.CANNON, GameLogic.COLOR_BLACK);
		logic.setValue(1, 5, GameLogic.PAWN, GameLogic.COLOR_BLACK);
		logic.setValue(1, 7, GameLogic.HORSE, GameLogic.COLOR_WHITE);
		logic.setValue(1, 8, GameLogic.CHARIOT, GameLogic.COLOR_WHITE);
		assertTrue(targets(1, 2).contains(sq(1, 7), false));
		assertFalse(targets(1, 2).contains(sq(1, 5), false));
		assertFalse(targets(1, 2).contains(sq(1, 8), false));

		logic.setValue(6, 7, GameLogic.PAWN, GameLogic.COLOR_WHITE);
		// The horse's step toward (2,9) starts through (1,8), where the chariot stands, so it is
		// blocked, while (3,8), reached through the empty (2,7), stays open.
		assertFalse(targets(1, 7).contains(sq(2, 9), false));
		assertTrue(targets(1, 7).contains(sq(3, 8), false));

		// From (2,4) the elephant reaches (0,2) and (4,2), while its squares at y 6 lie past the
		// river. The advisor on (3,0) has only (4,1) inside the palace.
		logic.setValue(2, 4, GameLogic.ELEPHANT, GameLogic.COLOR_BLACK);
		assertEquals(2, targets(2, 4).size);
		logic.setValue(3, 0, GameLogic.ADVISOR, GameLogic.COLOR_BLACK);
		assertEquals(1, targets(3, 0).size);
		// White's pawn on (6,7) has not crossed and only steps forward, while on (6,3) it has
		// crossed and gains two side steps, for 3 targets.
		assertEquals(1, targets(6, 7).size);
		logic.setValue(6, 3, GameLogic.PAWN, GameLogic.COLOR_WHITE);
		assertEquals(3, targets(6, 3).size);
	}

	@Test
	public void aMoveThatLeavesTheKingAttackedIsRefusedAndACheckIsMarked() {
		logic.setValue(4, 1, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
		logic.setValue(4, 5, GameLogic.CHARIOT, GameLogic.COLOR_WHITE);
		// The black chariot alone shields its king from the white chariot on file 4, so stepping
		// it aside is refused. Moving the white chariot is refused because it is not black's
		// piece.
		assertFalse(logic.makeMove(black, sq(4, 1), sq(3, 1)));
		assertFalse(logic.makeMove(black, sq(4, 5), sq(4, 4)));
		assertTrue(logic.makeMove(black, sq(4, 1), sq(4, 5)));
		assertFalse(logic.getLastMove().isChecked);
		// toValue holds the captured white chariot, and undoMove restores both squares.
		assertEquals(GameLogic.CHARIOT | GameLogic.COLOR_WHITE, logic.getLastMove().toValue);
		logic.undoMove();
		assertEquals(GameLogic.CHARIOT | GameLogic.COLOR_WHITE, logic.getValue(4, 5));
		assertEquals(GameLogic.CHARIOT, logic.getValue(4, 1));
		// Black moves again without nextLoop. The sideways step is still refused, while a step
		// along file 4 keeps the file blocked.
		assertTrue(logic.makeMove(black, sq(4, 1), sq(3, 1)) == false && logic.makeMove(black, sq(4, 1), sq(4, 3)));
		logic.setValue(4, 5, GameLogic.NONE, GameLogic.COLOR_BLACK);
		logic.setValue(0, 1, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
		assertTrue(logic.makeMove(black, sq(0, 1), sq(0, 9)));
		assertTrue(logic.getLastMove().isChecked);
	}

	@Test
	public void aSideWithNoLegalMoveLosesAndTimeOutsAreReported() {
		logic.setValue(0, 8, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
		logic.setValue(8, 5, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
		assertEquals(40, logic.eval(black));
		// The chariot on (8,9) checks along rank 9 and the one on (0,8) covers rank 8, so the
		// white king on (3,9) has no escape and nextLoop reports black as the winner.
		assertTrue(logic.makeMove(black, sq(8, 5), sq(8, 9)));
		logic.nextLoop();
		assertSame(black, winner);
		assertTrue(logic.isGameOver());
		assertNull(logic.getRandomMove(white));
		logic.undoMove();
		assertFalse(logic.isGameOver());
		assertTrue(logic.makeMove(black, sq(8, 5), sq(8, 9)));

		emptyBoard();
		// Black has only its king, so both getRandomMove calls start from (4,0).
		assertTrue(logic.makeMove(black, logic.getRandomMove(black).from, logic.getRandomMove(black).to));
		logic.nextLoop();
		assertSame(white, logic.getCurrent());
		logic.forceOver(black, 5, white);
		assertSame(black, timeWinner);
		assertFalse(logic.makeMove(white, sq(3, 9), sq(3, 8)));
	}

	@Override
	public void move(APlayer player, GameLogic.Move move) {
	}

	@Override
	public void onGameOver(APlayer winner, APlayer loser) {
		this.winner = winner;
	}

	@Override
	public void onGameStarting() {
	}

	@Override
	public void onTimeOver(APlayer player, float time) {
		timeWinner = player;
	}
}
