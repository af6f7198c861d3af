/*
 * Builds the options screen where a player sets up either a game against the computer or a game
 * between two people, then loads that theme's assets and opens the matching game screen. The
 * constructor stacks two tables, one per Tab, and puts a button group over the two tab buttons
 * whose canCheck calls showTab, so only one table is visible; the Tab constants' isShow flags
 * record which one. Each tab has its own name fields, ThemePreview and piece-color buttons, and
 * showTab copies player 1's name and the theme between tabs on each switch. clickPlay reads
 * whichever tab is shown, validates the names, saves them and starts loading.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import vpoint.gameonline.GameScreen;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.ListView;
import vpoint.gameonline.actors.LoadResourceActor;
import vpoint.gameonline.actors.TextField;
import vpoint.gameonline.actors.Toast;

public class OptionScreen extends AbstractScreen {
    /**
     * Parallel arrays: the select box index picks both label and value, so SETUP_TIMES[i] belongs
     * to SETUP_ITEMS[i], and -1 pairs with "None". Picking "90s" (index 2) gives 90.
     */
    int[] SETUP_TIMES = {30, 60, 90, 120, -1};
    String[] SETUP_ITEMS = {"30s", "60s", "90s", "120s", "None"};
    /**
     * Values are seconds, so "20 minutes" (index 1) maps to 20 × 60 = 1200; this array must keep
     * the same length and order as PLAYING_ITEMS.
     */
    int[] PLAYING_TIMES = {600, 1200, 1800, 2400, -1};
    String[] PLAYING_ITEMS = {"10 minutes", "20 minutes", "30 minutes", "40 minutes", "None"};

    private NinePatchDrawable dSelect;
    private TextureRegion texShadow;
    private TextureRegionDrawable dBgTheme;
    private Array<TextureAtlas.AtlasRegion> texBoards;
    private float smallBoardWidth;
    private float smallBoardHeight;
    private float themeListPad;
    private float themeSpace;
    /**
     * One style per theme, indexed like texBoards, so a ThemePreview selection index picks the
     * matching piece look.
     */
    private Array<Button.ButtonStyle> blackStyles;
    private Array<Button.ButtonStyle> whiteStyles;
    private Button radTwoBlack;
    private Button radOneWhite;
    private Button radOneBlack;
    private Button radTwoWhite;
    private Table[] tabs;
    private TextField txtPlayer1;
    private TextField txtPlayer2;
    ThemePreview tp2;
    CheckBox ckbSetup;
    SelectBox sbSetup;
    SelectBox sbPlaying;
    private TextField txtName;
    ThemePreview tp1;
    ButtonGroup grAi;

    public OptionScreen() {
        // Both atlases must already be loaded by the asset manager; SplashScreen queues them and
        // opens the home screen only after loading finishes.
        TextureAtlas bgAtlas = game.manager.get("data/graphics/bg.pack", TextureAtlas.class);
        TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack", TextureAtlas.class);

        dSelect = new NinePatchDrawable(uiAtlas.createPatch("ban_co_nho_pressed"));
        texShadow = uiAtlas.findRegion("banco_bong");
        dBgTheme = new TextureRegionDrawable(uiAtlas.findRegion("bg_khungtheme"));
        texBoards = uiAtlas.findRegions("banco");
        smallBoardWidth = getDimen("small_board_width");
        smallBoardHeight = getDimen("small_board_height");
        themeListPad = getDimen("theme_list_pad");
        themeSpace = getDimen("theme_space");

        Array<TextureAtlas.AtlasRegion> texBlacks = uiAtlas.findRegions("black_piece");
        Array<TextureAtlas.AtlasRegion> texWhites = uiAtlas.findRegions("white_piece");
        Array<TextureAtlas.AtlasRegion> texBlackSelects = uiAtlas.findRegions("black_piece_select");
        Array<TextureAtlas.AtlasRegion> texWhiteSelects = uiAtlas.findRegions("white_piece_select");

        blackStyles = new Array<Button.ButtonStyle>();
        whiteStyles = new Array<Button.ButtonStyle>();
        int i;
        // Each iteration reads the same index from all four region arrays, so the white and
        // selected arrays need at least as many regions as texBlacks.
        for (i = 0; i < texBlacks.size; i++) {
            blackStyles.add(new Button.ButtonStyle(new TextureRegionDrawable(texBlacks.get(i)), null, new TextureRegionDrawable(texBlackSelects.get(i))));
            whiteStyles.add(new Button.ButtonStyle(new TextureRegionDrawable(texWhites.get(i)), null, new TextureRegionDrawable(texWhiteSelects.get(i))));
        }

        // Created here, before either ThemePreview, because the previews' onSelectedItem overrides
        // restyle these buttons; they start with theme 0's look.
        radTwoBlack = new Button(blackStyles.get(0));
        radOneWhite = new Button(whiteStyles.get(0));
        radOneBlack = new Button(blackStyles.get(0));
        radTwoWhite = new Button(whiteStyles.get(0));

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

        HorizontalGroup grTabs = new HorizontalGroup();
        Button btnOnePlayer = new Button(game.skin, "btn_one_player");
        Button btnTwoPlayer = new Button(game.skin, "btn_two_player");
        // Button names are Tab constant names so canCheck can turn them back into a Tab with
        // Tab.valueOf.
        btnOnePlayer.setName(Tab.OnePlayer + "");
        btnTwoPlayer.setName(Tab.TwoPlayer + "");
        grTabs.addActor(btnOnePlayer);
        grTabs.addActor(btnTwoPlayer);
        btnOnePlayer.setChecked(true);

        // All tab tables share one size, position and background and sit on top of each other;
        // showTab toggles visibility to pick one.
        tabs = new Table[Tab.values().length];
        NinePatchDrawable dBg = new NinePatchDrawable(uiAtlas.createPatch("bg_bongvien_moreapp"));

        float padLeft = getDimen("tab_pad_left");
        float padTop = getDimen("tab_pad_top");
        float pad2Top = getDimen("tab_2_pad_top");
        for (i = 0; i < tabs.length; i++) {
            tabs[i] = new Table(game.skin).left().top();
            tabs[i].setName("tab");
            setSize(tabs[i]);
            setPosition(tabs[i]);
            tabs[i].setBackground(dBg);
            tabs[i].padLeft(padLeft);
            tabs[i].padTop(padTop);

            // The table itself is not hit by touches, only its children, so the fields and buttons
            // inside still receive input.
            tabs[i].setTouchable(Touchable.childrenOnly);
            addActor(tabs[i]);
        }

        // Must come after the tab tables: adding the already-checked one-player button to this
        // group runs canCheck, which calls showTab(OnePlayer) while the constructor is still
        // running and before txtName exists. The group also keeps one tab checked at a time.
        new ButtonGroup(btnOnePlayer, btnTwoPlayer) {

            @Override
            protected boolean canCheck(Button button, boolean newState) {
                boolean result = super.canCheck(button, newState);
                // Only a button turning on switches tabs; the group's own unchecking of the other
                // button passes through here with newState false.
                if (result && newState) {
                    String name = button.getName();
                    showTab(Tab.valueOf(name));
                }
                return result;
            }
        };

        grTabs.setName("tabs");
        grTabs.layout();
        // layout() runs first so getPrefWidth reflects both buttons before the row is centered
        // horizontally.
        grTabs.setX((getWidth() - grTabs.getPrefWidth()) / 2);
        grTabs.setY(getDimen("tabs_y"));
        addActor(grTabs);

        HorizontalGroup grButton = new HorizontalGroup();
        Button btnStatistic = new Button(game.skin, "btn_statistic");
        Button btnPlay = new Button(game.skin, "btn_play");
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                clickPlay();
            }
        });
        btnStatistic.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                StatisticScreen ss = (StatisticScreen) game.show(GameScreen.STATISTIC);
                // Opens the statistics on the tab matching the one currently shown here.
                if (Tab.OnePlayer.isShow)
                    ss.select(StatisticScreen.Tab.OnePlayer);
                else
                    ss.select(StatisticScreen.Tab.TwoPlayer);
            }
        });

        grButton.addActor(btnStatistic);
        grButton.addActor(btnPlay);
        grButton.space(getDimen("gr_button_space"));
        grButton.setY(getDimen("gr_button_y"));
        // Centered with the preferred width measured after the spacing is set.
        grButton.setX((getWidth() - grButton.getPrefWidth()) / 2);
        addActor(grButton);

        float w = getDimen("text_field_width");

        // Two-player tab uses three columns: labels in the first and inputs spanning the other
        // two, so the preview and time table span all three.
        Table table = tabs[Tab.TwoPlayer.index];
        table.row().spaceBottom(pad2Top);
        table.add("Player 1").left();
        txtPlayer1 = new TextField("", game.skin);
        table.add(txtPlayer1).width(w).padLeft(padTop).left().colspan(2);
        table.row().spaceBottom(pad2Top);
        table.add("Player 2").left();
        txtPlayer2 = new TextField("", game.skin);
        table.add(txtPlayer2).width(w).padLeft(padTop).left().colspan(2);
        table.row().spaceBottom(pad2Top / 2);
        table.add("Theme").left();
        table.row().spaceBottom(pad2Top);

        // Choosing a board restyles this tab's two color buttons to that theme's pieces.
        tp2 = new ThemePreview() {
            @Override
            protected void onSelectedItem(int selectedItem) {
                radTwoBlack.setStyle(blackStyles.get(selectedItem));
                radTwoWhite.setStyle(whiteStyles.get(selectedItem));
            }
        };
        table.add(tp2).colspan(3);
        table.row().spaceBottom(pad2Top);
        table.add("Color").left();
        table.add(radTwoBlack).left();
        table.add(radTwoWhite).left();

        // Black is checked before grouping, so the group keeps it as the initial choice and leaves
        // white unchecked.
        radTwoBlack.setChecked(true);
        new ButtonGroup(radTwoBlack, radTwoWhite);

        table.row().spaceBottom(pad2Top);
        table.add("Time").left();
        table.row().spaceBottom(pad2Top);

        Table tblTime = new Table();
        table.add(tblTime).colspan(3);

        tblTime.row().spaceBottom(pad2Top);
        ckbSetup = new CheckBox("Setup time", game.skin);
        ckbSetup.setChecked(true);
        tblTime.add(ckbSetup).left().padRight(pad2Top);

        float sbW = getDimen("select_box_width");
        sbSetup = new SelectBox(game.skin);
        sbSetup.setItems(SETUP_ITEMS);
        tblTime.add(sbSetup).width(sbW);
        tblTime.row();

        // Not kept in a field: clickPlay treats an unchecked ckbSetup as Playing mode instead of
        // reading this box.
        CheckBox ckbPlay = new CheckBox("Playing time", game.skin);
        tblTime.add(ckbPlay).left().padRight(pad2Top);

        sbPlaying = new SelectBox(game.skin);
        sbPlaying.setItems(PLAYING_ITEMS);
        tblTime.add(sbPlaying).width(sbW);
        // Makes the two checkboxes mutually exclusive, so one of Setup and Playing time applies;
        // ckbSetup, checked above, is the default.
        new ButtonGroup(ckbPlay, ckbSetup);

        // One-player tab: name, theme, piece color and AI level, in the same three-column layout.
        table = tabs[Tab.OnePlayer.index];
        table.row().spaceBottom(padTop);
        table.add("Name").left();
        txtName = new TextField("", game.skin);
        table.add(txtName).width(w).left().colspan(2);
        table.row().spaceBottom(padTop);
        table.add("Theme").left();
        table.row().spaceBottom(padTop);

        tp1 = new ThemePreview() {
            @Override
            protected void onSelectedItem(int selectedItem) {
                radOneBlack.setStyle(blackStyles.get(selectedItem));
                radOneWhite.setStyle(whiteStyles.get(selectedItem));
            }
        };
        table.add(tp1).colspan(3);

        table.row().spaceBottom(padTop);
        table.add("Color").left();
        table.add(radOneBlack).left();
        table.add(radOneWhite).left();

        radOneBlack.setChecked(true);
        new ButtonGroup(radOneBlack, radOneWhite);

        table.row().spaceBottom(padTop);
        table.add("Level").left();
        table.row().spaceBottom(padTop);

        Table tblLevels = new Table(game.skin);
        table.add(tblLevels).fillX().colspan(3);

        Array<TextureAtlas.AtlasRegion> texAi = uiAtlas.findRegions("ai_level");
        Array<TextureAtlas.AtlasRegion> texAiPress = uiAtlas.findRegions("ai_level_select");
        // With the default minimum of one checked button, the first level button added becomes
        // checked, so getChecked in clickPlay has a value whenever the atlas has at least one
        // ai_level region.
        grAi = new ButtonGroup();
        Button btn;
        for (i = 0; i < texAi.size; i++) {
            btn = new Button(new Button.ButtonStyle(new TextureRegionDrawable(texAi.get(i)), null, new TextureRegionDrawable(texAiPress.get(i))));
            // Named by the enum constant's name (GrandMaster, not "Grand Master"), which
            // AILevel.valueOf in clickPlay needs; texAi may hold at most as many regions as
            // AILevel has constants.
            btn.setName(AILevel.values()[i] + "");
            grAi.add(btn);
            tblLevels.add(btn).expandX();
        }
        tblLevels.row();

        // Labels fill the second row under the buttons, one per column, in the same order as
        // AILevel.
        String[] aiNames = {"Beginner", "Amateur", "Professional", "Expert", "Master", "Grand Master"};
        w = getDimen("ai_level_width");
        Label lbl;
        for (i = 0; i < aiNames.length; i++) {
            lbl = new Label(aiNames[i], game.skin, "small");
            lbl.setAlignment(Align.center);
            tblLevels.add(lbl).width(w);
        }
    }

    @Override
    public void show() {
        // Fields are refilled from the stored names each time the screen shows, dropping unsaved
        // edits; the one-player name and the two-player Player 1 both start from player 1.
        String p1 = game.getPlayer1();
        String p2 = game.getPlayer2();
        txtName.setText(p1);
        txtPlayer1.setText(p1);
        txtPlayer2.setText(p2);

        // Clears keyboard focus so no text field starts focused.
        setKeyboardFocus(null);

        // Hidden here and shown again in hide(); both calls are skipped when assumeHeight is 1136.
        if (game.assumeHeight != 1136)
            game.showAdmob(false);

        super.show();
    }

    @Override
    public void hide() {
        super.hide();

        if (game.assumeHeight != 1136)
            game.showAdmob(true);
    }

    /**
     * Marks exactly one Tab as shown with its table visible, then copies shared settings into the
     * tab being opened: opening OnePlayer takes Player 1's name and tab 2's theme, opening
     * TwoPlayer takes the name and theme from tab 1. Player 2's name is not carried over.
     */
    private void showTab(Tab tab) {
        for (Tab t : Tab.values())
            if (t == tab) {
                tabs[t.index].setVisible(true);
                t.isShow = true;
            } else {
                t.isShow = false;
                tabs[t.index].setVisible(false);
            }

        // Null only during the constructor's first call from the tab button group, before the
        // fields and previews exist.
        if (txtName != null) {
            if (tab == Tab.OnePlayer) {
                txtName.setText(txtPlayer1.getText());
                tp1.setSelectedIndex(tp2.getSelectedIndex());
            } else {
                txtPlayer1.setText(txtName.getText());
                tp2.setSelectedIndex(tp1.getSelectedIndex());
            }
        }
    }

    @Override
    protected void onBackKeyPress() {
        game.show(GameScreen.HOME);
    }

    private void clickPlay() {
        // The shown tab decides which set of controls is read.
        if (Tab.OnePlayer.isShow) {
            final String playerName = txtName.getText();
            final int themeIndex = tp1.selectedIndex;
            PieceColor color;
            if (radOneBlack.isChecked())
                color = PieceColor.Black;
            else
                color = PieceColor.White;

            final AILevel aiLevel = AILevel.valueOf(grAi.getChecked().getName());

            // A blank or whitespace-only name shows a toast, and nothing is saved or loaded.
            if (playerName.trim().length() == 0) {
                Toast.show(this, game.skin, "Please enter your name");
            } else {
                // Passes the current Player 2 text along so the two-player name is kept.
                game.savePlayers(playerName, txtPlayer2.getText());
                // done() opens the game screen once loading finishes, using the values captured in
                // locals before loading started.
                LoadResourceActor loadActor = new LoadResourceActor(game) {
                    @Override
                    protected void done() {
                        OnePlayerScreen scr = (OnePlayerScreen) game.show(GameScreen.ONE_PLAYER);
                        scr.initGame(themeIndex, playerName, color, aiLevel);
                    }
                };
                // Loads the two atlases of the chosen theme, so theme 2 needs bg_theme_2.pack and
                // theme_2.pack; the loader actor is added to the stage only when start returns
                // true.
                if (loadActor.start(new LoadResourceActor.ResourceDescriptor("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class),
                        new LoadResourceActor.ResourceDescriptor("data/graphics/theme_" + themeIndex + ".pack", TextureAtlas.class)))
                    addActor(loadActor);
            }
        } else {
            final String player1 = txtPlayer1.getText();
            final String player2 = txtPlayer2.getText();
            final int themeIndex = tp2.selectedIndex;
            PieceColor color;
            if (radTwoBlack.isChecked())
                color = PieceColor.Black;
            else
                color = PieceColor.White;

            PlayMode mode;
            int time;
            // An unchecked ckbSetup means the group has ckbPlay checked, so the mode is Playing.
            if (ckbSetup.isChecked())
                mode = PlayMode.Setup;
            else
                mode = PlayMode.Playing;

            // The select box for the chosen mode gives the index into its time array: Playing with
            // "30 minutes" (index 2) gives 1800.
            if (mode == PlayMode.Setup)
                time = SETUP_TIMES[sbSetup.getSelectedIndex()];
            else
                time = PLAYING_TIMES[sbPlaying.getSelectedIndex()];

            // Both names must be non-blank before anything is saved or loaded.
            if (player1.trim().length() == 0 || player2.trim().length() == 0) {
                Toast.show(this, game.skin, "Please enter player's name");
            } else {
                game.savePlayers(player1, player2);
                LoadResourceActor loadActor = new LoadResourceActor(game) {
                    @Override
                    protected void done() {
                        TwoPlayerScreen scr = (TwoPlayerScreen) game.show(GameScreen.TWO_PLAYER);
                        scr.initGame(themeIndex, player1, player2, color, mode, time);
                    }
                };
                if (loadActor.start(new LoadResourceActor.ResourceDescriptor("data/graphics/bg_theme_" + themeIndex + ".pack", TextureAtlas.class),
                        new LoadResourceActor.ResourceDescriptor("data/graphics/theme_" + themeIndex + ".pack", TextureAtlas.class)))
                    addActor(loadActor);
            }
        }
    }

    /**
     * isShow lives on the enum constants, so it is shared by all OptionScreen instances and
     * reflects whichever showTab call ran last; index is the slot in tabs.
     */
    enum Tab {
        OnePlayer(0), TwoPlayer(1);

        public boolean isShow = false;
        public int index;

        Tab(int index) {
            this.index = index;
        }
    }

    enum PieceColor {
        Black, White
    }

    enum PlayMode {
        Setup, Playing
    }

    /**
     * index equals the ordinal and depth is index + 3, from 3 for Beginner to 8 for GrandMaster;
     * name is display text and differs from the constant name only for GrandMaster.
     */
    public enum AILevel {
        Beginner(0, 3, "Beginner"),
        Amateur(1, 4, "Amateur"),
        Professional(2, 5, "Professional"),
        Expert(3, 6, "Expert"),
        Master(4, 7, "Master"),
        GrandMaster(5, 8, "Grand Master");

        private int index;
        private int depth;
        private String name;

        AILevel(int index, int depth, String name) {
            this.index = index;
            this.depth = depth;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public int getDepth() {
            return depth;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Stacks a highlight under the normal view; setSelected only toggles the highlight's
     * visibility.
     */
    class SelectableActor extends StackActor {
        private Actor select;

        public SelectableActor(Actor select, Actor normal) {
            super(select, normal);
            select.setVisible(false);
            this.select = select;
        }

        public void setSelected(boolean isSelected) {
            select.setVisible(isSelected);
        }
    }

    /**
     * Sizes itself to the widest and tallest child and centers each child in that box; children
     * are drawn in argument order, so later ones sit on top. Children of 120×60 and 100×80 give a
     * 120×80 group with them at (0,10) and (10,0).
     */
    class StackActor extends Group {

        public StackActor(Actor... children) {
            float maxWidth = Float.MIN_VALUE, maxHeight = Float.MIN_VALUE;
            for (Actor child : children) {
                if (child.getWidth() > maxWidth)
                    maxWidth = child.getWidth();

                if (child.getHeight() > maxHeight)
                    maxHeight = child.getHeight();
            }
            setSize(maxWidth, maxHeight);
            for (Actor child : children) {
                child.setPosition((maxWidth - child.getWidth()) / 2, (maxHeight - child.getHeight()) / 2);
                addActor(child);
            }
        }
    }

    /**
     * Theme picker: a large thumbnail over a shadow, then a list of small boards; picking an item
     * updates the thumbnail, stores selectedIndex and calls onSelectedItem, which subclasses
     * override.
     */
    class ThemePreview extends Table {
        private int selectedIndex = 0;
        private Image imgThumbnail;
        ListView<Integer, SelectableActor> list;

        public ThemePreview() {
            setBackground(dBgTheme);
            imgThumbnail = new Image(texBoards.first());
            StackActor sa = new StackActor(new Image(texShadow), imgThumbnail);
            add(sa).expand();

            list = new ListView<Integer, SelectableActor>() {
                @Override
                public SelectableActor getView(Integer object) {
                    // The selection frame is enlarged by the nine-patch border widths so it shows
                    // as a border around the centered board: a 100×80 board with 6-pixel sides and
                    // 5-pixel top and bottom gives a 112×90 frame.
                    Image iSelect = new Image(dSelect);
                    Image iNormal = new Image(texBoards.get(object));
                    iNormal.setSize(smallBoardWidth, smallBoardHeight);
                    iSelect.setSize(smallBoardWidth + dSelect.getLeftWidth() + dSelect.getRightWidth(),
                            smallBoardHeight + dSelect.getBottomHeight() + dSelect.getTopHeight());
                    return new SelectableActor(iSelect, iNormal);
                }

                @Override
                protected void onItemSelected(Integer lastSelectedItem, SelectableActor lastSelectedView, Integer selectedItem, SelectableActor selectedView) {
                    // Clears the old highlight unless the same view is selected again, then
                    // highlights the new one.
                    if (lastSelectedView != null && lastSelectedView != selectedView)
                        lastSelectedView.setSelected(false);
                    imgThumbnail.setDrawable(new TextureRegionDrawable(texBoards.get(selectedItem)));
                    selectedView.setSelected(true);
                    ThemePreview.this.selectedIndex = selectedItem;
                    ThemePreview.this.onSelectedItem(selectedItem);
                }
            };
            list.setSpace(themeSpace);
            for (int i = 0; i < texBoards.size; i++)
                list.addItem(i);
            // Starts on the first board, since selectedIndex is 0 here.
            list.setSelectedIndex(selectedIndex);

            // The list's height is the thumbnail stack's height minus themeListPad.
            add(list).expand().height(sa.getHeight() - themeListPad);
        }

        protected void onSelectedItem(int selectedItem) {
        }

        @Override
        public float getPrefWidth() {
            // Preferred size is the background frame's minimum size, so layout sizes the preview
            // to the frame image rather than to its contents.
            return getBackground().getMinWidth();
        }

        @Override
        public float getPrefHeight() {
            return getBackground().getMinHeight();
        }

        /**
         * Used by showTab to mirror the other tab's choice; the index is stored here as well as
         * passed to the list.
         */
        public void setSelectedIndex(int index) {
            list.setSelectedIndex(index);
            selectedIndex = index;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
