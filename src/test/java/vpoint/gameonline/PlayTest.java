/*
 * Every test starts on a cleared first launch and taps Play Now, so it begins on the Option
 * screen; @After stops the game. play fills the visible name field, picks an AI level by its atlas
 * index and starts a one-player game. The tests then tap squares and read screen fields by
 * reflection.
 */
package vpoint.gameonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GameHarness.field;
import static vpoint.gameonline.GameHarness.moves;
import static vpoint.gameonline.GameHarness.region;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vpoint.gameonline.actors.DefaultKeyboard;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.screens.HomeScreen;
import vpoint.gameonline.screens.OnePlayerScreen;
import vpoint.gameonline.screens.OptionScreen;
import vpoint.gameonline.screens.ReviewScreen;

/**
 * The Option screen, the on-screen keyboard and the one-player game, from the start of the
 * program.
 */
public class PlayTest {
	GameHarness h;

	@Before
	public void start() {
		GameHarness.clean();
		h = new GameHarness().start();
		h.tap(region("btn_playnow"));
	}

	@After
	public void stop() throws Exception {
		h.stop();
	}

	/** The first text field of the tab shown; call it on the game's thread. */
	private TextField visibleField() {
		// find skips hidden actors, so the first TextField it meets belongs to the tab that is
		// showing.
		return (TextField) GameHarness.find(h.screen().getRoot(), a -> a instanceof TextField);
	}

	@Test
	public void blankNameIsRefusedAndTheKeyboardTypesANameThatCarriesOver() {
		assertTrue(h.screen() instanceof OptionScreen);
		h.tap(region("btn_play_normal"));
		h.waitForText("Please enter your name");
		assertTrue(h.screen() instanceof OptionScreen);

		TextField name = h.get(this::visibleField);
		h.tap(name);
		// The sleep gives the keyboard time to appear before the check that it sits on the
		// screen's stage.
		GameHarness.sleep(300);
		assertTrue(h.get(() -> DefaultKeyboard.instance.getStage() == h.screen()));
		// Typing K, I, Del and M leaves KM, since Del removes the I.
		h.tap(GameHarness.text("K"));
		h.tap(GameHarness.text("I"));
		h.tap(GameHarness.text("Del"));
		h.tap(GameHarness.text("M"));
		// a second finger on another key while the first is held types nothing of its own
		Vector2 keyK = h.get(() -> GameHarness.center(GameHarness.find(h.screen().getRoot(), GameHarness.text("K"))));
		Vector2 keyI = h.get(() -> GameHarness.center(GameHarness.find(h.screen().getRoot(), GameHarness.text("I"))));
		h.run(() -> {
			h.touch(keyK.x, keyK.y, 0, true);
			h.touch(keyI.x, keyI.y, 1, true);
			h.touch(keyK.x, keyK.y, 0, false);
			h.touch(keyI.x, keyI.y, 1, false);
		});
		// After return, the field reads KMK and the keyboard has left the stage.
		h.tap(GameHarness.text("return"));
		assertEquals("KMK", h.get(() -> name.getText()));
		assertTrue(h.get(() -> DefaultKeyboard.instance.getStage() == null));

		h.tap(region("tab2_2play_normal"));
		assertEquals("KMK", h.get(() -> visibleField().getText()));
	}

	private OnePlayerScreen play(String name, int level) {
		h.run(() -> visibleField().setText(name));
		h.tap(region("ai_level", level));
		h.tap(region("btn_play_normal"));
		h.waitFor(() -> h.screen() instanceof OnePlayerScreen);
		// ScreenManager keeps one OnePlayerScreen, so a later play returns the same object and s
		// stays valid after the second play.
		return (OnePlayerScreen) h.screen();
	}

	@Test
	public void theComputerAnswersAtTheChosenLevelAndTheMenuWorks() {
		OnePlayerScreen s = play("Ann", 1);
		assertEquals(OptionScreen.AILevel.Amateur, field(s, "aiLevel"));
		// The first tap selects the piece on (2, 3), leaving one entry in stepImages. The second
		// tap moves it, and the computer answers, making two moves.
		h.tapSquare(2, 3);
		assertEquals(1, ((Array<?>) field(s, "stepImages")).size);
		h.tapSquare(2, 4);
		h.waitFor(() -> moves(s) == 2 && (boolean) field(s, "isPlayer1Turn"));
		assertTrue((float) field(s, "player1Time") > 0);

		h.tap(region("btn_change_theme"));
		h.waitFor(() -> (int) field(s, "themeIndex") == 1);
		h.tap(region("btn_new"));
		h.tap(region("btn_yes_normal"));
		assertEquals(0, moves(s));
		GameHarness.sleep(600);
		h.tap(region("btn_back"));
		h.tap(region("btn_quit_normal"));
		assertTrue(h.screen() instanceof OptionScreen);

		// Level 2 gives Professional, and s still names the screen in use.
		play("Ann", 2);
		h.tapSquare(0, 3);
		h.tapSquare(0, 4);
		h.waitFor(() -> moves(s) == 2 && (boolean) field(s, "isPlayer1Turn"));
		assertEquals(OptionScreen.AILevel.Professional, field(s, "aiLevel"));
		h.tap(region("btn_home"));
		h.tap(region("btn_quit_normal"));
		assertTrue(h.screen() instanceof HomeScreen);
	}

	@Test
	public void aPinnedPieceCannotMoveACaptureMatesAndTheGameIsRecorded() {
		OnePlayerScreen s = play("Ann", 0);
		GameLogic logic = field(s, "gameLogic");
		// Stops the computer's search and empties all 90 squares, the board that setValue(x, y)
		// covers with x up to 8 and y up to 9. It then lays out a position and calls
		// onGameStarting.
		h.run(() -> {
			((vpoint.gameonline.logic.players.Computer) field(s, "player2")).stopSolving();
			for (int p = 0; p < 90; p++)
				logic.setValue(p, GameLogic.NONE, GameLogic.COLOR_BLACK);
			logic.setValue(4, 0, GameLogic.KING, GameLogic.COLOR_BLACK);
			logic.setValue(4, 1, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
			logic.setValue(0, 8, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
			logic.setValue(8, 5, GameLogic.CHARIOT, GameLogic.COLOR_BLACK);
			logic.setValue(4, 5, GameLogic.CHARIOT, GameLogic.COLOR_WHITE);
			logic.setValue(8, 9, GameLogic.PAWN, GameLogic.COLOR_WHITE);
			logic.setValue(4, 9, GameLogic.KING, GameLogic.COLOR_WHITE);
			s.onGameStarting();
		});
		// Black's chariot on (4, 1) stands between its king on (4, 0) and White's chariot on (4,
		// 5). Moving it sideways is refused, and no move is recorded.
		h.tapSquare(4, 1);
		h.tapSquare(3, 1);
		h.waitForText("Invalid move!");
		assertEquals(0, moves(s));

		// Taking the pawn on (8, 9) with the chariot from (8, 5) ends the game as a win with Check
		// shown. The capture is counted, and the pawn moves to its tray slot.
		h.tapSquare(8, 5);
		h.tapSquare(8, 9);
		h.waitForText("You win!");
		assertTrue(h.get(logic::isGameOver));
		h.waitForText("Check");
		h.waitFor(() -> ((int[]) field(s, "captureBlackCount"))[GameLogic.PAWN] == 1);
		h.waitForCaptured(GameLogic.PAWN);
		// One record with result 1 is kept, and a fresh DesktopLauncher reading the preferences
		// sees it too.
		assertEquals(1, h.game.getRecords().size);
		assertEquals(1, h.game.getRecords().first().getResult());
		assertTrue(h.get(() -> new DesktopLauncher().getRecords().size == 1));

		h.tap(region("btn_review_normal"));
		assertTrue(h.screen() instanceof ReviewScreen);
		h.tap(region("btn_finish"));
		h.tap(region("btn_statis_normal"));
		// Statistics then count one game in column 0 of the Beginner row.
		assertEquals(1, ((int[][]) field(h.screen(), "iStatisticOne"))[OptionScreen.AILevel.Beginner.getIndex()][0]);
	}
}
