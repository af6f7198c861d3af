/*
 * One test plays two two-player games under different time limits. It then restarts the game on
 * the same preferences and checks the saved record in Statistics and Review. names and move wrap
 * the setup. move waits until the history has the expected count and no piece is moving, so the
 * next tap meets a settled board.
 */
package vpoint.gameonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GameHarness.field;
import static vpoint.gameonline.GameHarness.moves;
import static vpoint.gameonline.GameHarness.region;
import static vpoint.gameonline.GameHarness.text;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.screens.OptionScreen;
import vpoint.gameonline.screens.ReviewScreen;
import vpoint.gameonline.screens.StatisticScreen;
import vpoint.gameonline.screens.TwoPlayerScreen;

/**
 * A two-player game with each time limit, then its record in Statistics and Review after a
 * restart.
 */
public class TwoPlayerTest {
	GameHarness h;

	private void names(String player1, String player2) {
		h.run(() -> {
			Array<TextField> fields = new Array<TextField>();
			// The predicate never matches, so find visits every visible actor and collects the
			// fields in tree order.
			GameHarness.find(h.screen().getRoot(), a -> {
				if (a instanceof TextField)
					fields.add((TextField) a);
				return false;
			});
			fields.get(0).setText(player1);
			fields.get(1).setText(player2);
		});
	}

	private void move(int fromX, int fromY, int toX, int toY, int count) {
		h.tapSquare(fromX, fromY);
		h.tapSquare(toX, toY);
		h.waitFor(() -> moves(h.screen()) == count && !(boolean) field(h.screen(), "moving"));
	}

	@Test
	public void timeLimitsPlayOrEndTheGameAndTheRecordReplaysAfterARestart() throws Exception {
		GameHarness.clean();
		h = new GameHarness().start();
		h.tap(region("btn_playnow"));
		h.tap(region("tab2_2play_normal"));
		// A name made only of a space is refused, like an empty one.
		names("Ann", " ");
		h.tap(region("btn_play_normal"));
		h.waitForText("Please enter player's name");
		assertTrue(h.screen() instanceof OptionScreen);

		names("Ann", "Bob");
		h.tap(region("btn_play_normal"));
		h.waitFor(() -> h.screen() instanceof TwoPlayerScreen);
		move(2, 3, 2, 4, 1);
		// Advancing the screen 31 seconds under the first limit ends Bob's turn: the history then
		// counts 2 and it is Ann's turn again.
		h.run(() -> h.screen().act(31));
		h.waitFor(() -> moves(h.screen()) == 2 && (boolean) field(h.screen(), "isPlayer1Turn"));

		h.tap(region("btn_back"));
		h.tap(region("btn_quit_normal"));
		// Picks the Playing time option, and the cached screen starts over with no moves.
		h.tap(text("Playing time"));
		h.tap(region("btn_play_normal"));
		h.waitFor(() -> h.screen() instanceof TwoPlayerScreen && moves(h.screen()) == 0);
		move(2, 3, 2, 4, 1);
		move(2, 6, 2, 5, 2);
		// Ann's pawn from (2, 4) takes Bob's pawn on (2, 5), and the taken pawn goes to its tray.
		move(2, 4, 2, 5, 3);
		h.waitForCaptured(GameLogic.PAWN);
		move(0, 6, 0, 5, 4);
		// After move 4 it is Ann's turn. Advancing 601 seconds runs out her time, Bob wins, and
		// the game is saved as mode 0.
		h.run(() -> h.screen().act(601));
		h.waitForText("Bob win!");
		assertEquals(0, h.game.getRecords().first().getMode());
		h.stop();

		h = new GameHarness().start();
		h.tap(region("btn_playnow"));
		h.tap(region("btn_statis_normal"));
		StatisticScreen s = (StatisticScreen) h.screen();
		h.tap(region("tab2_2play_normal"));
		// After the restart, the saved game shows in row 1, column 0 of the two-player statistics.
		assertEquals(1, ((int[][]) field(s, "iStatisticTwo"))[1][0]);
		h.tap(region("btn_detail_normal"));
		h.waitFor(() -> h.screen() instanceof ReviewScreen);
		ReviewScreen r = (ReviewScreen) h.screen();
		GameLogic logic = field(r, "gameLogic");
		h.tap(region("btn_next"));
		// Review starts at step -1. Next reaches step 0, and bottom reaches step 3, the last of
		// the four moves.
		h.waitFor(() -> (int) field(r, "stepIndex") == 0 && !(boolean) field(r, "moving"));
		h.tap(region("btn_bottom"));
		h.waitFor(() -> (int) field(r, "stepIndex") == 3 && !(boolean) field(r, "moving"));
		assertEquals(GameLogic.PAWN, (int) h.get(() -> logic.getValue(2, 5)));
		h.waitForCaptured(GameLogic.PAWN);
		// Top waits for the move under way
		h.tap(region("btn_previous"));
		h.tap(region("btn_top"));
		h.waitForText("Please wait!");
		h.waitFor(() -> (int) field(r, "stepIndex") == 2 && !(boolean) field(r, "moving"));
		h.tap(region("btn_top"));
		h.waitFor(() -> (int) field(r, "stepIndex") == -1 && !(boolean) field(r, "moving"));
		// Back before the first move, (2, 6) again holds Bob's pawn, the one taken in move 3.
		assertEquals(GameLogic.PAWN | GameLogic.COLOR_WHITE, (int) h.get(() -> logic.getValue(2, 6)));
		h.tap(region("btn_finish"));
		assertTrue(h.screen() instanceof StatisticScreen);
		h.stop();
	}
}
