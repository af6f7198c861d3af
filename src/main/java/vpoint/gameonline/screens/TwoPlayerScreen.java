/*
 * Runs a two-player board game on one device: it draws the board from GameLogic's state, lets the
 * side to move pick a piece and tap a highlighted target, animates each move or capture, runs the
 * per-turn clocks, and saves a GameRecord when the game ends. initGame must be called before play,
 * because it builds the labels, menu and board group that newGame, onGameStarting and act use. A
 * game starts with newGame calling gameLogic.startGame. Each Human player sets its turn flag in
 * getTurn, and clickCell sends the chosen move to gameLogic.makeMove. The move callback animates
 * the piece and calls gameLogic.nextLoop only when the animation ends. The shared moving flag
 * blocks input and pauses the countdown during that animation.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Date;
import java.util.Map;

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.MyGame;
import vpoint.gameonline.SoundManager;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.LoadResourceActor;
import vpoint.gameonline.actors.ScaleActorListener;
import vpoint.gameonline.actors.Toast;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.IGui;
import vpoint.gameonline.logic.players.Human;
import vpoint.gameonline.obj.GameRecord;

/**
 * GameLogic calls back into this screen through IGui, with move, onGameStarting, onGameOver and
 * onTimeOver, while the screen itself drives GameLogic through startGame, makeMove, nextLoop and
 * forceOver.
 */
public class TwoPlayerScreen extends AbstractScreen implements IGui {
	/**
	 * Number of theme atlas pairs. changeTheme wraps back to 0 when it reaches this value, and
	 * each colour array below holds exactly this many entries, indexed by themeIndex.
	 */
	private static final int THEMES = 14;
	/**
	 * Tint for both name labels, one entry per theme.
	 */
	private static final Color [] NAME_COLORS = {Color.valueOf("401f00"), Color.valueOf("401f00"), Color.valueOf("ffffff"), Color.valueOf("6b4b24"),
		Color.valueOf("ffffff"), Color.valueOf("ffffff"), Color.valueOf("7a4d36"), Color.valueOf("ffffff"),
		Color.valueOf("ecb798"),  Color.valueOf("0f1e31"),Color.valueOf("333333"), Color.valueOf("ffffff"),
		Color.valueOf("ffffff"), Color.valueOf("ffffff")};
	/**
	 * Tint for the two per-player clock labels, one entry per theme.
	 */
	private static final Color [] TIME_COLORS = {Color.valueOf("401f00"), Color.valueOf("401f00"), Color.valueOf("ffffff"),
		Color.valueOf("6b4b24"), Color.valueOf("ffffff"), Color.valueOf("ffffff"), Color.valueOf("7a4d36"),
		Color.valueOf("ffffff"), Color.valueOf("ecb798"), Color.valueOf("0f1e31"),Color.valueOf("333333"),
		Color.valueOf("ffffff"), Color.valueOf("ffffff"), Color.valueOf("ffffff")};
	/**
	 * Tint for the total play-time label, one entry per theme.
	 */
	private static final Color [] TOTAL_TIME_COLORS = {Color.valueOf("401f00"), Color.valueOf("401f00"), Color.valueOf("ffffff"),
		Color.valueOf("6b4b24"), Color.valueOf("ffffff"), Color.valueOf("ffffff"), Color.valueOf("7a4d36"),
		Color.valueOf("ffffff"), Color.valueOf("ecb798"), Color.valueOf("0f1e31"),Color.valueOf("333333"),
		Color.valueOf("ffffff"), Color.valueOf("ffffff"), Color.valueOf("ffffff")};
	/**
	 * Colour picked on the option screen. initTheme reads it to decide which atlas regions are
	 * drawn for COLOR_BLACK pieces, and it is stored in the saved record.
	 */
	private OptionScreen.PieceColor color;
	/**
	 * Starts at -1, so the first initGame call always differs from a real theme index and loads
	 * the theme textures.
	 */
	private int themeIndex = -1;
	/**
	 * Supplies the Cell actors for pieces and step markers; Cell.remove and freeAll return them
	 * here.
	 */
	private PoolImage poolImages;
	/**
	 * Captured pieces that have moved to the capture rows; setTheme re-skins them and
	 * onGameStarting frees them.
	 */
	private Array<Cell> captures = new Array<Cell>();
	/**
	 * Pieces currently on the board; each Cell.position is the square it stands on.
	 */
	private Array<Cell> cells;
	/**
	 * Markers on empty target squares for the current selection; clearStep removes them.
	 */
	private Array<Cell> stepImages;
	/**
	 * Enemy pieces flagged Capture for the current selection; clearStep sets them back to None.
	 */
	private Array<Cell> captureImages;
	/**
	 * Set to true by the home button and to false by back, and read by the quit dialog to pick the
	 * screen to return to.
	 */
	private boolean quitToHome = true;
	/**
	 * Capture counts per piece kind, indexed by the piece value, so piece values must be 0 to 6;
	 * doneCapture fills them and they drive the number badges.
	 */
	private int[] captureBlackCount = new int[7];
	private int[] captureWhiteCount = new int[7];
	/**
	 * One number badge per piece kind for each capture row, shown only while that kind's count is
	 * above one.
	 */
	private Image[] imgBlackCount = new Image[7];
	private Image[] imgWhiteCount = new Image[7];

	private GameLogic gameLogic;
	private APlayer player1;
	private APlayer player2;
	/**
	 * Seconds since the game started, counted in act while the game is not over.
	 */
	private float playTime;
	/**
	 * With a time limit this is the time left on player1's clock; without one it is the time
	 * player1 has used.
	 */
	private float player1Time;
	private float player2Time;
	private String playerName;
	private String player2Name;
	/**
	 * Drawables from the current theme atlas, replaced each time initTheme runs.
	 */
	private Drawable texNews;
	private Drawable texHomes;
	private Drawable texChanges;
	private Drawable texClock;
	private Drawable texBacks;
	private Drawable texStep;
	private Drawable texSelect;
	private Drawable texUserAvatar;
	/**
	 * Indexed by piece value; holds the regions drawn for COLOR_BLACK pieces, which are the
	 * "white_piece" regions when the chosen colour is not Black.
	 */
	private Array<Drawable> texBlackPieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieces = new Array<Drawable>();

	private Image imgBg;

	/**
	 * Board origin in stage units; addCell adds board coordinate times cellSize to it.
	 */
	private float anchorX = getDimen("board_offset_x");
	private float anchorY = getDimen("board_offset_y");
	private float cellSize = getDimen("cell_size");

	private Image imgNew;
	private Image imgChangeTheme;
	private Image imgBack;
	private Image imgHome;
	private FlipView imgAiAvatar;
	private FlipView imgUserAvatar;
	private Label lblPlayerName;
	private Label lblComputerName;
	private Label lblPlayerTime;
	private Label lblComputerTime;
	private Label lblTotalTime;
	private Image imgClock;
	/**
	 * Number regions in atlas order; doneCapture and setTheme use entry count - 1 for a count.
	 */
	private Array<Drawable> texNumbers = new Array<Drawable>();
	/**
	 * X position of each piece kind's slot in the capture rows, filled in initGame.
	 */
	private float[] capturePositions;
	/**
	 * Row that receives captured COLOR_WHITE pieces, set near the player1 avatar; captureWhiteY is
	 * the matching row near the other avatar.
	 */
	private float captureBlackY;
	private float captureWhiteY;
	/**
	 * Holds pieces and step markers above the background; onGameStarting clears it.
	 */
	private Group groupCell;
	/**
	 * In Setup a turn clock restarts at every turn and a timeout plays a random move; in Playing a
	 * timeout ends the game.
	 */
	private OptionScreen.PlayMode mode;
	/**
	 * Seconds on each clock; 0 means no limit, and the clocks then count up.
	 */
	private int time;
	/**
	 * Set by onGameOver and onTimeOver before the game-over dialog shows; that dialog only
	 * compares it with zero.
	 */
	private int result;
	/**
	 * True while a move animation runs; clickCell ignores taps and act stops counting down until
	 * the final Run action clears it.
	 */
	private boolean moving;
	private Table tblMenu;
	private CommonDialog dlgNew;
	private CommonDialog dlgQuit;
	private CommonDialog dlgGameOver;
	/**
	 * Move log built by move, reset in onGameStarting and saved with the record.
	 */
	private String history;
	/**
	 * Most recent finished game; the game-over dialog's review button passes it to ReviewScreen.
	 */
	private GameRecord record;
	/**
	 * Set by the player's getTurn and cleared by its nextTurn; act runs that player's clock and
	 * clickCell accepts input only while one of these is true.
	 */
	private boolean isPlayer1Turn;
	private boolean isPlayer2Turn;
	/**
	 * Theme being loaded; loadResourceActor applies it in done.
	 */
	private int pendingTheme;

	/**
	 * Runs once, from the constructor, so all three dialogs exist before any button can show them.
	 */
	private void initDialogs() {
		initDialogQuit();
		initDialogNew();
		initDialogGameOver();
	}

	private void initDialogGameOver() {
		TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack", TextureAtlas.class);
		// Declared final so the anonymous dialog can change its text each time it is shown; the
		// text set here is always replaced in show.
		final Label lbl = new Label("Do you want to play a new game?", game.skin, "red");
		dlgGameOver = new CommonDialog(game.skin) {

			// Back on the game-over dialog leaves for the option screen and does not start a new
			// game.
			@Override
			protected void onBackKeyPressed() {
				remove();
				game.show(GameScreen.OPTION);
			}
			@Override
			protected void result(Object object) {
				// The values come from the button calls below: 0 is review and 1 is restart.
				if (object.equals(0)) {
					this.remove();
					ReviewScreen rs = (ReviewScreen) game.show(GameScreen.REVIEW);
					rs.initGame(record, GameScreen.OPTION);
					game.showAdsIfLater(7 * 60000);
				} else if (object.equals(1)) {
					newGame();
					game.showAdsIfLater(7 * 60000);
				}
			}
			@Override
			public Dialog show(Stage stage) {
				Map<String, String> params = game.getDefaultFlurryParams();
				params.put("Level", "player");
				// onGameOver sets result to RESULT_WIN when player1 wins, so the positive branch
				// names playerName and the negative one player2Name.
				if (result == 0) {				
					params.put("Result", "Draw");
					game.sound.play(SoundManager.GameSound.Draw);
					lbl.setText("Draw!");
				} else {
					if (result > 0) {
						params.put("Result", "Win");
						game.sound.play(SoundManager.GameSound.Win);
						lbl.setText(playerName + " win!");
					} else {
						params.put("Result", "Lose");
						game.sound.play(SoundManager.GameSound.Lose);
						lbl.setText(player2Name + " win!");
					}
				}
				params.put("Mode", "Two Player");
				params.put("ThemeSelected", themeIndex + "");
				game.logFlurry(MyGame.EVENT_RECORDGAME, params);
				layout();
				return super.show(stage);
			}
			
		};
		// Uses the "text_gameover" image from the UI atlas as the title in place of a text title.
		dlgGameOver.getTitleCell().setActor(new Image(uiAtlas.findRegion("text_gameover")));
		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setFontScale(1.5f);
		lbl.setAlignment(Align.center);
		// A fixed cell width lets the wrapped, centred label break into lines.
		dlgGameOver.getTable().add(lbl).width(labelWidth).pad(labelPad);
		Button btnRestart = new Button(game.skin, "btn_restart");
		Button btnReview = new Button(game.skin, "btn_review");
		btnRestart.addListener(ClickListener.listener);
		btnReview.addListener(ClickListener.listener);
		// These values are what result receives when a button is pressed.
		dlgGameOver.button(btnRestart, 1);
		dlgGameOver.button(btnReview, 0);
	}

	/**
	 * Confirmation shown by the New button; value 1 restarts and value 0 hides the dialog.
	 */
	private void initDialogNew() {
		dlgNew = new CommonDialog(game.skin) {

			@Override
			protected void onBackKeyPressed() {
				hide();
			}

			@Override
			protected void result(Object object) {
				if( object.equals(0)){
					hide();
				}
				else if( object.equals(1)){
					// The game being abandoned is logged with Result "Cancel" after the new game
					// starts.
					newGame();
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "player");
					params.put("Result", "Cancel");
					params.put("Mode", "Two Player");
					params.put("ThemeSelected", themeIndex + "");
					game.logFlurry(MyGame.EVENT_RECORDGAME, params);
				}
			}
		};
		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		Label lbl = new Label("Do you want to play a new game?", game.skin, "black");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setAlignment(Align.center);
		dlgNew.getTable().add(lbl).width(labelWidth).pad(labelPad);
		Button btnYes = new Button(game.skin, "btn_yes");
		Button btnCancel = new Button(game.skin, "btn_cancel");
		btnYes.addListener(ClickListener.listener);
		btnCancel.addListener(ClickListener.listener);
		dlgNew.button(btnYes, 1);
		dlgNew.button(btnCancel, 0);
	}

	/**
	 * Confirmation for leaving the screen, shown by both the home button and the back key.
	 */
	private void initDialogQuit() {
		dlgQuit = new CommonDialog(game.skin) {

			@Override
			protected void onBackKeyPressed() {
				hide();
			}

			@Override
			protected void result(Object object) {
				if( object.equals(0)){
					hide();
				}
				else if( object.equals(1)){
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "player");
					params.put("Result", "Cancel");
					params.put("Mode", "Two Player");
					params.put("ThemeSelected", themeIndex + "");
					game.logFlurry(MyGame.EVENT_RECORDGAME, params);
					game.sound.play(SoundManager.GameSound.Quit);
					// quitToHome tells which control opened the dialog: home goes to the home
					// screen, back to the option screen.
					if (quitToHome) {
						game.show(GameScreen.HOME);
						game.showAdsIfLater(7 * 60000);
					} else {
						game.show(GameScreen.OPTION);
						game.showAdsIfLater(7 * 60000);
					}
					this.remove();
				}
			}
			
		};
		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		Label lbl = new Label("Do you want to quit the game?", game.skin, "black");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setAlignment(Align.center);
		dlgQuit.getTable().add(lbl).width(labelWidth).pad(labelPad);
		Button btnQuit = new Button(game.skin, "btn_quit");
		Button btnCancel = new Button(game.skin, "btn_cancel");
		btnQuit.addListener(ClickListener.listener);
		btnCancel.addListener(ClickListener.listener);
		dlgQuit.button(btnQuit, 1);
		dlgQuit.button(btnCancel, 0);
	}
	
	/**
	 * Turns the regions of the "theme_N" atlas into drawables; the atlas must already be loaded in
	 * game.manager. Regions found with findRegions keep their atlas index order, so piece lists
	 * are indexed by piece value and number lists by count - 1.
	 */
	private void initTheme(int themeIndex) {
		TextureAtlas themeAtlas = game.manager.get("data/graphics/theme_" + themeIndex + ".pack", TextureAtlas.class);
		texNews = new TextureRegionDrawable(themeAtlas.findRegion("btn_new"));
		texClock = new TextureRegionDrawable(themeAtlas.findRegion("clock"));
		texHomes = new TextureRegionDrawable(themeAtlas.findRegion("btn_home"));
		texChanges = new TextureRegionDrawable(themeAtlas.findRegion("btn_change_theme"));
		texBacks = new TextureRegionDrawable(themeAtlas.findRegion("btn_back"));
		texBlackPieces.clear();
		texWhitePieces.clear();
		texStep = new TextureRegionDrawable(themeAtlas.findRegion("step"));
		texSelect = new TextureRegionDrawable(themeAtlas.findRegion("select"));
		texUserAvatar = new TextureRegionDrawable(themeAtlas.findRegion("avatar_default"));
		Array<TextureAtlas.AtlasRegion> regs = themeAtlas.findRegions("number");
		texNumbers.clear();
		for (TextureAtlas.AtlasRegion reg: regs) {
			texNumbers.add(new TextureRegionDrawable(reg));
		}
		// player1 plays the COLOR_BLACK pieces, so this swap draws player1's pieces in the chosen
		// colour: when White is chosen, the "white_piece" regions go into texBlackPieces.
		if (color == OptionScreen.PieceColor.Black) {
			Array<TextureAtlas.AtlasRegion> regions = themeAtlas.findRegions("black_piece");
			for (TextureAtlas.AtlasRegion reg: regions) {
				texBlackPieces.add(new TextureRegionDrawable(reg));
			}
			regions = themeAtlas.findRegions("white_piece");
			for (TextureAtlas.AtlasRegion reg: regions) {
				texWhitePieces.add(new TextureRegionDrawable(reg));
			}
		} else {
			Array<TextureAtlas.AtlasRegion> regions = themeAtlas.findRegions("white_piece");
			for (TextureAtlas.AtlasRegion reg: regions) {
				texBlackPieces.add(new TextureRegionDrawable(reg));
			}
			regions = themeAtlas.findRegions("black_piece");
			for (TextureAtlas.AtlasRegion reg: regions) {
				texWhitePieces.add(new TextureRegionDrawable(reg));
			}
		}
	}

	/**
	 * Builds the dialogs, both human players and the logic, but no widgets yet, so initGame must
	 * run before newGame or any turn.
	 */
	public TwoPlayerScreen() {
		initDialogs();
		player1 = new Human("name", GameLogic.CellState.Black) {
			@Override
			public void getTurn() {
				// On player1's turn the player1 avatar starts flipping and the other one stops.
				imgAiAvatar.stopFlip();
				imgUserAvatar.flip();
				// In Setup with a limit each turn starts on a full clock, for example 30 seconds
				// every turn when time is 30; in Playing the time left carries over between turns.
				if (mode == OptionScreen.PlayMode.Setup && time > 0) {
					player1Time = time;
				}
				isPlayer1Turn = true;
				super.getTurn();
			}

			@Override
			public void nextTurn() {
				isPlayer1Turn = false;
				super.nextTurn();
			}
		};
		player2 = new Human("", GameLogic.CellState.White) {
			@Override
			public void getTurn() {
				imgAiAvatar.flip();
				imgUserAvatar.stopFlip();
				if (mode == OptionScreen.PlayMode.Setup && time > 0) {
					player2Time = time;
				}
				isPlayer2Turn = true;
				super.getTurn();
			}

			@Override
			public void nextTurn() {
				isPlayer2Turn = false;
				super.nextTurn();
			}
		};
		gameLogic = new GameLogic(this, player1, player2);
		poolImages = new PoolImage();
		cells = new Array<Cell>();
		stepImages = new Array<Cell>();
		captureImages = new Array<Cell>();
	}

	/**
	 * The first call builds every widget; later calls re-skin through setTheme and update the
	 * names. Either way it ends by starting a new game, and it returns this for chaining.
	 */
	public TwoPlayerScreen initGame(int themeIndex, String playerName, String player2Name, OptionScreen.PieceColor color, OptionScreen.PlayMode mode, int time) {
		// A new theme reloads the textures using the new colour, so color is set before initTheme
		// reads it. With the same theme but a new colour, swapping the two lists is enough,
		// because initTheme fills them as mirror images.
		if (this.themeIndex != themeIndex) {
			this.color = color;
			initTheme(themeIndex);
		} else if (this.color != color) {
			Array<Drawable> tmp = texBlackPieces;
			texBlackPieces = texWhitePieces;
			texWhitePieces = tmp;
		}
		this.themeIndex = themeIndex;
		this.playerName = playerName;
		this.player2Name = player2Name;
		this.color = color;
		this.mode = mode;
		this.time = time;
		// imgNew is still null only on the first call, which is when the widgets have to be built.
		if (imgNew == null) {
			TextureAtlas bgAtlas = game.manager.get("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class);
			imgBg = new Image(bgAtlas.findRegion("bg"));
			addActor(imgBg);
			groupCell = new Group();
			// The piece group spans the whole screen and is added right after the background, so
			// pieces draw above it and below every actor added later.
			groupCell.setSize(getWidth(), getHeight());
			addActor(groupCell);
			imgBg.setFillParent(true);
			imgNew = new Image(texNews);
			imgNew.setName("btn_new");
			imgChangeTheme = new Image(texChanges);
			imgChangeTheme.setName("btn_change_theme");
			imgBack = new Image(texBacks);
			imgBack.setName("btn_back");
			imgHome = new Image(texHomes);
			imgHome.setName("btn_home");
			tblMenu = new Table(game.skin);
			tblMenu.setName("tbl_menu");
			tblMenu.setWidth(getDimen("tbl_menu_width"));
			tblMenu.setHeight(texBacks.getMinHeight());
			setPosition(tblMenu);
			tblMenu.add(imgNew).expandX();
			tblMenu.add(imgChangeTheme).expandX();
			tblMenu.add(imgBack).expandX();
			tblMenu.add(imgHome).expandX();
			addActor(tblMenu);
			imgNew.addListener(ScaleActorListener.listener());
			imgChangeTheme.addListener(ScaleActorListener.listener());
			imgBack.addListener(ScaleActorListener.listener());
			imgHome.addListener(ScaleActorListener.listener());
			// The on-screen back button behaves like the device back key: it asks to quit to the
			// option screen.
			imgBack.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					onBackKeyPress();
				}
			});
			imgHome.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					quitToHome = true;
					dlgQuit.show(TwoPlayerScreen.this);
				}
			});
			imgChangeTheme.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					changeTheme();
				}
			});
			imgNew.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					dlgNew.show(TwoPlayerScreen.this);
				}
			});
			// Both avatars start with the theme's default avatar region.
			imgAiAvatar = new FlipView(texUserAvatar);
			imgAiAvatar.setName("ai_avatar");
			imgUserAvatar = new FlipView(texUserAvatar);
			imgUserAvatar.setName("user_avatar");
			addActor(imgAiAvatar);
			addActor(imgUserAvatar);
			setPosition(imgUserAvatar);
			setPosition(imgAiAvatar);
			// A fixed width with ellipsis cuts long names, and right alignment keeps the end of
			// the name fixed at the label's right edge.
			lblPlayerName = new Label(playerName, game.skin);
			lblPlayerName.setWidth(getDimen("name_width"));
			lblPlayerName.setEllipsis(true);
			lblPlayerName.setName("lbl_player_name");
			lblPlayerName.setAlignment(Align.right);
			addActor(lblPlayerName);
			lblComputerName = new Label(player2Name, game.skin);
			lblComputerName.setName("lbl_computer_name");
			addActor(lblComputerName);
			lblTotalTime = new Label(Utils.formatTime(0), game.skin);
			lblTotalTime.setFontScale(0.8f);
			lblTotalTime.setName("lbl_total_time");
			imgClock = new Image(texClock);
			addActor(imgClock);
			addActor(lblTotalTime);
			addActor(lblComputerName);
			setPosition(lblComputerName);
			setPosition(lblPlayerName);
			setPosition(lblTotalTime);
			// The clock sits one and a half clock widths left of the total-time label and is
			// centred vertically in the menu bar; for example, a label at x 300 and a clock 20
			// wide put the clock at x 270.
			imgClock.setPosition(lblTotalTime.getX() - 1.5f * imgClock.getWidth(), tblMenu.getY() + (tblMenu.getHeight() - imgClock.getHeight()) / 2);
			lblTotalTime.setY(tblMenu.getY() + (tblMenu.getHeight() - lblTotalTime.getPrefHeight()) / 2);
			lblPlayerTime = new Label(Utils.formatTime(0), game.skin);
			lblPlayerTime.setName("lbl_player_count");
			addActor(lblPlayerTime);
			lblComputerTime = new Label(Utils.formatTime(0), game.skin);
			lblComputerTime.setName("lbl_computer_count");
			addActor(lblComputerTime);
			setPosition(lblPlayerTime);
			setPosition(lblComputerTime);
			lblPlayerTime.setColor(TIME_COLORS[themeIndex]);
			lblComputerTime.setColor(TIME_COLORS[themeIndex]);
			lblPlayerName.setColor(NAME_COLORS[themeIndex]);
			lblComputerName.setColor(NAME_COLORS[themeIndex]);
			lblTotalTime.setColor(TOTAL_TIME_COLORS[themeIndex]);
			// Seven capture slots are centred across the screen, each half a piece wide because
			// captured pieces shrink to half size. For example, a width of 480 and 60-wide pieces
			// give cellWidth 30 and delta 135, so the slots are at 135, 165, and so on up to 315.
			capturePositions = new float[7];
			final Drawable num = texNumbers.get(0);
			float cellWidth = texBlackPieces.get(0).getMinWidth() / 2;
			float delta = (getWidth() - 7 * cellWidth) / 2;
			// Each capture row is placed one slot width below its avatar's vertical middle.
			captureBlackY = imgUserAvatar.getY() + imgUserAvatar.getHeight() / 2 - cellWidth;
			captureWhiteY = imgAiAvatar.getY() + imgAiAvatar.getHeight() / 2 - cellWidth;
			for (int i = 0; i < capturePositions.length; i++) {
				capturePositions[i] = i * cellWidth + delta;
				imgWhiteCount[i] = new Image(num);
				imgBlackCount[i] = new Image(num);
				// Badges sit one slot width above their capture row; they are created here but
				// added to the stage only by doneCapture.
				imgWhiteCount[i].setPosition(capturePositions[i], captureWhiteY + cellWidth);
				imgBlackCount[i].setPosition(capturePositions[i], captureBlackY + cellWidth);
			}
		} else {
			setTheme(themeIndex);
			lblPlayerName.setText(playerName);
			lblComputerName.setText(player2Name);
		}
		newGame();
		return this;
	}
	
	/**
	 * A loader still on the stage means a load is in progress, so the user is told to wait and no
	 * second load starts.
	 */
	private void changeTheme() {
		if (loadResourceActor.getParent() != null) {
			Toast.show(this, game.skin, "Loading...Please wait!");
		} else {
			// Themes cycle in order, for example 13 becomes 14 and wraps to 0.
			pendingTheme = themeIndex + 1;
			if (pendingTheme >= THEMES) {
				pendingTheme = 0;
			}
			// Both atlases for the next theme are queued, and the loader is shown only when start
			// accepts them; done then applies the theme.
			if (loadResourceActor.start(new LoadResourceActor.ResourceDescriptor("data/graphics/bg_theme_" + pendingTheme + ".pack", TextureAtlas.class),
														new LoadResourceActor.ResourceDescriptor("data/graphics/theme_" + pendingTheme + ".pack", TextureAtlas.class))) {
				addActor(loadResourceActor);
			}
		}
	}

	/**
	 * Applies pendingTheme once both atlases have loaded.
	 */
	LoadResourceActor loadResourceActor = new LoadResourceActor(game) {
		

		@Override
		protected void done() {
			setTheme(pendingTheme);
		}
		
	};

	/**
	 * Clears the clock labels, the capture counts and the badges, then asks GameLogic to start
	 * again.
	 */
	private void newGame() {
		isPlayer2Turn = false;
		lblPlayerTime.setText(Utils.formatTime(0));
		lblComputerTime.setText(Utils.formatTime(0));
		lblTotalTime.setText(Utils.formatTime(0));
		for (int i = 0; i < captureBlackCount.length; i++) {
			captureWhiteCount[i] = captureBlackCount[i] = 0;
			imgBlackCount[i].remove();
			imgWhiteCount[i].remove();
		}
		gameLogic.startGame(true);
	}

	/**
	 * Re-skins every actor in place without rebuilding the board, so a game in progress keeps its
	 * state; both atlases for the index must already be loaded.
	 */
	private void setTheme(int themeIndex) {
		this.themeIndex = themeIndex;
		initTheme(themeIndex);
		TextureAtlas bgAtlas = game.manager.get("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class);
		imgBg.setDrawable(new TextureRegionDrawable(bgAtlas.findRegion("bg")));
		imgNew.setDrawable(texNews);
		imgChangeTheme.setDrawable(texChanges);
		imgBack.setDrawable(texBacks);
		imgHome.setDrawable(texHomes);
		imgClock.setDrawable(texClock);
		imgAiAvatar.setDrawable(texUserAvatar);
		imgUserAvatar.setDrawable(texUserAvatar);
		// Pieces on the board are re-skinned from live logic state. COLOR_BLACK uses texBlackPieces,
		// which initTheme fills according to the chosen colour.
		for (Cell c: cells) {
			// Board pieces are looked up by their square, while captured pieces below use the
			// value stored during capture because they are no longer on the board.
			int color = gameLogic.getColorByPosition(c.position);
			int piece = gameLogic.getPieceValueByPosition(c.position);
			c.setDrawable(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(piece) : texWhitePieces.get(piece));
		}
		for (Cell c: captures) {
			int color = gameLogic.getColorByValue(c.value);
			int piece = gameLogic.getPieceValueByValue(c.value);
			c.setDrawable(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(piece) : texWhitePieces.get(piece));
		}
		// Each step marker is resized to the new step region and shifted to stay centred; a
		// 40-wide cell with a 30-wide region moves by 5.
		for (Cell c: stepImages) {
			c.setDrawable(texStep);
			float dx = (c.getWidth() - texStep.getMinWidth()) / 2;
			float dy = (c.getHeight() - texStep.getMinHeight()) / 2;
			c.moveBy(dx, dy);
			c.setSize(texStep.getMinWidth(), texStep.getMinHeight());
		}
		// As in doneCapture, a badge shows only for counts above one; other badges are removed
		// from the stage.
		for (int i = 0; i < imgBlackCount.length; i++) {
			if (captureBlackCount[i] > 1) {
				imgBlackCount[i].setDrawable(texNumbers.get(captureBlackCount[i] - 1));
			} else {
				imgBlackCount[i].remove();
			}
			if (captureWhiteCount[i] > 1) {
				imgWhiteCount[i].setDrawable(texNumbers.get(captureWhiteCount[i] - 1));
			} else {
				imgWhiteCount[i].remove();
			}
		}
		lblPlayerTime.setColor(TIME_COLORS[themeIndex]);
		lblComputerTime.setColor(TIME_COLORS[themeIndex]);
		lblPlayerName.setColor(NAME_COLORS[themeIndex]);
		lblComputerName.setColor(NAME_COLORS[themeIndex]);
		lblTotalTime.setColor(TOTAL_TIME_COLORS[themeIndex]);
	}

	@Override
	protected void onBackKeyPress() {
		quitToHome = false;
		dlgQuit.show(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!gameLogic.isGameOver()) {
			playTime += delta;
			lblTotalTime.setText(Utils.formatTime(playTime));
			if (isPlayer1Turn) {
				if (time > 0 && !moving) {
					player1Time -= delta;
					if (player1Time < 0) {
						player1Time = 0;
					}
					lblPlayerTime.setText(Utils.formatTime(player1Time));
					if (player1Time == 0) {
						if (mode == OptionScreen.PlayMode.Setup) {
							player1Time = time;
							makeRandomMove(player1);
						} else if (mode == OptionScreen.PlayMode.Playing) {
							// forceOver gets the winner, the winner's time left and then the
							// loser; a timeout in Playing mode makes the opponent win.
							gameLogic.forceOver(player2, player2Time, player1);
						}
					}
				} else {
					player1Time += delta;
					lblPlayerTime.setText(Utils.formatTime(player1Time));
				}
			}
			if (isPlayer2Turn) {
				if (time > 0 && !moving) {
					player2Time -= delta;
					if (player2Time < 0) {
						player2Time = 0;
					}
					lblComputerTime.setText(Utils.formatTime(player2Time));
					if (player2Time == 0) {
						if (mode == OptionScreen.PlayMode.Setup) {
							player2Time = time;
							makeRandomMove(player2);
						} else if (mode == OptionScreen.PlayMode.Playing) {
							gameLogic.forceOver(player1, player1Time, player2);
						}
					}
				} else {
					player2Time += delta;
					lblComputerTime.setText(Utils.formatTime(player2Time));
				}
			}
		}
	}
	
	/**
	 * Clears the current selection highlight first, then asks GameLogic for a move for this player
	 * and plays it. The move callback then clears the step markers.
	 */
	private void makeRandomMove(APlayer player) {
		if (lastCell != null) {
			lastCell.state = State.None;
			lastCell = null;
		}
		GameLogic.Move m = gameLogic.getRandomMove(player);
		gameLogic.makeMove(player, m.from, m.to);
	}
	
	/**
	 * COLOR_WHITE is the side that clickCell lets player2 select, and COLOR_BLACK is player1's
	 * side. A badge appears only from the second capture of a piece kind on, since the first is
	 * shown by the piece itself. The number region used is count - 1, so texNumbers needs at least
	 * as many entries as the highest count.
	 */
	private void doneCapture(int color, int piece) {
		if (color == GameLogic.COLOR_WHITE) {
			captureBlackCount[piece]++;
			if (captureBlackCount[piece] > 1) {
				imgBlackCount[piece].setDrawable(texNumbers.get(captureBlackCount[piece] - 1));
				addActor(imgBlackCount[piece]);
			} 
		} else {
			captureWhiteCount[piece]++;
			if (captureWhiteCount[piece] > 1) {
				imgWhiteCount[piece].setDrawable(texNumbers.get(captureWhiteCount[piece] - 1));
				addActor(imgWhiteCount[piece]);
			}
		}
	}

	@Override
	public void move(APlayer player, final GameLogic.Move move) {
		final int from = move.from;
		final int to = move.to;
		clearStep();
		int color = gameLogic.getColorByValue(move.toValue);
		int piece = gameLogic.getPieceValueByValue(move.toValue);
		// NONE marks an empty target square (onGameStarting skips it as "no piece"), so
		// this branch is a plain move and the else branch is a capture. Each history entry is
		// "side|from|to|flag ", where side is 1 for Black and -1 otherwise, and flag is 0 for a
		// move and 1 for a capture.
		if (piece == GameLogic.NONE) {
			history += ((player.getFlag() == GameLogic.CellState.Black ? 1 : -1) + "|" + from + "|" + to + "|" + 0 + " ");
			// tmp receives the target's board coordinates and tmpMove the source's. The difference
			// times cellSize is the slide; for example, from (1,0) to (2,2) with cellSize 50 gives
			// moveBy(50, 100).
			gameLogic.toBoardCoord(to, tmp);
			for (final Cell c : cells) {
				if (c.position == from) {
					gameLogic.toBoardCoord(from, tmpMove);
					c.position = to;
					// moving stays true until the final Run action, so the game moves on through
					// nextLoop only after the piece has arrived.
					moving = true;
					c.clearActions();
					// Moving the piece to the end of the group draws it above the others while it
					// slides; toTop detaches it without returning it to the pool.
					c.toTop();
					c.addAction(Actions.sequence(
							Actions.scaleTo(1, 1),
							Actions.moveBy((tmp[0] - tmpMove[0]) * cellSize,
								(tmp[1] - tmpMove[1]) * cellSize, 0.3f),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									game.sound.play(SoundManager.GameSound.Put);
									moving = false;
									gameLogic.nextLoop();
									if (move.isChecked) {
										Toast.show(TwoPlayerScreen.this, game.skin, "Check");
									}
								}
							})
						)
					);
					break;
				}
			}
		} else {
			history += ((player.getFlag() == GameLogic.CellState.Black ? 1 : -1) + "|" + from + "|" + to + "|" + 1 + " ");
			// Finds the piece standing on the target square before the mover takes its place.
			Cell capture = null;
			for (Cell c: cells) {
				if (c.position == to) {
					capture = c;
					break;
				}
			}
			final Cell cap = capture;
			if (capture != null) {
				cap.state = State.None;
				// Keeps the captured value so setTheme can re-skin the piece once it sits in a
				// capture row.
				cap.value = move.toValue;
				for (final Cell c: cells) {
					gameLogic.toBoardCoord(to, tmp);
					if (c.position == from) {
						gameLogic.toBoardCoord(from, tmpMove);
						c.position = to;
						moving = true;
						c.clearActions();
						c.toTop();
						// After the mover arrives and its turn is finished, a second sequence is
						// attached to the captured piece. It drops the piece from cells into
						// captures, slides it for 0.6 s to its kind's slot while shrinking it to
						// half size, and then updates the badge through doneCapture.
						c.addAction(Actions.sequence(
								Actions.scaleTo(1, 1),
								Actions.moveBy((tmp[0] - tmpMove[0]) * cellSize,
									(tmp[1] - tmpMove[1]) * cellSize, 0.3f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										moving = false;
										gameLogic.nextLoop();
										if (move.isChecked) {
											Toast.show(TwoPlayerScreen.this, game.skin, "Check");
										}
									}
								}),
								Actions.addAction(Actions.sequence(
										Actions.run(new Runnable() {
											
											@Override
											public void run() {
												game.sound.play(SoundManager.GameSound.Put);
												cells.removeValue(cap , true);
												if (!captures.contains(cap, true)) {
													captures.add(cap);
												}
											}
										}),
										Actions.parallel(
												Actions.moveTo(capturePositions[piece], color == GameLogic.COLOR_WHITE ? captureBlackY : captureWhiteY, 0.6f),
												Actions.scaleTo(0.5f, 0.5f, 0.6f)
										),
										Actions.run(new Runnable() {
											
											@Override
											public void run() {
												doneCapture(color, piece);
											}
										})
									),
									cap
								)
							)
						);
						break;
					}
				}
			} else {
				Debug.log("fatal error");
			}
		}
	}
	
	/**
	 * Centres the actor in its board square; for example, anchorX 10, cellSize 50, x 2 and width
	 * 40 give 10 + 100 + 5 = 115.
	 */
	private void addCell(Cell cell, int x, int y) {
		groupCell.addActor(cell);
		cell.setPosition(anchorX + x * cellSize + (cellSize - cell.getWidth()) / 2,
				anchorY + y * cellSize + (cellSize - cell.getHeight()) / 2);
	}
	
	/**
	 * Step markers are removed from the stage, which returns them to the pool through Cell.remove;
	 * capture highlights only lose their state, because those cells are pieces.
	 */
	private void clearStep() {
		for (Cell c: stepImages) {
			c.remove();
		}
		stepImages.clear();
		for (Cell c: captureImages) {
			c.state = State.None;
		}
		captureImages.clear();
	}
	
	/**
	 * Scratch buffers for toBoardCoord, holding x at index 0 and y at index 1; tmpMove is used for
	 * the source square and tmp for the target.
	 */
	int [] tmpMove = new int [2];
	int [] tmp = new int [2];
	
	/**
	 * Piece currently selected by the side to move, or null.
	 */
	private Cell lastCell;

	/**
	 * One listener is shared by every piece and step marker; the listener actor is the Cell that
	 * was tapped.
	 */
	private ClickListener clickCell = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			clickCell((Cell) event.getListenerActor());
		}
	};
	
	/**
	 * Taps count only on a human turn with no animation running. A tap on a marker or a
	 * capture-flagged piece plays a move from lastCell, which is set because markers and flags
	 * exist only after a selection. On failure the selection stays so the player can pick again.
	 */
	private void clickCell(Cell cell) {
		if ((isPlayer1Turn || isPlayer2Turn) && !moving) {
			if (cell.state == State.Step || cell.state == State.Capture) {
				if (!gameLogic.makeMove(gameLogic.getCurrent(), lastCell.position, cell.position)) {
					Toast.show(this, game.skin, "Invalid move!");
				} else {
					lastCell.state = State.None;
					lastCell = null;
				}
			} else {
				int color = gameLogic.getColorByPosition(cell.position);
				// A COLOR_WHITE piece can be selected only on player2's turn and a COLOR_BLACK piece
				// only on player1's. Clicking the already selected piece does nothing.
				if (!(color == GameLogic.COLOR_WHITE && !isPlayer2Turn) && !(color == GameLogic.COLOR_BLACK && !isPlayer1Turn) && lastCell != cell) {
					if (lastCell != null) {
						lastCell.state = State.None;
					}
					// Old markers and capture flags go before the new selection's targets are
					// marked.
					clearStep();
					lastCell = cell;
					lastCell.state = State.Select;
					Array<Integer> potential = gameLogic.getPotentialNextPosition(cell.position);
					if (potential != null && potential.size > 0) {
						Cell cap;
						for (int pos: potential) {
							// An empty target square gets a pooled step marker; an occupied one
							// has its piece flagged Capture so draw puts the select ring behind
							// it.
							cap = getCell(pos);
							if (cap == null) {
								Cell step = poolImages.obtain(texStep);
								gameLogic.toBoardCoord(pos, tmp);
								step.position = pos;
								step.state = State.Step;
								stepImages.add(step);
								step.addListener(clickCell);
								addCell(step, tmp[0], tmp[1]);
							} else {
								cap.state = State.Capture;
								captureImages.add(cap);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear search over the board pieces; returns null for an empty square.
	 */
	private Cell getCell(int pos) {
		for (Cell c: cells) {
			if (c.position == pos) {
				return c;
			}
		}
		return null;
	}

	@Override
	public void onGameStarting() {
		history = "";
		playTime = 0;
		player1Time = player2Time = 0;
		lblPlayerTime.setText(Utils.formatTime(player1Time));
		lblComputerTime.setText(Utils.formatTime(player2Time));
		if (time > 0) {
			player2Time = player1Time = time;
		}
		poolImages.freeAll(captures);
		poolImages.freeAll(cells);
		poolImages.freeAll(stepImages);
		stepImages.clear();
		captureImages.clear();
		cells.clear();
		captures.clear();
		groupCell.clear();
		for (int x = 0; x < GameLogic.MAX_X; x++) {
			for (int y = 0; y < GameLogic.MAX_Y; y++) {
				int value = gameLogic.getValue(x, y);
				int pieceIndex = gameLogic.getPieceValueByValue(value);
				if (pieceIndex != GameLogic.NONE) {
					int color = gameLogic.getColorByValue(value);
					// Picks the drawable from the piece's colour and kind, using the same mapping
					// as setTheme.
					Cell cell = poolImages.obtain(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(pieceIndex) : texWhitePieces.get(pieceIndex));
					cell.position = gameLogic.toSquareCoord(x, y);
					cell.state = State.None;
					cells.add(cell);
					cell.addListener(clickCell);
					addCell(cell, x, y);
				}
			}
		}
	}

	@Override
	public void onGameOver(APlayer win, APlayer lose) {
		result = win == player1 ? GameRecord.RESULT_WIN : GameRecord.RESULT_LOSE;
		dlgGameOver.show(this);
		record = new GameRecord();
		record.setOpponent(GameRecord.TWO_PLAYER);
		record.setPlayer1Name(playerName);
		record.setPlayer2Name(player2Name);
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		record.setPlayer1Time(player1Time);
		record.setPlayer2Time(player2Time);
		record.setMode(mode == OptionScreen.PlayMode.Playing ? GameRecord.MODE_PLAYING : GameRecord.MODE_SETUP);
		record.setSetupTime(time);
		record.setThemeIndex(themeIndex);
		record.setColor(color == OptionScreen.PieceColor.Black ? GameRecord.COLOR_BLACK : GameRecord.COLOR_WHITE);
		game.saveRecord(record);
	}

	@Override
	public void onTimeOver(APlayer win, float timeRemain) {
		if (win == player1) {
			result = GameRecord.RESULT_WIN;
		} else {
			result = GameRecord.RESULT_LOSE;
		}
		dlgGameOver.show(this);
		record = new GameRecord();
		record.setOpponent(GameRecord.TWO_PLAYER);
		record.setPlayer1Name(playerName);
		record.setPlayer2Name(player2Name);
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		record.setPlayer1Time(win == player1 ? timeRemain : 0);
		record.setPlayer2Time(win == player2 ? timeRemain : 0);
		record.setMode(mode == OptionScreen.PlayMode.Playing ? GameRecord.MODE_PLAYING : GameRecord.MODE_SETUP);
		record.setSetupTime(time);
		record.setThemeIndex(themeIndex);
		record.setColor(color == OptionScreen.PieceColor.Black ? GameRecord.COLOR_BLACK : GameRecord.COLOR_WHITE);
		game.saveRecord(record);
	}

	@SuppressWarnings("hiding")
	enum State {Step, Select, Capture, None};
	
	/**
	 * Pooled image for a piece or a step marker. position is its square, and value is the piece
	 * value, which move sets only on captured pieces.
	 */
	class Cell extends Image implements Pool.Poolable {
		private Pool<Cell> pool;
		public State state;
		public int position;
		public int value;

		public void setPool(Pool<Cell> pool) {
			this.pool = pool;
		}
		@Override
		public void reset() {
			position = 0;
			state = State.None;
			clearActions();
			clearListeners();
			setScale(1);
			setRotation(0);
			getColor().a = 1;
		}
		@Override
		public boolean remove() {
			boolean removed = super.remove();
			if (removed && pool != null) {
				pool.free(this);
			}
			return removed;
		}
		/**
		 * Detaches with super.remove so the cell is not freed to the pool, then adds it again at
		 * the end of its parent so it draws last; a cell with no parent is left as it is.
		 */
		public void toTop() {
			Group parent = getParent();
			if (super.remove()) {
				parent.addActor(this);
			}
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (state == State.Capture || state == State.Select) {
				texSelect.draw(batch, getX() + (getWidth() - texSelect.getMinWidth()) / 2,
											getY() + (getHeight() - texSelect.getMinHeight()) / 2, 
											texSelect.getMinWidth(), texSelect.getMinHeight());
			}
			super.draw(batch, parentAlpha);
		}
	}
	
	class PoolImage extends Pool<Cell> {

		@Override
		protected Cell newObject() {
			Cell c = new Cell();
			c.setPool(this);
			return c;
		}
		/**
		 * Sizes the cell to the drawable's own size and centres its origin so scaling, as in the
		 * capture shrink, happens around the middle.
		 */
		public Cell obtain(Drawable drawable) {
			Cell img = obtain();
			img.setDrawable(drawable);
			img.setSize(drawable.getMinWidth(), drawable.getMinHeight());
			img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
			return img;
		}
	}
	
	/**
	 * Avatar image that shows whose turn it is.
	 */
	class FlipView extends Image {
		
		public FlipView(Drawable drawable) {
			super(drawable);
		}

		/**
		 * Keeps the origin centred at any size so the flip scales around the middle.
		 */
		@Override
		public void setSize(float width, float height) {
			super.setSize(width, height);
			setOrigin(width / 2, height / 2);
		}
		
		/**
		 * Squeezes the width to zero and back every 0.3 s, forever until stopFlip; clearing first
		 * stops flip animations from stacking.
		 */
		public void flip() {
			clearActions();
			addAction(Actions.forever(
					Actions.sequence(
							Actions.scaleTo(0, 1, 0.3f),
							Actions.scaleTo(1, 1, 0.3f)
					)
			));
		}
		
		/**
		 * Restores full scale, since stopping mid-flip would leave the avatar narrowed.
		 */
		public void stopFlip() {
			clearActions();
			setScale(1);
		}
	}
}
