/*
 * Replays a saved GameRecord one move at a time on a board of pooled piece images, with buttons to
 * step back, step forward, jump to either end and finish. initGame loads the theme textures and
 * builds the actors the first time it runs; later calls only re-skin them. It then parses the
 * recorded step string into HisMove entries and restarts the GameLogic, and onGameStarting lays
 * out one Cell for each piece on the logic board. Forward steps pass each recorded move to
 * gameLogic.makeMove. The IGui callback move animates the piece and pushes the matching reverse
 * animation onto backAction, while backward steps call undoMove and then pop and run the latest
 * reverse animation. The moving flag blocks navigation until an animation chain ends, gotoBottom
 * and gotoTop let each finished animation start the next step or undo, and captured pieces fly to
 * two seven-slot trays whose counts appear as number badges.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.Toast;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.GameLogic;
import vpoint.gameonline.logic.IGui;
import vpoint.gameonline.logic.players.Human;
import vpoint.gameonline.obj.GameRecord;

public class ReviewScreen extends AbstractScreen implements IGui {

    /**
     * Number of themes; each of the three colour tables below has exactly this many entries, one
     * per theme index 0 to 13.
     */
    private static final int THEMES = 14;

    private Image imgNext;
    private Image imgBottom;
    private Image imgTop;
    private Image imgBack;
    private Image imgFinish;
    private Table tblNavigation;
    private GameRecord record;
    /**
     * Y of the tray beside the AI avatar, where captured pieces of any colour other than
     * COLOR_WHITE land.
     */
    private float captureWhiteY;
    /**
     * Y of the tray beside the user avatar, where captured COLOR_WHITE pieces land.
     */
    private float captureBlackY;
    /**
     * X of the seven tray slots, indexed by piece value, so a captured piece value must be below
     * 7.
     */
    private float[] capturePositions;
    /**
     * Per piece value, how many COLOR_WHITE pieces lie in the user-avatar tray; doneCapture adds
     * one and undoing a capture removes one.
     */
    private int[] captureBlackCount = new int[7];
    /**
     * Per piece value, how many pieces of the other colour lie in the AI-avatar tray.
     */
    private int[] captureWhiteCount = new int[7];
    /**
     * Number badges drawn one slot width above each tray slot; each is attached to the screen only
     * while its count is above 1.
     */
    private Image[] imgBlackCount = new Image[7];
    private Image[] imgWhiteCount = new Image[7];

    /**
     * Name label colour for each theme index, applied when the actors are built and again in
     * setTheme.
     */
    private static final Color[] NAME_COLORS = new Color[]{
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

            Color.valueOf("ffffff")
    };

    /**
     * Colour of both per-player time labels, by theme index.
     */
    private static final Color[] TIME_COLORS = new Color[]{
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

            Color.valueOf("ffffff")
    };

    /**
     * Colour of the total play time label, by theme index.
     */
    private static final Color[] TOTAL_TIME_COLORS = new Color[]{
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

            Color.valueOf("ffffff")
    };
    private Drawable texHomes;
    private Drawable texNews;
    private Drawable texChanges;
    private Drawable texBacks;
    /**
     * Shared by both avatars; initTheme reloads it from the theme atlas.
     */
    private Drawable texUserAvatar;
    /**
     * Avatar of player2; it flips while player2 has the turn, and its centre sets the Y of the
     * non-COLOR_WHITE tray.
     */
    private FlipView imgAiAvatar;
    /**
     * Avatar of player1; it flips while player1 has the turn, and its centre sets the Y of the
     * COLOR_WHITE tray.
     */
    private FlipView imgUserAvatar;
    private Drawable texClock;

    private Drawable texStep;
    /**
     * -1 means no theme is loaded yet, so the first initGame always runs initTheme.
     */
    private int themeIndex = -1;
    private Drawable texBack;
    private Drawable texNext;
    private Drawable texBottom;
    private Drawable texTop;
    private Drawable texFinish;
    private Drawable texBar;

    /**
     * Piece image on the board, reused through PoolImage. position holds the square number from
     * GameLogic.toSquareCoord, and move compares it with move.from and move.to to find the Cell to
     * animate.
     */
    class Cell extends Image implements Pool.Poolable {
        public int position;
        public boolean isStep;
        private Pool<Cell> pool;

        public void setPool(Pool<Cell> pool) {
            this.pool = pool;
        }

        /**
         * Called by the pool when a Cell is freed. It clears leftover animations, listeners, the
         * half scale left by a tray flight and any rotation, so the next obtain starts from a
         * plain image.
         */
        @Override
        public void reset() {
            position = 0;
            isStep = true;
            clearActions();
            clearListeners();
            setScale(1);
            setRotation(0);
            getColor().a = 1;
        }

        /**
         * Only a Cell that really had a parent goes back to the pool, so removing a Cell that is
         * already detached does not free it a second time.
         */
        @Override
        public boolean remove() {
            boolean b = super.remove();
            if (b && pool != null) {
                pool.free(this);
            }
            return b;
        }

        /**
         * Moves the Cell to the end of its parent's children so it draws above the others while it
         * moves. Calling super.remove() rather than remove() detaches it without freeing it to the
         * pool, which would reset it in the middle of the move; a Cell with no parent is left as
         * it is.
         */
        public void toTop() {
            Group parent = getParent();
            if (super.remove()) {
                parent.addActor(this);
            }
        }
    }

    /**
     * Pool whose Cells are wired back to it, so that Cell.remove can free them.
     */
    class PoolImage extends Pool<Cell> {

        @Override
        protected Cell newObject() {
            Cell c = new Cell();
            c.setPool(this);
            return c;
        }

        /**
         * Obtains a Cell showing drawable, sized to the drawable's minimum size, with its origin
         * at the centre so the 0.5 scale used for captured pieces shrinks it around its middle.
         */
        public Cell obtain(Drawable drawable) {
            Cell img = obtain();
            img.setDrawable(drawable);
            img.setSize(drawable.getMinWidth(), drawable.getMinHeight());
            img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
            return img;
        }
    }

    /**
     * Avatar image that re-centres its origin on every resize so that scaling turns about its
     * middle.
     */
    class FlipView extends Image {
        public FlipView(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            setOrigin(width / 2f, height / 2f);
        }

        /**
         * Loops forever, squashing the width to 0 over 0.3 s and restoring it over 0.3 s, which
         * reads as a card flipping; any earlier actions are cleared first.
         */
        public void flip() {
            clearActions();
            addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0, 1, 0.3f),
                    Actions.scaleTo(1, 1, 0.3f))));
        }

        /**
         * Stopping can happen halfway through a squash, so the scale is reset to 1 as well.
         */
        public void stopFlip() {
            clearActions();
            setScale(1);
        }
    }

    /**
     * Source of every piece Cell; Cells return here through Cell.remove.
     */
    private PoolImage poolImages = new PoolImage();
    /**
     * Cells currently standing on the board. A captured Cell leaves this list when its flight to
     * the tray starts and rejoins it when the capture is undone.
     */
    private Array<Cell> cells = new Array<>();
    private GameScreen backScreen;
    /**
     * Scratch board coordinates of the start square, filled by toBoardCoord; the moveBy offsets
     * are computed from it when the actions are built, so reusing it later does not change queued
     * animations.
     */
    int[] tmpMove = new int[2];
    /**
     * Scratch board coordinates of the destination square, used in the same way as tmpMove.
     */
    int[] tmp = new int[2];
    /**
     * Stack of reverse animations. move pushes one per animated move, and back, top and the
     * gotoTop chain pop them, so the last entry matches the latest animated move.
     */
    private Array<Action> backAction = new Array<>();
    /**
     * While true, each finished undo animation at once undoes the next step, until stepIndex is
     * -1.
     */
    private boolean gotoTop;
    /**
     * While true, each finished forward animation at once plays the next recorded step, until the
     * last one.
     */
    private boolean gotoBottom;

    /**
     * One parsed recorded step. color is a GameLogic colour constant: COLOR_BLACK selects player1,
     * and any other value selects player2.
     */
    private class HisMove {
        public int from;
        public int to;
        public boolean isCaptured;
        public int color;
    }

    /**
     * Plays one recorded step. stepIndex -1 means the position before the first move, so with 5
     * moves next works from -1 up to 3 and stops at index 4. Clearing gotoBottom ends any
     * jump-to-end chain; moving is raised later by move once it finds the piece.
     */
    private void next() {
        if (stepIndex < moves.size - 1) {
            gotoBottom = false;
            stepIndex++;
            HisMove m = moves.get(stepIndex);
            gameLogic.makeMove(m.color == GameLogic.COLOR_BLACK ? player1 : player2, m.from, m.to);

        } else {
            Toast.show(this, game.skin, "No move to next");
        }
    }

    /**
     * Same as next but sets gotoBottom, so the end of each forward animation in move calls
     * makeMove for the following step until stepIndex reaches moves.size - 1.
     */
    private void bottom() {
        if (stepIndex < moves.size - 1) {
            gotoBottom = true;
            stepIndex++;
            HisMove m = moves.get(stepIndex);
            gameLogic.makeMove(m.color == GameLogic.COLOR_BLACK ? player1 : player2, m.from, m.to);

        } else {
            Toast.show(this, game.skin, "No move to next");
        }
    }

    /**
     * Undoes one step. The logic rolls back at once, while the board catches up through the last
     * reverse animation from backAction, which is popped and run on the screen with moving raised
     * until it ends. At -1 there is nothing to undo and only a toast is shown.
     */
    private void back() {
        if (stepIndex >= 0) {
            gotoTop = false;
            stepIndex--;
            gameLogic.undoMove();
            moving = true;
            Action action = backAction.get(backAction.size - 1);
            backAction.removeIndex(backAction.size - 1);
            addAction(action);
        } else {
            Toast.show(this, game.skin, "No move to undo");
        }
    }

    /**
     * Like back, but gotoTop makes the end of each reverse animation start the next undo, so the
     * board rewinds one animated step at a time until stepIndex is -1.
     */
    private void top() {
        if (stepIndex >= 0) {
            gotoTop = true;
            stepIndex--;
            gameLogic.undoMove();
            moving = true;
            Action action = backAction.get(backAction.size - 1);
            backAction.removeIndex(backAction.size - 1);
            addAction(action);
        } else {
            Toast.show(this, game.skin, "No move to undo");
        }
    }

    /**
     * Reloads every drawable that depends on the theme from the atlas for themeIndex, which must
     * already be loaded in the asset manager. It reads the color field to decide which atlas
     * pieces go into texBlackPieces, so color must be set before the call. Badge lookups index
     * texNumbers by count minus one.
     */
    private void initTheme(int themeIndex) {
        TextureAtlas atlas = game.manager.get("data/graphics/theme_" + themeIndex + ".pack", TextureAtlas.class);
        texNews = new TextureRegionDrawable(atlas.findRegion("btn_new"));
        texClock = new TextureRegionDrawable(atlas.findRegion("clock"));

        texHomes = new TextureRegionDrawable(atlas.findRegion("btn_home"));
        texChanges = new TextureRegionDrawable(atlas.findRegion("btn_change_theme"));
        texBacks = new TextureRegionDrawable(atlas.findRegion("btn_back"));

        texBack = new TextureRegionDrawable(atlas.findRegion("btn_previous"));
        texNext = new TextureRegionDrawable(atlas.findRegion("btn_next"));
        texBottom = new TextureRegionDrawable(atlas.findRegion("btn_bottom"));
        texTop = new TextureRegionDrawable(atlas.findRegion("btn_top"));
        texFinish = new TextureRegionDrawable(atlas.findRegion("btn_finish"));
        texBar = new TextureRegionDrawable(atlas.findRegion("bg_bottom_review"));

        // Cleared before refilling so that loading a theme again does not append to the old piece
        // lists.
        texBlackPieces.clear();
        texWhitePieces.clear();

        texStep = new TextureRegionDrawable(atlas.findRegion("step"));

        texUserAvatar = new TextureRegionDrawable(atlas.findRegion("avatar_default"));

        Array<TextureAtlas.AtlasRegion> regs = atlas.findRegions("number");
        texNumbers.clear();
        for (TextureAtlas.AtlasRegion reg : regs) {
            texNumbers.add(new TextureRegionDrawable(reg));
        }

        // For White the atlas regions are swapped, so texBlackPieces always holds the pieces drawn
        // for logic COLOR_BLACK, whichever side the player chose.
        if (color == OptionScreen.PieceColor.Black) {
            regs = atlas.findRegions("black_piece");
            for (TextureRegion reg : regs) {
                texBlackPieces.add(new TextureRegionDrawable(reg));
            }
            regs = atlas.findRegions("white_piece");
            for (TextureRegion reg : regs) {
                texWhitePieces.add(new TextureRegionDrawable(reg));
            }
        } else {
            regs = atlas.findRegions("white_piece");
            for (TextureRegion reg : regs) {
                texBlackPieces.add(new TextureRegionDrawable(reg));
            }
            regs = atlas.findRegions("black_piece");
            for (TextureRegion reg : regs) {
                texWhitePieces.add(new TextureRegionDrawable(reg));
            }
        }
    }

    /**
     * Prepares the screen to replay record and returns the screen for chaining. The first call
     * builds all actors; later calls re-skin and rename them. In both cases it then parses the
     * step string and restarts through newGame.
     */
    public ReviewScreen initGame(GameRecord record, GameScreen backScreen) {
        this.backScreen = backScreen;
        int themeIndex = record.getThemeIndex();
        this.record = record;
        playerName = record.getPlayer1Name();
        player2Name = record.getPlayer2Name();
        OptionScreen.PieceColor color = record.getColor() == GameRecord.COLOR_BLACK ? OptionScreen.PieceColor.Black : OptionScreen.PieceColor.White;
        // A new theme needs a full reload, and color is stored first because initTheme reads it.
        // With the same theme but the other side, swapping the two arrays gives the same result as
        // reloading with the regions reversed.
        if (this.themeIndex != themeIndex) {
            this.color = color;
            initTheme(themeIndex);
        } else if (this.color != color) {
            Array<Drawable> tmp = texBlackPieces;
            texBlackPieces = texWhitePieces;
            texWhitePieces = tmp;
        }
        this.themeIndex = themeIndex;
        this.color = color;

        // imgClock doubles as the marker that the actors were already built.
        if (imgClock == null) {
            TextureAtlas atlas = game.manager.get("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class);
            imgBg = new Image(atlas.findRegion("bg"));
            addActor(imgBg);

            // Added after the background so pieces draw over it, and before the avatars and labels
            // so those draw over any piece.
            groupCell = new Group();
            groupCell.setSize(getWidth(), getHeight());
            addActor(groupCell);

            imgBg.setFillParent(true);
            imgAiAvatar = new FlipView(texUserAvatar);
            imgAiAvatar.setName("ai_avatar");
            imgUserAvatar = new FlipView(texUserAvatar);
            imgUserAvatar.setName("user_avatar");

            addActor(imgAiAvatar);
            addActor(imgUserAvatar);
            setPosition(imgUserAvatar);
            setPosition(imgAiAvatar);

            // The player name is right-aligned within a fixed width and cut off with an ellipsis
            // when too long.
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
            // Centres the total time label and the clock on total_time_y, with the clock starting
            // 1.5 clock widths left of the label; a label at x 300 with a clock 40 wide puts the
            // clock at x 240.
            float ty = getDimen("total_time_y");
            lblTotalTime.setY(ty - lblTotalTime.getPrefHeight() / 2);
            imgClock.setPosition(lblTotalTime.getX() - imgClock.getWidth() * 1.5f,
                    ty - imgClock.getHeight() / 2);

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

            // Tray layout: seven slots, each half a piece wide because captured pieces are drawn
            // at scale 0.5, centred across the screen. With a screen 720 wide and pieces 80 wide,
            // cellWidth is 40, delta is (720 - 280) / 2 = 220, and slot i sits at 220 + 40 * i.
            this.capturePositions = new float[7];
            Drawable num = texNumbers.get(0);
            float cellWidth = texBlackPieces.get(0).getMinWidth() / 2;
            float delta = (getWidth() - cellWidth * 7) / 2;

            // Each tray's Y is one slot width below its avatar's vertical centre.
            captureBlackY = imgUserAvatar.getY() + imgUserAvatar.getHeight() / 2 - cellWidth;
            captureWhiteY = imgAiAvatar.getY() + imgAiAvatar.getHeight() / 2 - cellWidth;

            // Badges are created here but attached only once a count goes above 1; each sits one
            // slot width above its slot.
            for (int i = 0; i < capturePositions.length; i++) {
                capturePositions[i] = i * cellWidth + delta;
                imgWhiteCount[i] = new Image(num);
                imgBlackCount[i] = new Image(num);
                imgWhiteCount[i].setPosition(capturePositions[i], captureWhiteY + cellWidth);
                imgBlackCount[i].setPosition(capturePositions[i], captureBlackY + cellWidth);
            }

            // Bottom bar holding the five navigation buttons; expandX spreads them evenly across
            // the screen width, and the bar takes the background's minimum height.
            tblNavigation = new Table();

            tblNavigation.setWidth(getWidth());
            tblNavigation.setBackground(texBar);
            addActor(tblNavigation);


            tblNavigation.setHeight(tblNavigation.getBackground().getMinHeight());
            imgTop = new Image(texTop);
            imgBack = new Image(texBack);
            imgNext = new Image(texNext);
            imgBottom = new Image(texBottom);
            imgFinish = new Image(texFinish);

            tblNavigation.add(imgTop).expandX();
            tblNavigation.add(imgBack).expandX();
            tblNavigation.add(imgNext).expandX();
            tblNavigation.add(imgBottom).expandX();
            tblNavigation.add(imgFinish).expandX();

            tblNavigation.setPosition(getDimen("tbl_menu_x"), getDimen("tbl_menu_y"));
            // While an animation chain runs, each navigation button only shows a toast, so a new
            // step cannot start before the previous animation has pushed or used its backAction
            // entry.
            imgTop.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (moving) {
                        Toast.show(ReviewScreen.this, game.skin, "Please wait!");
                    } else {
                        top();
                    }
                }
            });

            imgBack.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (moving) {
                        Toast.show(ReviewScreen.this, game.skin, "Please wait!");
                    } else {
                        back();
                    }
                }
            });
            imgNext.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (moving) {
                        Toast.show(ReviewScreen.this, game.skin, "Please wait!");
                    } else {
                        next();
                    }
                }
            });

            imgBottom.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (moving) {
                        Toast.show(ReviewScreen.this, game.skin, "Please wait!");
                    } else {
                        bottom();
                    }
                }
            });

            // Finish leaves the review whether or not an animation is running.
            imgFinish.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    onBackKeyPress();
                }
            });
        } else {
            // The actors already exist, so only their drawables and colours change to the record's
            // theme and the new names are shown.
            setTheme(themeIndex);
            lblPlayerName.setText(playerName);
            lblComputerName.setText(player2Name);
        }
        String str = record.getStepDetails();

        Debug.log(str);

        // Steps are separated by spaces, each written as "color|from|to|captured"
        moves = new Array<>();
        // Runs of spaces give empty tokens, which the trim check skips, and an empty string gives
        // no moves. A step with fewer than four fields or a square that is not a number throws
        // here.
        String[] steps = str.trim().split(" ");
        if (steps != null && steps.length > 0) {
            for (String step : steps) {
                if (step.trim().length() > 0) {
                    String[] ss = step.split("[|]");
                    HisMove move = new HisMove();
                    move.from = Integer.parseInt(ss[1]);
                    move.to = Integer.parseInt(ss[2]);
                    move.isCaptured = ss[3].equals("1");
                    // A first field of 1 means COLOR_BLACK, and any other value is read as
                    // COLOR_WHITE; for example 1|12|28|0 is a black move from square 12 to square
                    // 28 with a capture flag of 0.
                    move.color = ss[0].equals("1") ? GameLogic.COLOR_BLACK : GameLogic.COLOR_WHITE;
                    moves.add(move);
                }
            }
        }
        newGame();
        return this;
    }

    /**
     * Resets the review state that the logic does not own: the time labels from the record, both
     * capture count tables and their badges. Only then does it start the logic.
     */
    private void newGame() {
        isPlayer2Turn = false;
        lblPlayerTime.setText(Utils.formatTime(record.getPlayer1Time()));
        lblComputerTime.setText(Utils.formatTime(record.getPlayer2Time()));
        lblTotalTime.setText(Utils.formatTime(record.getPlayTime()));
        for (int i = 0; i < captureBlackCount.length; i++) {
            captureWhiteCount[i] = captureBlackCount[i] = 0;
            imgBlackCount[i].remove();
            imgWhiteCount[i].remove();
        }
        gameLogic.startGame(true);
    }

    /**
     * Re-skins the existing actors for themeIndex. Each piece takes its drawable from the logic's
     * colour and piece value at the Cell's square, and each badge is re-textured from the current
     * count, or detached when the count is 1 or less.
     */
    private void setTheme(int themeIndex) {
        this.themeIndex = themeIndex;
        initTheme(themeIndex);

        TextureAtlas atlas = game.manager.get("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class);
        imgBg.setDrawable(new TextureRegionDrawable(atlas.findRegion("bg")));
        imgClock.setDrawable(texClock);

        imgAiAvatar.setDrawable(texUserAvatar);
        imgUserAvatar.setDrawable(texUserAvatar);

        tblNavigation.setBackground(texBar);
        imgBack.setDrawable(texBack);
        imgNext.setDrawable(texNext);
        imgBottom.setDrawable(texBottom);
        imgFinish.setDrawable(texFinish);
        imgTop.setDrawable(texTop);

        // Re-skin every piece on the board from the current logic state. COLOR_BLACK takes its
        // texture from texBlackPieces.
        for (Cell c : cells) {
            int color = gameLogic.getColorByPosition(c.position);
            int piece = gameLogic.getPieceValueByPosition(c.position);
            c.setDrawable(color == GameLogic.COLOR_BLACK ? texBlackPieces.get(piece) : texWhitePieces.get(piece));
        }
        for (int i = 0; i < imgBlackCount.length; i++) {

            // The badge index is the count minus one, so a count of 3 shows texNumbers entry 2.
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
     * Runs when a captured piece reaches its tray. color is the captured piece's colour:
     * COLOR_WHITE counts in the user-avatar tray and any other colour in the AI one. The first
     * piece of a kind shows as itself; from the second one on, the badge appears, so a count of 2
     * uses texNumbers entry 1.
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

    /**
     * IGui callback for a move the logic has applied. A piece value of NONE at the destination
     * means a plain move, and anything else a capture. It finds the Cell on from, sets its square
     * to to, raises moving, lifts it to the top of the draw order, pushes the reverse animation
     * and starts the forward one. Both animations read the Cell's current x and y while being
     * built, so the reverse animation returns to where the move started.
     */
    @Override
    public void move(final APlayer player, GameLogic.Move move) {
        final int from = move.from;
        final int to = move.to;

        // toValue is the destination's value before the move, so these give the colour and kind of
        // any piece being captured.
        final int color = gameLogic.getColorByValue(move.toValue);
        final int piece = gameLogic.getPieceValueByValue(move.toValue);

        if (piece == GameLogic.NONE) {
            gameLogic.toBoardCoord(to, tmp);
            for (final Cell c : cells) {
                if (c.position == from) {
                    gameLogic.toBoardCoord(from, tmpMove);
                    c.position = to;
                    moving = true;
                    c.clearActions();
                    c.toTop();
                    // Reverse of a plain move: slide back to the start position over 0.3 s, then
                    // restore the square number and draw order, and either chain the next undo for
                    // top or unlock the buttons.
                    backAction.add(Actions.addAction(Actions.sequence(
                            Actions.moveTo(c.getX(), c.getY(), 0.3f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    c.position = move.from;
                                    // The Cell's draw order within groupCell is set from its
                                    // square number.
                                    c.setZIndex(move.from);
                                    // While top is rewinding and steps remain, the next undo
                                    // starts straight away; at stepIndex -1 the chain ends and the
                                    // buttons unlock.
                                    if (gotoTop) {
                                        if (stepIndex >= 0) {
                                            stepIndex--;
                                            gameLogic.undoMove();
                                            Action action = backAction.get(backAction.size - 1);
                                            backAction.removeIndex(backAction.size - 1);
                                            addAction(action);
                                        } else {
                                            moving = false;
                                        }
                                    } else {
                                        moving = false;
                                    }
                                }
                            })),
                            c));

                    // Forward slide: the scale is snapped to 1 first, since clearActions may have
                    // cut a scaling action short. The piece then moves by the square difference
                    // times cellSize, so from board (1, 0) to (2, 2) with cellSize 60 it moves by
                    // (60, 120).
                    c.addAction(Actions.sequence(
                            Actions.scaleTo(1, 1),
                            Actions.moveBy(
                                    (tmp[0] - tmpMove[0]) * cellSize,
                                    (tmp[1] - tmpMove[1]) * cellSize, 0.3f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // nextLoop is called on the logic only after the slide ends. A
                                    // bottom run then plays the next recorded step; otherwise the
                                    // chain ends, the buttons unlock and Check is shown when the
                                    // move gives check.
                                    gameLogic.nextLoop();
                                    if (gotoBottom) {
                                        if (stepIndex < moves.size - 1) {
                                            stepIndex++;
                                            HisMove m = moves.get(stepIndex);
                                            gameLogic.makeMove(m.color == GameLogic.COLOR_BLACK ? player1 : player2, m.from, m.to);
                                        } else {
                                            moving = false;
                                        }
                                    } else {
                                        moving = false;
                                        if (move.isChecked) {
                                            Toast.show(ReviewScreen.this, game.skin, "Check");
                                        }
                                    }
                                }
                            })));
                    // The search stops at the first Cell found on from.
                    break;
                }
            }
        } else {
            // Capture: first find the Cell standing on the destination, which is the piece being
            // taken.
            Cell capture = null;
            for (Cell c : cells) {
                if (c.position == to) {
                    capture = c;
                    break;
                }
            }
            final Cell cap = capture;
            if (cap != null) {
                for (final Cell c : cells) {
                    gameLogic.toBoardCoord(to, tmp);
                    if (c.position == from) {
                        gameLogic.toBoardCoord(from, tmpMove);
                        c.position = to;
                        moving = true;
                        c.clearActions();
                        c.toTop();
                        // Reverse of a capture, run on the captured Cell: it slides back to its
                        // board spot while growing back to full size, then the capturing Cell
                        // slides back to its start. Finally both squares, both draw orders and the
                        // tray count are restored.
                        backAction.add(Actions.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(capture.getX(), capture.getY(), 0.3f),
                                        Actions.scaleTo(1, 1, 0.3f)),

                                Actions.addAction(Actions.sequence(
                                        Actions.moveTo(c.getX(), c.getY(), 0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Puts the captured Cell back into cells, which it
                                                // left when its flight to the tray began.
                                                cells.add(cap);
                                                c.position = move.from;
                                                cap.position = move.to;

                                                c.setZIndex(move.from);
                                                cap.setZIndex(move.to);
                                                // color is the colour of the captured piece, read
                                                // from move.toValue. COLOR_WHITE counts toward the
                                                // black tray, anything else toward the white one.
                                                if (color == GameLogic.COLOR_WHITE) {
                                                    // Takes one piece out of the tray; the badge stays
                                                    // only while more than one piece remains, so going
                                                    // from 3 to 2 shows entry 1, and going from 2 to 1
                                                    // removes the badge.
                                                    captureBlackCount[piece]--;
                                                    if (captureBlackCount[piece] > 1) {
                                                        imgBlackCount[piece].setDrawable(texNumbers.get(captureBlackCount[piece] - 1));
                                                        addActor(imgBlackCount[piece]);
                                                    } else {
                                                        imgBlackCount[piece].remove();
                                                    }
                                                } else {
                                                    captureWhiteCount[piece]--;
                                                    if (captureWhiteCount[piece] > 1) {
                                                        imgWhiteCount[piece].setDrawable(texNumbers.get(captureWhiteCount[piece] - 1));
                                                        addActor(imgWhiteCount[piece]);
                                                    } else {
                                                        imgWhiteCount[piece].remove();
                                                    }
                                                }
                                                if (gotoTop) {
                                                    if (stepIndex >= 0) {
                                                        stepIndex--;
                                                        gameLogic.undoMove();
                                                        Action action = backAction.get(backAction.size - 1);
                                                        backAction.removeIndex(backAction.size - 1);
                                                        addAction(action);
                                                    } else {
                                                        moving = false;
                                                    }
                                                } else {
                                                    moving = false;
                                                }
                                            }
                                        })),
                                        c)),
                                capture));

                        // Forward capture: the attacker slides onto the square and runs the same
                        // end-of-step logic as a plain move, and only then does the captured
                        // Cell's flight start.
                        c.addAction(Actions.sequence(
                                Actions.scaleTo(1, 1),
                                Actions.moveBy(
                                        (tmp[0] - tmpMove[0]) * cellSize,
                                        (tmp[1] - tmpMove[1]) * cellSize, 0.3f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameLogic.nextLoop();
                                        if (gotoBottom) {
                                            if (stepIndex < moves.size - 1) {
                                                stepIndex++;
                                                HisMove m = moves.get(stepIndex);
                                                gameLogic.makeMove(m.color == GameLogic.COLOR_BLACK ? player1 : player2, m.from, m.to);
                                            } else {
                                                moving = false;
                                            }
                                        } else {
                                            moving = false;
                                            if (move.isChecked) {
                                                Toast.show(ReviewScreen.this, game.skin, "Check");
                                            }
                                        }
                                    }
                                }),
                                Actions.addAction(Actions.sequence(
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cells.removeValue(cap, true);
                                                    }
                                                }),
                                                Actions.parallel(
                                                        Actions.moveTo(capturePositions[piece], color == GameLogic.COLOR_WHITE ? captureBlackY : captureWhiteY, 0.6f),
                                                        Actions.scaleTo(0.5f, 0.5f, 0.6f)),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        doneCapture(color, piece);
                                                    }
                                                })),
                                        capture)));
                        break;
                    }
                }
            } else {
                // No Cell stands on the destination, so nothing is animated, moving keeps its
                // value and no reverse action is pushed.
                Debug.log("fatal error");
            }
        }
    }

    /**
     * Places a Cell centred within board square (x, y), measured from the anchor: with anchorX 20
     * and cellSize 60, a Cell 50 wide at x 3 lands at 20 + 180 + 5 = 205.
     */
    private void addCell(Cell cell, int x, int y) {
        groupCell.addActor(cell);
        cell.setPosition(anchorX + x * cellSize + (cellSize - cell.getWidth()) / 2,
                anchorY + y * cellSize + (cellSize - cell.getHeight()) / 2);
    }

    /**
     * Rebuilds the board from the logic's values. It clears the undo stack and sets stepIndex to
     * -1, the position before the first move. It then obtains one Cell for each square whose piece
     * is not NONE, textured by its colour.
     */
    @Override
    public void onGameStarting() {
        moving = false;
        backAction.clear();
        stepIndex = -1;
        // remove() frees each listed Cell to the pool; groupCell.clear() then drops any other
        // children, such as captured Cells still lying in the trays.
        for (Cell c : cells) {
            c.remove();
        }
        cells.clear();
        groupCell.clear();
        for (int x = 0; x < GameLogic.MAX_X; x++) {
            for (int y = 0; y < GameLogic.MAX_Y; y++) {
                int value = gameLogic.getValue(x, y);
                int pieceIndex = gameLogic.getPieceValueByValue(value);
                if (pieceIndex != GameLogic.NONE) {
                    int color = gameLogic.getColorByValue(value);
                    Cell cell = poolImages.obtain(color == GameLogic.COLOR_BLACK ?
                            texBlackPieces.get(pieceIndex) :
                            texWhitePieces.get(pieceIndex));
                    // Stores the square number that move compares with from and to.
                    cell.position = gameLogic.toSquareCoord(x, y);
                    cell.isStep = false;
                    cells.add(cell);
                    addCell(cell, x, y);
                }
            }
        }

    }

    /**
     * Nothing happens on game end or timeout while a record is replayed.
     */
    @Override
    public void onGameOver(APlayer win, APlayer lose) {

    }

    @Override
    public void onTimeOver(APlayer win, float timeRemain) {

    }

    /**
     * The finish button and the back key both return to backScreen, then call showAdsIfLater with
     * 7 * 60 * 1000, which is 420000.
     */
    @Override
    protected void onBackKeyPress() {
        game.show(backScreen);
        game.showAdsIfLater(7 * 60 * 1000L);
    }

    /**
     * Board geometry, read through getDimen while the screen is constructed; squares are cellSize
     * apart, counted from anchorX and anchorY.
     */
    private float anchorX = getDimen("board_offset_x");
    private float anchorY = getDimen("board_offset_y");
    private float cellSize = getDimen("cell_size");

    /**
     * The ad position is switched on show and switched back on hide, each time before the
     * superclass call.
     */
    @Override
    public void hide() {
        game.changeAdmobPosition(false);
        super.hide();
    }

    @Override
    public void show() {
        game.changeAdmobPosition(true);
        super.show();
    }

    private OptionScreen.PlayMode mode;
    /**
     * Side chosen in the record; initTheme reads it to pick the piece textures.
     */
    private OptionScreen.PieceColor color;
    private Label lblPlayerName;
    /**
     * Parent of all Cells, sized to the screen.
     */
    private Group groupCell;
    private Image imgBg;
    private Label lblComputerName;
    private Label lblPlayerTime;
    private Label lblComputerTime;

    private Label lblTotalTime;
    private String playerName;
    private String player2Name;
    private Image imgClock;
    private int time;
    /**
     * Piece drawables indexed by the logic's piece value.
     */
    private Array<Drawable> texBlackPieces = new Array<>();
    private Array<Drawable> texWhitePieces = new Array<>();
    /**
     * Badge drawables, indexed by capture count minus one.
     */
    private Array<Drawable> texNumbers = new Array<>();
    private boolean isPlayer1Turn;
    private boolean isPlayer2Turn;
    /**
     * player1 plays the logic's Black side and every recorded COLOR_BLACK move. Taking the turn
     * flips the user avatar and stops the AI one, so the avatars built by initGame must exist
     * first.
     */
    private APlayer player1 = new Human("name", GameLogic.CellState.Black) {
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
    /**
     * player2 plays the logic's White side and every other recorded move; taking the turn flips
     * the AI avatar and stops the user one.
     */
    private APlayer player2 = new Human("", GameLogic.CellState.White) {
        @Override
        public void getTurn() {
            imgAiAvatar.flip();
            imgUserAvatar.stopFlip();
            isPlayer2Turn = true;
            super.getTurn();
        }

        @Override
        public void nextTurn() {
            isPlayer2Turn = false;
            super.nextTurn();
        }
    };
    /**
     * Must be declared after player1 and player2, because field initialisers run in textual order
     * and an earlier position would pass null players.
     */
    private GameLogic gameLogic = new GameLogic(this, player1, player2);
    /**
     * Recorded steps parsed by initGame, in play order.
     */
    Array<HisMove> moves;

    /**
     * Index into moves of the last step shown; -1 means the initial position.
     */
    private int stepIndex;
    /**
     * While true, the top, back, next and bottom buttons refuse input, until the current
     * animation chain ends.
     */
    private boolean moving;
}
