/*
 * A libGDX scene2d screen for a single-player board game, with a human on the Black side of the
 * logic and a computer opponent on White. It implements IGui, so GameLogic reports game starts,
 * moves and game end back here; the screen mirrors the board with pooled Cell actors, animates
 * each move and capture, and keeps per-turn clocks and per-piece capture tallies. Taps go through
 * clickCell, which selects a piece, shows its targets and passes a chosen move to
 * gameLogic.makeMove. GameLogic.nextLoop is only called once a move animation has finished.
 * initGame must run before anything else, because it creates the widgets that newGame, the player
 * turn hooks and setTheme all rely on.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.badlogic.gdx.utils.Pool.Poolable;

import java.util.Date;
import java.util.Map;

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.MyGame;
import vpoint.gameonline.SoundManager.GameSound;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.LoadResourceActor;
import vpoint.gameonline.actors.LoadResourceActor.ResourceDescriptor;
import vpoint.gameonline.actors.ScaleActorListener;
import vpoint.gameonline.actors.Toast;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.GameLogic.CellState;
import vpoint.gameonline.logic.GameLogic.Move;
import vpoint.gameonline.logic.IGui;
import vpoint.gameonline.logic.players.Computer;
import vpoint.gameonline.logic.players.Human;
import vpoint.gameonline.obj.GameRecord;
import vpoint.gameonline.screens.OptionScreen.AILevel;
import vpoint.gameonline.screens.OptionScreen.PieceColor;

/*
 * Single player game
 */
public class OnePlayerScreen extends AbstractScreen implements IGui {
	/**
	 * One image on the board, reused through PoolImage: it is a piece, a step marker or a captured
	 * piece. position is GameLogic's square coordinate, state picks the highlight, and value keeps
	 * the raw board value so a captured piece can be re-skinned later.
	 */
	class Cell extends Image implements Poolable {
		/**
		 * Set once by PoolImage.newObject, so that remove() can return this cell to the pool that
		 * created it.
		 */
		private Pool<Cell> pool;
		public int position;
		public State state;
		public int value;
		public void setPool(Pool<Cell> pool) {
			this.pool = pool;
		}
		/**
		 * When the image itself misses, the hit area grows to the full cellSize square centred on
		 * the image. Example: cellSize 80 and width 60 shift x by 10, so a local x of -5 becomes
		 * 5, which lies inside 0..80 and counts as a hit.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			Actor actor = super.hit(x, y, touchable);
			if (actor == null) {
				x += (cellSize - getWidth()) / 2;
				y += (cellSize - getHeight()) / 2;
				if (x >= 0 && x < cellSize && y >= 0 && y < cellSize) {
					actor = this;
				}
			}
			return actor;
		}

		/**
		 * The pool calls this when a cell is freed. It clears the shared click listener, leftover
		 * actions, the 0.5 capture scale, the rotation, the alpha and any highlight, so a reused
		 * cell starts plain.
		 */
		@Override
		public void reset() {
			state = State.None;
			position = 0;
			clearActions();
			clearListeners();
			setScale(1);
			setRotation(0);
			getColor().a = 1;
		}
		/**
		 * Only a successful detach from a parent frees the cell to the pool. A cell that is not on
		 * the stage is not freed here.
		 */
		@Override
		public boolean remove() {
			boolean b = super.remove();
			if (b) {
				Debug.log("remove");
				if (pool != null) {
					pool.free(this);
				} 
			}
			return b;
		}
		/**
		 * Re-adding the cell to the same parent makes it draw last, above the other pieces while
		 * it slides. super.remove() is used because this class's remove() would free the cell to
		 * the pool.
		 */
		public void toTop() {
			Group parent = getParent();
			if (super.remove()) {
				parent.addActor(this);
			}
		}
		/**
		 * A selected or capturable cell first draws texSelect centred on itself, then the piece,
		 * so the marker sits underneath the piece.
		 */
		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (state == State.Capture || state == State.Select) {
				texSelect.draw(batch, getX() + (getWidth() - texSelect.getMinWidth()) / 2, getY()
						+ (getHeight() - texSelect.getMinHeight()) / 2, texSelect.getMinWidth(),
						texSelect.getMinHeight());
			}
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * Avatar image that pulses horizontally while it is that side's turn.
	 */
	class FlipView extends Image {
		public FlipView(Drawable drawable) {
			super(drawable);
		}

		/**
		 * The origin is kept at the centre so that the scaleX animation shrinks toward the middle
		 * instead of toward the left edge.
		 */
		@Override
		public void setSize(float width, float height) {
			super.setSize(width, height);
			setOrigin(width / 2, height / 2);
		}

		/**
		 * Existing actions are cleared first so that repeated turns don't stack endless actions.
		 * Each cycle lasts 0.6 s: scaleX goes to 0 over 0.3 s and back to 1 over 0.3 s.
		 */
		public void flip() {
			clearActions();
			addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0, 1, 0.3f), Actions.scaleTo(1, 1, 0.3f))));
		}

		/**
		 * The scale is reset so that a pulse stopped halfway doesn't leave the avatar squashed.
		 */
		public void stopFlip() {
			clearActions();
			setScale(1);
		}
	}

	/**
	 * Step marks an empty target square, Select the chosen piece, Capture an opposing piece that
	 * can be taken, and None no highlight.
	 */
	enum State {
		Step, Select, Capture, None
	}

	class PoolImage extends Pool<Cell> {
		/**
		 * Each new cell gets a link back to this pool, which lets Cell.remove() free it.
		 */
		@Override
		protected Cell newObject() {
			Cell c = new Cell();
			c.setPool(this);
			return c;
		}

		/**
		 * The cell is sized to the drawable's minimum size, and its origin is centred so that the
		 * scale animations in move shrink it around its middle.
		 */
		public Cell obtain(Drawable drawable) {
			Cell img = obtain();
			img.setDrawable(drawable);
			img.setSize(drawable.getMinWidth(), drawable.getMinHeight());
			img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
			return img;
		}

		@Override
		public void free(Cell object) {
			super.free(object);
			Debug.log("free object: " + getFree());
		}

		/**
		 * freeAll does not take the cells off their parent. onGameStarting clears groupCell itself
		 * after calling this.
		 */
		@Override
		public void freeAll(Array<Cell> objects) {
			super.freeAll(objects);
			Debug.log("free array: " + objects.size + ",free: " + getFree());
		}

	}

	/**
	 * Number of themes. changeTheme wraps from the last index back to 0, and each colour table
	 * below must hold one entry per theme, indexed by themeIndex.
	 */
	private static final int THEMES = 14;

	/**
	 * Colour of the player and computer name labels, one entry per theme.
	 */
	private static final Color[] NAME_COLORS = new Color[] {
	Color.valueOf("401f00"),
			Color.valueOf("401f00"),
			Color.valueOf("ffffff"),
			Color.valueOf("6b4b24"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("7a4d36"),
			Color.valueOf("ffffff"),
			Color.valueOf("ecb798"),
			Color.valueOf("0f1e31"),
			Color.valueOf("333333"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff") };
	/**
	 * Colour of the two per-side clock labels, one entry per theme.
	 */
	private static final Color[] TIME_COLORS = new Color[] {
	Color.valueOf("401f00"),
			Color.valueOf("401f00"),
			Color.valueOf("ffffff"),
			Color.valueOf("6b4b24"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("7a4d36"),
			Color.valueOf("ffffff"),
			Color.valueOf("ecb798"),
			Color.valueOf("0f1e31"),
			Color.valueOf("333333"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff") };
	/**
	 * Colour of the total play-time label, one entry per theme.
	 */
	private static final Color[] TOTAL_TIME_COLORS = new Color[] {
	Color.valueOf("401f00"),
			Color.valueOf("401f00"),
			Color.valueOf("ffffff"),
			Color.valueOf("6b4b24"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("7a4d36"),
			Color.valueOf("ffffff"),
			Color.valueOf("ecb798"),
			Color.valueOf("0f1e31"),
			Color.valueOf("333333"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff"),
			Color.valueOf("ffffff") };
	private OptionScreen.AILevel aiLevel;

	/**
	 * Y of the capture row beside the user avatar. Captured COLOR_WHITE pieces slide here.
	 */
	private float captureBlackY;

	/**
	 * X of each of the 7 slots in a capture row, indexed by piece value. The same slots are used
	 * on both sides.
	 */
	private float[] capturePositions;

	/**
	 * Y of the capture row beside the AI avatar. Captured pieces of the other colour slide here.
	 */
	private float captureWhiteY;

	private OptionScreen.PieceColor color;

	private CommonDialog dlgGameOver;

	private CommonDialog dlgNew;

	private CommonDialog dlgQuit;
	private Group groupCell;
	/**
	 * Move log that is saved in the GameRecord. Each entry is "side|from|to|flag " with side 1 for
	 * the Black flag and -1 otherwise, and flag 1 for a capture and 0 for a plain move.
	 */
	private String history;
	private FlipView imgAiAvatar;
	private Image imgBack;
	private Image imgBg;
	private Image imgChangeTheme;
	private Image imgClock;
	private Image imgHome;
	private Image imgNew;

	private FlipView imgUserAvatar;

	/**
	 * Set and cleared by the players' getTurn and nextTurn overrides. act uses them to run each
	 * clock, and clickCell accepts taps only while isPlayer1Turn is true.
	 */
	private boolean isPlayer1Turn;
	private boolean isPlayer2Turn;
	/**
	 * The piece currently selected by the user, or null when no piece is selected. clickCell uses
	 * it as the source square of a move.
	 */
	private Cell lastCell;
	private Label lblComputerName;
	private Label lblComputerTime;
	private Label lblPlayerName;
	private Label lblPlayerTime;
	private Label lblTotalTime;
	/**
	 * True while a move animation is running, and cleared in its final runnable. clickCell ignores
	 * taps while it is set.
	 */
	private boolean moving;

	/**
	 * Theme index being loaded by changeTheme. loadResourceActor.done applies it.
	 */
	private int pendingTheme;
	private float playTime;
	private float player1Time;
	private float player2Time;
	private String playerName;
	private GameRecord record;
	/**
	 * Only its sign is read by dlgGameOver.show: 0 means a draw, a positive value a win and a
	 * negative value a loss.
	 */
	private int result;
	private Table tblMenu;
	private Drawable texBacks;
	private Drawable texChanges;

	private Drawable texClock;

	private Drawable texHomes;
	private Drawable texNews;
	private Drawable texSelect;
	private Drawable texStep;
	private Drawable texUserAvatar;
	/**
	 * Starts at -1 so that the first initGame always loads a theme.
	 */
	private int themeIndex = -1;
	/**
	 * Captured cells, removed from cells but still shown in the capture rows. setTheme re-skins
	 * them and onGameStarting frees them.
	 */
	private Array<Cell> captures = new Array<Cell>();

	/**
	 * Set by the button that opens dlgQuit: true for the home button, false for back, which leads
	 * to the option screen instead.
	 */
	private boolean quitToHome = true;
	/**
	 * Captures per piece value for each row, 7 slots. doneCapture and setTheme show a number image
	 * only when a count is above 1.
	 */
	private int[] captureBlackCount = new int[7];
	private int[] captureWhiteCount = new int[7];

	private Image[] imgBlackCount = new Image[7];

	private Image[] imgWhiteCount = new Image[7];
	// temporary board coordinates for moves
	int[] tmpMove = new int[2];
	/**
	 * In move, tmp receives the destination coordinates and tmpMove the source, so the slide
	 * distance is their difference times cellSize.
	 */
	int[] tmp = new int[2];

	/**
	 * One listener shared by every piece cell and step marker. getListenerActor returns the cell
	 * that owns the listener.
	 */
	private ClickListener clickCell = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			clickCell((Cell) event.getListenerActor());
		};
	};

	/**
	 * When the asynchronous load started by changeTheme finishes, done applies pendingTheme.
	 */
	LoadResourceActor loadResourceActor = new LoadResourceActor(game) {
		@Override
		protected void done() {
			setTheme(pendingTheme);
		}
	};
	/**
	 * Board origin on screen. Square (x, y) starts at anchor + x * cellSize, and addCell centres
	 * each cell inside that square.
	 */
	private float anchorX = getDimen("board_offset_x");
	private float anchorY = getDimen("board_offset_y");
	private float cellSize = getDimen("cell_size");

	/**
	 * Piece drawables indexed by piece value. texBlackPieces always serves COLOR_BLACK, even when
	 * it holds the white art.
	 */
	private Array<Drawable> texBlackPieces = new Array<Drawable>();
	private Array<Drawable> texWhitePieces = new Array<Drawable>();
	private Array<Drawable> texNumbers = new Array<Drawable>();
	private Array<Drawable> texAiAvatars = new Array<Drawable>();
	/**
	 * player1 is the human on the Black logic side and player2 the Computer on White. The two are
	 * cast and compared by identity throughout this class.
	 */
	private APlayer player1;
	private APlayer player2;
	private GameLogic gameLogic;
	private PoolImage poolImages;
	private Array<Cell> cells;
	private Array<Cell> stepImages;
	private Array<Cell> captureImages;

	/**
	 * Builds the dialogs, both players and the logic. Amateur is only a starting level, because
	 * newGame applies aiLevel. The turn hooks use the avatars created in initGame, so no turn may
	 * start before initGame has run.
	 */
	public OnePlayerScreen() {
		super();
		initDialogs();
		player1 = new Human("name", CellState.Black) {
			// On the human's turn, the user avatar pulses, the AI avatar stops and the user's
			// clock starts.
			@Override
			public void getTurn() {
				imgAiAvatar.stopFlip();
				imgUserAvatar.flip();
				isPlayer1Turn = true;
				super.getTurn();
			}

			@Override
			public void nextTurn() {
				isPlayer1Turn = false;
				super.nextTurn();
			}
		};

		player2 = new Computer(CellState.White, AILevel.Amateur) {
			@Override
			public void getTurn() {
				imgAiAvatar.flip();
				imgUserAvatar.stopFlip();
				isPlayer2Turn = true;
				super.getTurn();

			}

			public void nextTurn() {
				isPlayer2Turn = false;
				super.nextTurn();
			};
		};
		// The logic receives this screen as its IGui, so its callbacks land in onGameStarting,
		// move and onGameOver.
		gameLogic = new GameLogic(this, player1, player2);
		poolImages = new PoolImage();
		cells = new Array<Cell>();
		stepImages = new Array<Cell>();
		captureImages = new Array<Cell>();
	}

	private void initDialogs() {
		initDialogQuit();
		initDialogNew();
		initDialogGameOver();
	}

	/**
	 * Game-over dialog. Value 0 opens the review screen on the saved record, value 1 starts a new
	 * game, and back returns to the option screen.
	 */
	private void initDialogGameOver() {
		TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack", TextureAtlas.class);
		// Declared final so that show() can rewrite its text for each result.
		final Label lbl = new Label("Do you want to play a new game?", game.skin, "red");
		dlgGameOver = new CommonDialog(game.skin) {
			protected void onBackKeyPressed() {
				remove();
				game.show(GameScreen.OPTION);
			};

			// The dialog is removed before switching screens. record is already set, because
			// onGameOver builds it right after showing this dialog.
			protected void result(Object object) {
				if (object.equals(0)) {
					remove();
					ReviewScreen rs = (ReviewScreen) game.show(GameScreen.REVIEW);
					rs.initGame(record, GameScreen.OPTION);

					game.showAdsIfLater(420000L);
				} else if (object.equals(1)) {
					newGame();
					game.showAdsIfLater(420000L);
				}
			};

			// Picks the sound and text from the sign of result and logs the outcome. layout() runs
			// before showing so that the dialog sizes itself to the new text.
			@Override
			public Dialog show(Stage stage) {
				Map<String, String> params = game.getDefaultFlurryParams();
				params.put("Level", "" + aiLevel);
				if (result == 0) {
					params.put("Result", "Draw");
					game.sound.play(GameSound.Draw);
					lbl.setText("Draw!");
				} else if (result > 0) {
					params.put("Result", "Win");
					game.sound.play(GameSound.Win);
					lbl.setText("You win!");
				} else {
					params.put("Result", "Lose");
					game.sound.play(GameSound.Lose);
					lbl.setText("You lose!");
				}
				params.put("Mode", "One Player");
				params.put("ThemeSelected", "" + themeIndex);
				game.logFlurry(MyGame.EVENT_RECORDGAME, params);
				layout();
				return super.show(stage);
			}
		};
		dlgGameOver.getTitleCell().setActor(new Image(uiAtlas.findRegion("text_gameover")));

		float labelWidth = getDimen("dlg_quit_label_width");
		float labelPad = getDimen("dlg_quit_label_pad");
		lbl.setWidth(labelWidth);
		lbl.setWrap(true);
		lbl.setFontScale(1.5f);
		lbl.setAlignment(Align.center);
		dlgGameOver.getTable().add(lbl).width(labelWidth).pad(labelPad);

		Button btnRestart = new Button(game.skin, "btn_restart");
		Button btnReview = new Button(game.skin, "btn_review");
		btnRestart.addListener(ClickListener.listener);
		btnReview.addListener(ClickListener.listener);
		// These values must match the checks in result(): 1 restarts and 0 reviews.
		dlgGameOver.button(btnRestart, 1);
		dlgGameOver.button(btnReview, 0);
	}

	/**
	 * New-game dialog. Confirming restarts the game and logs the abandoned game with the result
	 * Cancel, while value 0 only hides the dialog.
	 */
	private void initDialogNew() {
		dlgNew = new CommonDialog(game.skin) {
			protected void onBackKeyPressed() {
				hide();
			};

			protected void result(Object object) {
				if (object.equals(0)) {
					hide();
				} else if (object.equals(1)) {
					newGame();
					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "" + aiLevel);
					params.put("Result", "Cancel");
					params.put("Mode", "One Player");
					params.put("ThemeSelected", "" + themeIndex);
					game.logFlurry(MyGame.EVENT_RECORDGAME, params);
				}
			};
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
	 * Quit dialog. Confirming logs a cancelled game, stops the computer player as newGame does,
	 * plays the quit sound, goes to HOME or OPTION according to quitToHome, and finally removes
	 * the dialog.
	 */
	private void initDialogQuit() {
		dlgQuit = new CommonDialog(game.skin) {
			protected void onBackKeyPressed() {
				hide();
			};

			protected void result(Object object) {
				if (object.equals(0)) {
					hide();
				} else if (object.equals(1)) {

					Map<String, String> params = game.getDefaultFlurryParams();
					params.put("Level", "" + aiLevel);
					params.put("Result", "Cancel");
					params.put("Mode", "One Player");
					params.put("ThemeSelected", "" + themeIndex);
					game.logFlurry(MyGame.EVENT_RECORDGAME, params);
					((Computer) player2).stopSolving();
					game.sound.play(GameSound.Quit);
					if (quitToHome) {
						game.show(GameScreen.HOME);
						game.showAdsIfLater(420000L);
					} else {
						game.show(GameScreen.OPTION);
						game.showAdsIfLater(420000L);
					}
					remove();
				}
			};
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
	 * Rebuilds every theme drawable from the theme atlas, which must already be loaded in the
	 * asset manager. The drawable arrays are cleared and refilled in atlas index order, so their
	 * positions match piece values, AI level indices and number images.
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
		Array<AtlasRegion> regs = themeAtlas.findRegions("avatar_ai");
		texAiAvatars.clear();
		texUserAvatar = new TextureRegionDrawable(themeAtlas.findRegion("avatar_default"));
		for (AtlasRegion reg : regs) {
			texAiAvatars.add(new TextureRegionDrawable(reg));
		}
		regs = themeAtlas.findRegions("number");
		texNumbers.clear();
		for (AtlasRegion reg : regs) {
			texNumbers.add(new TextureRegionDrawable(reg));
		}
		// Logic COLOR_BLACK is always drawn from texBlackPieces. When the player picks White, the
		// atlas regions are swapped so that array holds the white pieces. Both arrays are indexed
		// by the piece value from gameLogic.
		if (color == PieceColor.Black) {
			// The player chose Black, so the atlas colours map straight onto the logic colours.
			Array<? extends TextureRegion> regions = themeAtlas.findRegions("black_piece");
			for (TextureRegion reg : regions) {
				texBlackPieces.add(new TextureRegionDrawable(reg));
			}
			for (TextureRegion reg : themeAtlas.findRegions("white_piece")) {
				texWhitePieces.add(new TextureRegionDrawable(reg));
			}
		} else {
			Array<? extends TextureRegion> regions = themeAtlas.findRegions("white_piece");
			for (TextureRegion reg : regions) {
				texBlackPieces.add(new TextureRegionDrawable(reg));
			}
			for (TextureRegion reg : themeAtlas.findRegions("black_piece")) {
				texWhitePieces.add(new TextureRegionDrawable(reg));
			}
		}

	}

	/**
	 * If the theme changed, the colour is stored first so that initTheme maps the pieces
	 * correctly. With the same theme and a new colour, the two piece arrays are swapped. The first
	 * call builds every widget; later calls re-skin them through setTheme. Both paths end in
	 * newGame.
	 */
	public OnePlayerScreen initGame(int themeIndex, String playerName, PieceColor color, AILevel aiLevel) {
		if (this.themeIndex != themeIndex) {
			this.color = color;
			initTheme(themeIndex);
		} else {
			if (this.color != color) {
				Array<Drawable> tmp = this.texBlackPieces;
				this.texBlackPieces = this.texWhitePieces;
				this.texWhitePieces = tmp;
			}
		}

		// These fields are written after the theme step because that step compares them with the
		// old values.
		this.themeIndex = themeIndex;
		this.playerName = playerName;
		this.color = color;
		this.aiLevel = aiLevel;

		// imgNew is only null on the first call, so this branch builds the whole interface exactly
		// once.
		if (imgNew == null) {
			TextureAtlas bgAtlas = game.manager.get("data/graphics/bg_theme_" + themeIndex + ".pack",
					TextureAtlas.class);
			imgBg = new Image(bgAtlas.findRegion("bg"));
			addActor(imgBg);

			// A single group holds every board cell, which lets onGameStarting drop them all at
			// once. It is added after the background, so the cells draw above it and below the
			// widgets added later.
			groupCell = new Group();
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
					dlgQuit.show(OnePlayerScreen.this);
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
					dlgNew.show(OnePlayerScreen.this);
				}
			});
			// Starts on the first AI avatar. newGame and setTheme switch it to the one for
			// aiLevel.
			imgAiAvatar = new FlipView(texAiAvatars.get(0));
			imgAiAvatar.setName("ai_avatar");
			imgUserAvatar = new FlipView(texUserAvatar);
			imgUserAvatar.setName("user_avatar");
			addActor(imgAiAvatar);
			addActor(imgUserAvatar);
			setPosition(imgUserAvatar);
			setPosition(imgAiAvatar);

			lblPlayerName = new Label(playerName, game.skin);
			lblPlayerName.setWidth(getDimen("name_width"));
			lblPlayerName.setEllipsis(true);
			lblPlayerName.setName("lbl_player_name");
			addActor(lblPlayerName);
			lblComputerName = new Label(aiLevel.getName(), game.skin);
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
			// The clock sits 1.5 of its widths to the left of the total-time label, and both are
			// centred vertically within the menu bar.
			imgClock.setPosition(lblTotalTime.getX() - 1.5f * imgClock.getWidth(), tblMenu.getY()
					+ (tblMenu.getHeight() - imgClock.getHeight()) / 2);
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

			// Capture slots are half a piece wide, because captured pieces shrink to 0.5, and the
			// row of 7 is centred. Example: width 480 and a 60-wide piece give a slot width of 30
			// and an offset of (480 - 210) / 2 = 135, so the slots sit at 135, 165, and so on up
			// to 315.
			capturePositions = new float[7];
			Drawable num = texNumbers.get(0);
			// The first black piece sets the slot width for both rows.
			float cellWidth = texBlackPieces.get(0).getMinWidth() / 2;
			float delta = (getWidth() - 7 * cellWidth) / 2;
			// Each row is centred on its avatar's middle, lowered by one slot width. The count
			// images sit one slot width above the row.
			captureBlackY = imgUserAvatar.getY() + imgUserAvatar.getHeight() / 2 - cellWidth;
			captureWhiteY = imgAiAvatar.getY() + imgAiAvatar.getHeight() / 2 - cellWidth;
			for (int i = 0; i < capturePositions.length; i++) {
				capturePositions[i] = i * cellWidth + delta;
				imgWhiteCount[i] = new Image(num);
				imgBlackCount[i] = new Image(num);
				imgWhiteCount[i].setPosition(capturePositions[i], captureWhiteY + cellWidth);
				imgBlackCount[i].setPosition(capturePositions[i], captureBlackY + cellWidth);
			}

		} else {
			// A later call only re-skins the existing widgets and updates the labels.
			setTheme(themeIndex);
			lblPlayerName.setText(playerName);
			lblComputerName.setText(aiLevel.getName());
		}
		newGame();
		return this;
	}

	/**
	 * Only one theme load runs at a time; a second tap only shows a toast. The next index wraps:
	 * 13 + 1 = 14 reaches THEMES and becomes 0. The loader is added to the stage only when start
	 * returns true.
	 */
	private void changeTheme() {
		if (loadResourceActor.getParent() != null) {
			Toast.show(this, game.skin, "Loading...Please wait!");
		} else {
			pendingTheme = themeIndex + 1;
			if (pendingTheme >= THEMES) {
				pendingTheme = 0;
			}
			if (loadResourceActor.start(new ResourceDescriptor("data/graphics/bg_theme_" + pendingTheme + ".pack",
					TextureAtlas.class), new ResourceDescriptor("data/graphics/theme_" + pendingTheme + ".pack",
					TextureAtlas.class))) {
				addActor(loadResourceActor);
			}
		}
	}

	/**
	 * Stops the computer, applies the chosen level and avatar, resets the clock labels and the
	 * capture tallies, and takes the count images off the stage. The board cells are rebuilt in
	 * onGameStarting, not here.
	 */
	private void newGame() {
		((Computer) player2).stopSolving();
		((Computer) player2).setLevel(aiLevel);
		imgAiAvatar.setDrawable(texAiAvatars.get(aiLevel.getIndex()));
		lblPlayerTime.setText(Utils.formatTime(0));
		lblComputerTime.setText(Utils.formatTime(0));
		lblTotalTime.setText(Utils.formatTime(0));
		isPlayer2Turn = false;
		for (int i = 0; i < captureBlackCount.length; i++) {
			captureWhiteCount[i] = captureBlackCount[i] = 0;
			imgBlackCount[i].remove();
			imgWhiteCount[i].remove();
		}
		gameLogic.startGame(true);
	}

	/**
	 * Reloads the theme and re-skins each widget. Live cells take their drawable from gameLogic at
	 * their position, and captured cells from their stored value. Step markers keep their centre:
	 * a marker 40 wide replaced by one 50 wide moves by (40 - 50) / 2 = -5 before it is resized.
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
		imgAiAvatar.setDrawable(texAiAvatars.get(aiLevel.getIndex()));
		imgUserAvatar.setDrawable(texUserAvatar);

		for (Cell c : cells) {
			int color = gameLogic.getColorByPosition(c.position);
			int piece = gameLogic.getPieceValueByPosition(c.position);
			c.setDrawable(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(piece) : texWhitePieces.get(piece));
		}
		for (Cell c : captures) {
			int color = gameLogic.getColorByValue(c.value);
			int piece = gameLogic.getPieceValueByValue(c.value);
			c.setDrawable(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(piece) : texWhitePieces.get(piece));
		}
		for (Cell c : stepImages) {
			c.setDrawable(texStep);
			float dx = (c.getWidth() - texStep.getMinWidth()) / 2;
			float dy = (c.getHeight() - texStep.getMinHeight()) / 2;
			c.moveBy(dx, dy);
			c.setSize(texStep.getMinWidth(), texStep.getMinHeight());
		}
		// A count of 0 or 1 shows no number, so its image is removed. A count of 3 shows
		// texNumbers entry 2.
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

	/**
	 * The back key and the back button both lead to the option screen after the quit dialog is
	 * confirmed.
	 */
	@Override
	protected void onBackKeyPress() {
		quitToHome = false;
		dlgQuit.show(this);
	}

	/**
	 * Clocks only advance while the game is not over. The total clock always runs, and each side's
	 * clock runs only while its turn flag is set.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!gameLogic.isGameOver()) {
			playTime += delta;
			lblTotalTime.setText(Utils.formatTime(playTime));
			if (isPlayer1Turn) {
				player1Time += delta;
				lblPlayerTime.setText(Utils.formatTime(player1Time));
			}
			if (isPlayer2Turn) {
				player2Time += delta;
				lblComputerTime.setText(Utils.formatTime(player2Time));
			}
		}
	}

	private void doneCapture(int color, int piece) {
		// COLOR_WHITE is counted in the black tally. The number appears only from the second capture
		// of the same piece onward.
		if (color == GameLogic.COLOR_WHITE) {
			// Example: the second capture of piece 2 raises the count to 2 and shows texNumbers
			// entry 1 in that slot.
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

	/**
	 * Called by GameLogic for a move. It clears the step markers, logs the move, sets the moving
	 * cell's position and slides it 0.3 s to the target while moving blocks taps. nextLoop runs
	 * only after the slide ends, so the next turn waits for the animation.
	 */
	@Override
	public void move(APlayer player, final Move move) {
		final int from = move.from;
		final int to = move.to;
		clearStep();

		final int color = gameLogic.getColorByValue(move.toValue);
		final int piece = gameLogic.getPieceValueByValue(move.toValue);
		// NONE means the destination held no piece, so this is a plain move. Any
		// other value is the piece being captured.
		if (piece == GameLogic.NONE) {
			// move
			history += (player.getFlag() == CellState.Black ? 1 : -1) + "|" + from + "|" + to + "|" + "0" + " ";
			// The slide is the difference in board coordinates times cellSize. Example: from (1,
			// 2) to (1, 4) gives moveBy(0, 2 * cellSize).
			gameLogic.toBoardCoord(to, tmp);
			for (Cell c : cells) {
				if (c.position == from) {
					gameLogic.toBoardCoord(from, tmpMove);
					c.position = to;
					moving = true;
					c.clearActions();
					c.toTop();
					// scaleTo(1, 1) comes first so that any leftover scale is reset before the
					// slide.
					c.addAction(Actions.sequence(
							Actions.scaleTo(1, 1),
							Actions.moveBy((tmp[0] - tmpMove[0]) * cellSize, (tmp[1] - tmpMove[1]) * cellSize, 0.3f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									game.sound.play(GameSound.Put);
									moving = false;
									gameLogic.nextLoop();
									if (move.isChecked) {
										Toast.show(OnePlayerScreen.this, game.skin, "Check");
									}
								}
							})));
					break;
				}
			}
		} else {
			// capture !
			history += (player.getFlag() == CellState.Black ? 1 : -1) + "|" + from + "|" + to + "|" + "1" + " ";
			// The captured cell must be found before the mover's position is set to the target
			// square; otherwise this search could return the mover.
			Cell capture = null;
			for (Cell c : cells) {
				if (c.position == to) {
					capture = c;
					break;
				}
			}
			final Cell cap = capture;
			if (capture != null) {
				// Clears the Capture highlight. value is kept so that setTheme can re-skin the
				// piece after it has left cells.
				capture.state = State.None;
				capture.value = move.toValue;
				for (Cell c : cells) {
					gameLogic.toBoardCoord(to, tmp);
					if (c.position == from) {
						gameLogic.toBoardCoord(from, tmpMove);
						c.position = to;
						moving = true;
						c.clearActions();
						c.toTop();
						// The mover slides, then resumes the game. Its last step starts a second
						// sequence on the captured cell: play the sound, move the cell from cells
						// to captures, slide it to its slot over 0.6 s while shrinking to half
						// size, then record the tally. A COLOR_WHITE piece goes to the
						// captureBlackY row.
						c.addAction(Actions.sequence(
								Actions.scaleTo(1, 1),
								Actions.moveBy((tmp[0] - tmpMove[0]) * cellSize, (tmp[1] - tmpMove[1]) * cellSize, 0.3f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										moving = false;
										gameLogic.nextLoop();
										if (move.isChecked) {
											Toast.show(OnePlayerScreen.this, game.skin, "Check");
										}
									}
								}),
								Actions.addAction(Actions.sequence(Actions.run(new Runnable() {
									@Override
									public void run() {
										game.sound.play(GameSound.Put);
										cells.removeValue(cap, true);
										Debug.log("add capture");
										// The contains check keeps the captured cell from being
										// listed twice.
										if (!captures.contains(cap, true)) {
											captures.add(cap);
										}
									}
								}), Actions.parallel(Actions.moveTo(capturePositions[piece], (color == GameLogic.COLOR_WHITE ? captureBlackY : captureWhiteY), 0.6f), Actions.scaleTo(0.5f, 0.5f, 0.6f)), Actions.run(new Runnable() {
									@Override
									public void run() {
										Debug.log("done capture");
										doneCapture(color, piece);
									}
								})), capture)));
						break;
					}
				}
			} else {
				Debug.log("fatal error");
			}
		}
	}

	/**
	 * Centres the cell in its square. Example: anchor 20, cellSize 80, width 60 and x = 3 give 20
	 * + 240 + 10 = 270.
	 */
	private void addCell(Cell cell, int x, int y) {
		groupCell.addActor(cell);
		cell.setPosition(anchorX + x * cellSize + (cellSize - cell.getWidth()) / 2, anchorY + y * cellSize
				+ (cellSize - cell.getHeight()) / 2);
	}

	/**
	 * Removing a step marker frees it back to the pool. Capture-highlighted cells are real pieces,
	 * so only their state is reset.
	 */
	private void clearStep() {
		for (Cell c : stepImages) {
			c.remove();
		}
		stepImages.clear();
		for (Cell c : captureImages) {
			c.state = State.None;
		}
		captureImages.clear();
	}

	/**
	 * Works in two taps: a tap on one of the user's pieces selects it and shows its targets, then
	 * a tap on a Step marker or a Capture piece submits the move from lastCell. Taps are ignored
	 * outside the user's turn and during an animation.
	 */
	private void clickCell(Cell cell) {
		if (!isPlayer1Turn) {
			return;
		}
		if (moving) {
			return;
		}
		// The Step and Capture states are only set while a piece is selected, so lastCell is
		// non-null here.
		if (cell.state == State.Step || cell.state == State.Capture) {
			// a piece is already selected
			if (!gameLogic.makeMove(player1, lastCell.position, cell.position)) {
				Toast.show(this, game.skin, "Invalid move!");
			} else {
				lastCell.state = State.None;
				lastCell = null;
			}
		} else {
			// Taps on COLOR_WHITE pieces (the side not controlled by the tap) and on the piece
			// already selected are ignored.
			if (gameLogic.getColorByPosition(cell.position) == GameLogic.COLOR_WHITE || lastCell == cell) {
				return;
			}
			// Switching to another piece drops the old highlight and its targets before the new
			// piece is marked.
			if (lastCell != null) {
				lastCell.state = State.None;
			}
			clearStep();

			lastCell = cell;
			lastCell.state = State.Select;

			// The result may be null. Each empty target gets a pooled step marker with the click
			// listener, and each occupied target is the piece itself, flagged as Capture.
			Array<Integer> potential = gameLogic.getPotentialNextPosition(cell.position);
			if (potential != null && potential.size > 0) {
				for (Integer pos : potential) {
					Cell cap = getCell(pos);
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

	/**
	 * Linear search over the live pieces only. It returns null for an empty square or for a piece
	 * that has been captured.
	 */
	private Cell getCell(int pos) {
		for (Cell c : cells) {
			if (c.position == pos) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Resets the move log and the clocks, frees every piece, captured cell and step marker to the
	 * pool, clears the lists and the group, and then creates one cell per occupied square from the
	 * logic board.
	 */
	@Override
	public void onGameStarting() {
		history = "";
		// reset time
		playTime = 0;
		player2Time = player1Time = 0;
		lblPlayerTime.setText(Utils.formatTime(player1Time));
		lblComputerTime.setText(Utils.formatTime(player2Time));

		Cell img;
		int value;
		Debug.log("capture size: " + captures.size);
		Debug.log("cells size: " + cells.size);
		Debug.log("step size: " + stepImages.size);

		// freeAll does not detach the cells, so groupCell.clear() takes them off the board
		// afterwards. The lists are cleared so that no pooled cell is still referenced.
		poolImages.freeAll(captures);
		poolImages.freeAll(cells);
		poolImages.freeAll(stepImages);
		stepImages.clear();
		cells.clear();
		captures.clear();
		groupCell.clear();
		Debug.log("pool: " + poolImages.getFree());
		// An empty square, NONE, gets no cell.
		for (int x = 0; x < GameLogic.MAX_X; x++) {
			for (int y = 0; y < GameLogic.MAX_Y; y++) {
				value = gameLogic.getValue(x, y);
				int pieceIndex = gameLogic.getPieceValueByValue(value);
				if (pieceIndex != GameLogic.NONE) {
					int color = gameLogic.getColorByValue(value);
					img = poolImages.obtain(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(pieceIndex) : texWhitePieces
							.get(pieceIndex));
					// toSquareCoord turns board x, y into the square coordinate that move, getCell
					// and the logic queries use.
					img.position = gameLogic.toSquareCoord(x, y);
					img.state = State.None;
					cells.add(img);
					img.addListener(clickCell);
					addCell(img, x, y);
				}
			}
		}
		Debug.log("pool: " + poolImages.getFree());
	}

	/**
	 * Sets result before showing the dialog, since show() reads it, then builds and saves a record
	 * of the finished game. The review button later reads this record.
	 */
	@Override
	public void onGameOver(APlayer win, APlayer lose) {
		// dialog result
		result = win == player1 ? GameRecord.RESULT_WIN : GameRecord.RESULT_LOSE;
		dlgGameOver.show(this);
		record = new GameRecord();
		record.setOpponent(aiLevel.getIndex());
		record.setPlayer1Name(playerName);
		record.setPlayer2Name(aiLevel.getName());
		record.setPlayTime(playTime);
		record.setResult(result);
		record.setStepDetails(history);
		record.setTime(new Date());
		record.setPlayer1Time(player1Time);
		record.setPlayer2Time(player2Time);
		record.setMode(GameRecord.MODE_PLAYING);
		record.setSetupTime(-1);
		record.setThemeIndex(themeIndex);
		record.setColor(color == PieceColor.Black ? GameRecord.COLOR_BLACK : GameRecord.COLOR_WHITE);
		game.saveRecord(record);
	}

	/**
	 * No time-limit handling is done on this screen.
	 */
	@Override
	public void onTimeOver(APlayer win, float timeRemain) {
	}
}
