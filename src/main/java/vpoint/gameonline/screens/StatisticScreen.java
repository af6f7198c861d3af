/*
 * Builds a two-tab statistics screen: one tab for games against an AI level and one for two-player
 * games, each with a summary table of wins, losses, draws and best time above a history list. The
 * constructor creates every actor once, and the tab ButtonGroup decides which tab table is
 * visible. show() reloads the stored records each time the screen appears, rebuilds both count
 * arrays, and refills both history views and summary tables. Clicking a row's detail button loads
 * that record's theme atlases and then opens the review screen; on two-player rows, clicking
 * anywhere on the row does the same.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.text.SimpleDateFormat;
import java.util.Date;

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.LoadResourceActor;
import vpoint.gameonline.actors.TableView;
import vpoint.gameonline.actors.Toast;
import vpoint.gameonline.obj.GameRecord;

public class StatisticScreen extends AbstractScreen {

    /**
     * index is both the slot in tabs[] and the button's position in grTab. Each constant's name
     * must equal its button's name, because canCheck maps a button back to its Tab with valueOf.
     */
    enum Tab {
        OnePlayer(0), TwoPlayer(1);

        public int index;

        Tab(int index) {
            this.index = index;
        }
    }

//    one row per AI level
//    [0]:num of wins, [1]: num of draws, [2]: num of loses, [3]: best time
    private int[][] iStatisticOne = new int[OptionScreen.AILevel.values().length][4];
//    one row per player
//    [0]:num of wins, [1]: num of draws, [2]: num of loses, [3]: best time
    private int[][] iStatisticTwo = new int[2][4];


    class Entry {
        public String level;
        public String win;
        public String lose;
        public String draw;
        public String best;
        public int iWin;
        public int iLose;
        public int iDraw;
    }

    private LoadResourceActor loadResourceActor;
    private Array<GameRecord> oneRecords = new Array<GameRecord>();
    private Array<GameRecord> twoRecords = new Array<GameRecord>();
    /**
     * Record dates appear as two-digit month, two-digit day and four-digit year, separated by
     * dashes.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

    private Drawable cellBg;
    private Drawable dThumb;
    private Array<TextureAtlas.AtlasRegion> aiThumbs;
    private float aiThumbSize;
    private float oneNameWidth;
    private float oneTimeWidth;
    private float onePlayTimeWidth;
    private float oneResultWidth;
    private float twoNameWidth;
    private float twoTimeWidth;
    private float twoPlayTimeWidth;
    private float twoResultWidth;
    private float twoThumbSize;
    private float headerHeight;
    private float levelWidth;
    private float winWidth;
    private float loseWidth;
    private float drawWidth;

    private Table[] tabs;

    ButtonGroup grTab;
    Table tblSummary1;
    private TableView<GameRecord, Table> tblOne;
    Table tblSummary2;
    private TableView<GameRecord, Table> tblTwo;

    public StatisticScreen() {
        // Both atlases are fetched from the asset manager rather than loaded here, so they must
        // already be loaded before this screen is constructed.
        TextureAtlas bgAtlas = game.manager.get("data/graphics/bg.pack", TextureAtlas.class);
        TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack", TextureAtlas.class);

        cellBg = new NinePatchDrawable(uiAtlas.createPatch("bg_body_listhistory"));
        dThumb = new TextureRegionDrawable(uiAtlas.findRegion("avatar_default"));
        // A one-player row picks its thumbnail from this list by the record's opponent value.
        // Every opponent value stored in a one-player record therefore needs a matching region at
        // that position.
        aiThumbs = uiAtlas.findRegions("ai_level");

        aiThumbSize = getDimen("ai_thumb_size");
        oneNameWidth = getDimen("one_name_width");
        oneTimeWidth = getDimen("one_time_width");
        onePlayTimeWidth = getDimen("one_play_time_width");
        oneResultWidth = getDimen("one_result_width");
        twoNameWidth = getDimen("two_name_width");
        twoTimeWidth = getDimen("two_time_width");
        twoPlayTimeWidth = getDimen("two_play_time_width");
        twoResultWidth = getDimen("two_result_width");
        twoThumbSize = getDimen("two_avatar_size");
        headerHeight = getDimen("header_height");
        levelWidth = getDimen("level_width");
        winWidth = getDimen("win_width");
        loseWidth = getDimen("lose_width");
        drawWidth = getDimen("draw_width");

        Image imgBg = new Image(bgAtlas.findRegion("bg_moreapp"));
        addActor(imgBg);
        imgBg.setFillParent(true);

        Button btnBack = new Button(game.skin, "btn_back");
        addActor(btnBack);
        btnBack.setName("btn_back");
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBackKeyPress();
            }
        });
        setPosition(btnBack);

        Label lbl = new Label("Statistics", game.skin);
        lbl.setName("title");
        setPosition(lbl);
        addActor(lbl);

        Image horLine = new Image(uiAtlas.findRegion("line_titlel"));
        // The title line is stretched to the full screen width.
        horLine.setWidth(getWidth());
        addActor(horLine);
        horLine.setY(getDimen("hor_line_title_y"));

        HorizontalGroup grTabs = new HorizontalGroup();

        Button btnOnePlayer = new Button(game.skin, "btn_one_player");
        Button btnTwoPlayer = new Button(game.skin, "btn_two_player");
        btnOnePlayer.setName(""+Tab.OnePlayer);
        btnTwoPlayer.setName(""+Tab.TwoPlayer);
        grTabs.addActor(btnOnePlayer);
        grTabs.addActor(btnTwoPlayer);
        // tabs[] is created before grTab. When the group adopts this already checked button, it
        // can pass through canCheck and call showTab, which would fail if tabs[] did not yet
        // exist.
        btnOnePlayer.setChecked(true);

        tabs = new Table[Tab.values().length];
        float padHistory = getDimen("history_pad");

        for(int i=0; i<tabs.length; ++i) {
            tabs[i] = new Table(game.skin);
            tabs[i].left().top();
            tabs[i].setName("tab");
            setSize(tabs[i]);
            setPosition(tabs[i]);
            // childrenOnly lets rows and buttons inside a tab take touches while the tab table
            // itself does not.
            tabs[i].setTouchable(Touchable.childrenOnly);
            addActor(tabs[i]);
        }

        // button names are Tab constant names, so the checked button selects its tab
        grTab = new ButtonGroup(btnOnePlayer, btnTwoPlayer) {
            @Override
            protected boolean canCheck(Button button, boolean newState) {
                boolean result = super.canCheck(button, newState);
                if (result && newState) {
                    String name = button.getName();
                    showTab(Tab.valueOf(name));
                }
                return result;
            }
        };

        grTabs.setName("tabs");
        // layout() runs first so that getPrefWidth covers both buttons. The next line then centres
        // the group: x = (screen width - group width) / 2.
        grTabs.layout();
        grTabs.setX((getWidth() - grTabs.getPrefWidth()) / 2);
        grTabs.setY(getDimen("tabs_y"));
        addActor(grTabs);


        Table table = tabs[Tab.OnePlayer.index];

        tblSummary1 = new Table(game.skin).top();
        tblSummary1.setBackground(new TextureRegionDrawable(uiAtlas.findRegion("bg_table_tab1")));
        // The summary cell is fixed to the background art's minimum height, so the history list
        // below receives all remaining height.
        table.add(tblSummary1).height(tblSummary1.getBackground().getMinHeight());

        table.row();
        table.add("History").left().pad(padHistory);

        Drawable dHor = new TextureRegionDrawable(uiAtlas.findRegion("line_table_ngang"));
        tblOne = new TableView<GameRecord, Table>(1, dHor, null) {
            @Override
            public Table getView(final GameRecord object) {
                Table tbl = new Table(game.skin);
                Image thumb = new Image(aiThumbs.get(object.getOpponent()));
                tbl.add(thumb).size(aiThumbSize);
                Label lbl = tbl.add(object.getPlayer1Name()).width(oneNameWidth).getActor();
                // Names longer than oneNameWidth are cut short with an ellipsis instead of
                // widening the row.
                lbl.setEllipsis(true);
                Label lbl1 = tbl.add(format(object.getTime()), "normal").width(oneTimeWidth).getActor();
                lbl1.setAlignment(Align.center);
                Label lbl2 = tbl.add(format(object.getPlayTime()), "normal").width(onePlayTimeWidth).getActor();
                lbl2.setAlignment(Align.center);
                Label lbl3 = tbl.add(object.getResultString(), "normal-yellow").width(oneResultWidth).getActor();
                lbl3.setAlignment(Align.center);
                Button btnDetail = new Button(game.skin, "btn_detail");
                btnDetail.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        review(object);
                    }
                });
                // The detail button takes the remaining row width and sits centred in it.
                tbl.add(btnDetail).expandX().center();
                return tbl;
            }
        };
        tblOne.setBackground(cellBg);

        table.row();
        table.add(tblOne).expand().fill();

        table = tabs[Tab.TwoPlayer.index];


        tblSummary2 = new Table(game.skin);
        tblSummary2.setBackground(new TextureRegionDrawable(uiAtlas.findRegion("bg_table_tab2")));
        table.add(tblSummary2).height(tblSummary2.getBackground().getMinHeight());

        table.row();
        table.add("History").left().pad(padHistory);

        final float pad = getDimen("two_pad");
        tblTwo = new TableView<GameRecord, Table>(1, dHor, null) {
            @Override
            public Table getView(final GameRecord object) {
                Table tbl = new Table(game.skin).padBottom(pad).padTop(pad);
                Table tblPlayer = new Table(game.skin).left();
                Image img1 = new Image(dThumb);
                Image img2 = new Image(dThumb);
                // Both players share the default avatar, so the second copy is tinted green to
                // match player 2's green name label.
                img2.setColor(game.skin.getColor("color-green"));
                tblPlayer.add(img1).size(twoThumbSize);
                Label lbl = tblPlayer.add(object.getPlayer1Name()).expandX().left().width(twoNameWidth).getActor();
                lbl.setEllipsis(true);
                // Only the gap between the two player lines uses half the row padding.
                tblPlayer.row().padTop(pad/2);
                tblPlayer.add(img2).size(twoThumbSize);
                lbl = tblPlayer.add(object.getPlayer2Name(), "green").expandX().left().width(twoNameWidth).getActor();
                lbl.setEllipsis(true);
                tbl.add(tblPlayer);
                Label lbl1 = tbl.add(format(object.getTime()), "normal").width(twoTimeWidth).getActor();
                lbl1.setAlignment(Align.center);
                Label lbl2 = tbl.add(format(object.getPlayTime()), "normal").width(twoPlayTimeWidth).getActor();
                lbl2.setAlignment(Align.center);
                Label lbl3 = tbl.add(object.getResultString(), "normal-yellow").width(twoResultWidth).getActor();
                lbl3.setAlignment(Align.center);
                Button btnDetail = new Button(game.skin, "btn_detail");
                btnDetail.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        review(object);
                    }
                });
                tbl.add(btnDetail).expandX().center();
                // For two-player records the whole row opens the review, not only the detail
                // button; a click on the button is left to the button's own listener.
                tbl.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // getTarget is the deepest actor hit. A click inside the detail button
                        // already reaches review through the button's own listener. Calling review
                        // again would find loadResourceActor set and show the "Loading..." toast.
                        if (!event.getTarget().isDescendantOf(btnDetail)) {
                            review(object);
                        }
                    }
                });
                return tbl;
            }
        };

        tblTwo.setBackground(cellBg);
        table.row();
        table.add(tblTwo).expand().fill();
    }

    /**
     * Only one load runs at a time. While loadResourceActor is non-null, a further request only
     * shows a toast. done() clears the field before switching screens, so a later review can start
     * a new load.
     */
    private void review(GameRecord object) {
        if (loadResourceActor != null) {
            Toast.show(this, game.skin, "Loading...Please wait!");
            return;
        }
        loadResourceActor = new LoadResourceActor(game) {
            @Override
            protected void done() {
                loadResourceActor = null;
                // The cast relies on game.show returning the review screen for REVIEW. The record
                // and GameScreen.STATISTIC are then handed to it.
                ReviewScreen rs = (ReviewScreen) game.show(GameScreen.REVIEW);
                rs.initGame(object, GameScreen.STATISTIC);
            }
        };
        // Atlas paths are built from the theme index; for example, theme index 2 gives
        // "data/graphics/bg_theme_2.pack" and "data/graphics/theme_2.pack". The loader actor is
        // added to the stage only when start returns true.
        if (loadResourceActor.start(
                new LoadResourceActor.ResourceDescriptor("data/graphics/bg_theme_" + object.getThemeIndex() + ".pack", TextureAtlas.class),
                new LoadResourceActor.ResourceDescriptor("data/graphics/theme_" + object.getThemeIndex() + ".pack", TextureAtlas.class))) {
            addActor(loadResourceActor);
        }
    }

    @Override
    public void show() {
        super.show();
        Array<GameRecord> all = game.getRecords();
        // Both lists are cleared first; otherwise each later show would append the same records
        // again.
        oneRecords.clear();
        twoRecords.clear();
        for (GameRecord g : all) {
            // TWO_PLAYER marks a two-player game. Any other value is used directly as a row
            // index into iStatisticOne.
            if (g.getOpponent() == GameRecord.TWO_PLAYER) {
                twoRecords.add(g);
            } else {
                oneRecords.add(g);
            }
        }
        tblOne.clearAll();
        // Counts reset to 0. Integer.MAX_VALUE in the best-time column means "no best time yet",
        // which the summary shows as "----" and which any real play time beats.
        for(int i=0; i<OptionScreen.AILevel.values().length; ++i) {
            for(int j=0; j<4; ++j) {
                if(j == 3) {
                    iStatisticOne[i][j] = Integer.MAX_VALUE;
                } else {
                    iStatisticOne[i][j] = 0;
                }
            }
        }
        for(int i=0; i<2; ++i) {
            for(int j=0; j<4; ++j) {
                if(j == 3) {
                    iStatisticTwo[i][j] = Integer.MAX_VALUE;
                } else {
                    iStatisticTwo[i][j] = 0;
                }
            }
        }
        for (GameRecord g : oneRecords) {
            tblOne.addItem(g);
            // A positive result is a win, a negative one a loss and zero a draw. The comparison
            // uses the raw float but stores the rounded value. Example: with a best of 45, a play
            // time of 44.6 passes 44.6 < 45 and stores round(44.6) = 45.
            if(g.getResult() > 0) {
                iStatisticOne[g.getOpponent()][0]++;
                if(g.getPlayTime() < iStatisticOne[g.getOpponent()][3]) {
                    iStatisticOne[g.getOpponent()][3] = Math.round(g.getPlayTime());
                }
            } else if(g.getResult() < 0) {
                iStatisticOne[g.getOpponent()][2]++;
            } else {
                iStatisticOne[g.getOpponent()][1]++;
            }
        }
        tblTwo.clearAll();
        for (GameRecord g : twoRecords) {
            // Logs each two-player record's play time and whether it qualifies for a best time.
            Debug.log(""+ g.getPlayTime() + "," + (g.getMode() == GameRecord.MODE_SETUP || g.getSetupTime() == -1));
            tblTwo.addItem(g);
            // Two-player counts mirror each other. A positive result is a win for player 1 and a
            // loss for player 2, a negative result the reverse, and a draw counts for both
            // players.
            if(g.getResult() > 0) {
                iStatisticTwo[0][0]++;
                iStatisticTwo[1][2]++;
                if(g.getPlayTime() < iStatisticTwo[0][3]) {
                    // A best time is kept only when mode is MODE_SETUP or setup time is -1. Other
                    // wins are still counted but never set a best time.
                    if(g.getMode() == GameRecord.MODE_SETUP || g.getSetupTime() == -1) {
                        iStatisticTwo[0][3] = Math.round(g.getPlayTime());
                    }
                }
            } else if(g.getResult() < 0) {
                iStatisticTwo[0][2]++;
                iStatisticTwo[1][0]++;
                if(g.getPlayTime() < iStatisticTwo[1][3]) {
                    if(g.getMode() == GameRecord.MODE_SETUP || g.getSetupTime() == -1) {
                        iStatisticTwo[1][3] = Math.round(g.getPlayTime());
                    }
                }
            } else {
                iStatisticTwo[0][1]++;
                iStatisticTwo[1][1]++;
            }
        }

        tblSummary1.clear();
        // Builds a header row of fixed height, then one row per AI level in enum order. Summary
        // row i therefore shows iStatisticOne[i].
        tblSummary1.row().height(headerHeight);
        tblSummary1.add("Level");
        tblSummary1.add("Win");
        tblSummary1.add("Lose");
        tblSummary1.add("Draw");
        tblSummary1.add("Best");
        OptionScreen.AILevel[] aiLevels = OptionScreen.AILevel.values();
        for(int i=0; i<aiLevels.length; ++i) {
            tblSummary1.row();
            Label lbl = tblSummary1.add(aiLevels[i].getName(), "normal").width(levelWidth).expandY().getActor();
            lbl.setAlignment(Align.center);
            // The columns run Win, Lose, Draw, so they read array slots 0, 2 and 1 in that order.
            Label lbl1 = tblSummary1.add("" + iStatisticOne[i][0], "normal").width(winWidth).expandY().getActor();
            lbl1.setAlignment(Align.center);
            Label lbl2 = tblSummary1.add("" + iStatisticOne[i][2], "normal").width(loseWidth).expandY().getActor();
            lbl2.setAlignment(Align.center);
            Label lbl3 = tblSummary1.add("" + iStatisticOne[i][1], "normal").width(drawWidth).expandY().getActor();
            lbl3.setAlignment(Align.center);
            // Best times are shown with Utils.formatTime, not with this class's mm:ss format.
            Label lbl4 = tblSummary1.add( iStatisticOne[i][3] == Integer.MAX_VALUE ? "----" :
                    Utils.formatTime(iStatisticOne[i][3]), "normal").expand().getActor();
            lbl4.setAlignment(Align.center);
        }
        tblSummary2.clear();
        tblSummary2.row().height(headerHeight);
        tblSummary2.add("Level");
        tblSummary2.add("Win");
        tblSummary2.add("Lose");
        tblSummary2.add("Draw");
        tblSummary2.add("Best");
        // Rows 0 and 1 of iStatisticTwo are labelled "Player 1" and "Player 2".
        for(int i=0; i<2; ++i) {
            tblSummary2.row();
            Label lbl = tblSummary2.add("Player " + (i+1), "normal").width(levelWidth).expandY().getActor();
            lbl.setAlignment(Align.center);
            Label lbl1 = tblSummary2.add("" + iStatisticTwo[i][0], "normal").width(winWidth).expandY().getActor();
            lbl1.setAlignment(Align.center);
            Label lbl2 = tblSummary2.add("" + iStatisticTwo[i][2], "normal").width(loseWidth).expandY().getActor();
            lbl2.setAlignment(Align.center);
            Label lbl3 = tblSummary2.add("" + iStatisticTwo[i][1], "normal").width(drawWidth).expandY().getActor();
            lbl3.setAlignment(Align.center);
            Label lbl4 = tblSummary2.add( iStatisticTwo[i][3] == Integer.MAX_VALUE ? "----" :
                    Utils.formatTime(iStatisticTwo[i][3]), "normal").expand().getActor();
            lbl4.setAlignment(Align.center);
        }
    }

    /**
     * Exactly one tab table is visible afterwards; every other tab is hidden.
     */
    private void showTab(Tab tab) {
        for (Tab t : Tab.values()) {
            if (t == tab) {
                tabs[t.index].setVisible(true);
            } else {
                tabs[t.index].setVisible(false);
            }
        }
    }


    /**
     * Checks the button at the tab's index, which goes through canCheck and so calls showTab. This
     * relies on the buttons being added to grTab in Tab.index order.
     */
    public void select(Tab tab) {
        ((Button) grTab.getButtons().get(tab.index)).setChecked(true);
    }

    @Override
    protected void onBackKeyPress() {
        // Back, from either the button or the key, returns to the option screen.
        game.show(GameScreen.OPTION);
    }

    private String format(Date date) {
        return sdf.format(date);
    }

    /**
     * Rounds to whole seconds and pads to mm:ss. Examples: 7.4 gives "00:07", 45 gives "00:45" and
     * 125 gives "02:05". Minutes are never converted to hours, so 3725 gives "62:05".
     */
    private String format(float time) {
        String s;
        int seconds = Math.round(time);
        if (seconds < 10) s = "00:0" + seconds;
        else {
            long minutes = seconds/60;
            if(minutes == 0) {
                s = "00:" + seconds;
            } else {
                long second = seconds % 60;
                String s1;
                if(second < 10) {
                    s1 = "0" + second;
                } else {
                    s1 = "" + second;
                }
                if(minutes < 10) {
                    s = "0" + minutes + ":" + s1;
                } else {
                    s = "" + minutes + ":" + s1;
                }
            }
        }
        return s;
    }
}
