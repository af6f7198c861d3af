/*
 * Sets up the game's shared state at launch: an asset manager whose texture, atlas and font
 * loaders go through a resolution-specific resolver, a stretch viewport sized to that resolution,
 * a sprite batch, the screen manager, and the in-house ad system with its own close-button skin.
 * initSkin then builds the UI skin from assets that must already be in the manager, and getDimen
 * reads dimension XML once per file and caches it. A launch counter kept in preferences gates ads
 * and rating prompts. Ad requests pick between the in-house ads and the platform action, and a
 * stored dismiss callback lets callers continue once an ad closes or none is shown.
 */
package vpoint.gameonline;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vpoint.ads.AdFilter;
import vpoint.ads.AdListener;
import vpoint.ads.VpointAd;
import vpoint.ads.obj.Ads;
import vpoint.gameonline.actors.DefaultKeyboard;
import vpoint.gameonline.obj.GameRecord;
import vpoint.gameonline.screens.AbstractScreen;

/**
 * Owns the shared assets, skin, viewport and launch count, and forwards platform work (ads,
 * analytics, sharing, UI thread) to an optional IAction. With no action set, most calls do nothing
 * or fall back to defaults, and runOnUi runs on the game's own thread.
 */
public class MyGame extends Game implements IAction, AssetErrorListener, AdListener {
	/**
	 * These identifiers are handed to VpointAd.init, the store and platform ones through the
	 * AdFilter.
	 */
	public static final String	VPOINT_APP_ID				= "YOUR_VPOINT_APP_ID";
	public static final String	VPOINT_STORE_ID				= "1";
	public static final String	VPOINT_PLATFORM_ID			= "2";

	/**
	 * Every event logged through logFlurry(String) carries this store name under the Store key.
	 */
	public static final String	PARAM_STORE_VALUE			= "Google Play";
	public static final String	PARAM_STORE					= "Store";

	/**
	 * Analytics event names for logFlurry; this class itself logs the launch, email, feedback,
	 * Facebook, Twitter, more-apps and popup-ad events.
	 */
	public static final String	EVENT_LAUCH					= "Lauch";
	public static final String	EVENT_EMAIL					= "Email";
	public static final String	EVENT_FEEDBACK				= "Feedback";
	public static final String	EVENT_RATEAPP				= "RateApp";
	public static final String	EVENT_FACEBOOK				= "Facebook";
	public static final String	EVENT_TWITTER				= "Twitter";
	public static final String	EVENT_CLICKMOREAPP			= "ClickMoreApp";
	public static final String	EVENT_RECORDGAME			= "RecordGame";

	
	public static final String	EVENT_POPRATING				= "PopRating";
	public static final String	EVENT_POPRATINGOK			= "PopRatingOK";
	
	public static final String	EVENT_SHOWADSINTERSTITIALS	= "ShowAdsInterstitials";
	public static final String	EVENT_CLICKADSINTERSTITIALS	= "ClickAdsInterstitials";
	public static final String	EVENT_REQUESTADINTERSTITIALS	= "RequestAdInterstitials";	
	
	
	public static final String	EVENT_SHOWPOPUPADS	= "ShowPopUpAds";
	public static final String	EVENT_CLICKPOPUPADS	= "ClickPopUpAds";
	public static final String	EVENT_REQUESTPOPUPADS	= "RequestPopUpAds";
	
	public static final String	EVENT_SHOWADSBANNER			= "ShowAdsBanner";
	public static final String	EVENT_CLICKADSBANNER		= "ClickAdsBanner";
	public static final String	EVENT_REQUESTADBANNER		= "RequestAdBanner";

	/**
	 * Created lazily by getInstance and cleared by exit, so a call to getInstance after exit
	 * builds a new game.
	 */
	private static MyGame		instance		= null;

	public Skin					skin;
	public AssetManager			manager;
	public SoundManager			sound;
	/**
	 * Both come from the portrait size of the chosen resolution and are the world size of the
	 * viewport, e.g. 640 by 960.
	 */
	public float				assumeWidth, assumeHeight;
	public Viewport				viewport;
	public SpriteBatch			batch;

	private ScreenManager		screenManager;
	/**
	 * Keys in the "data" preferences file: the launch count and whether the rating prompt may
	 * still be shown.
	 */
	private static final String	KEY_COUNT		= "playCount";
	private static final String	KEY_SHOW_RATE	= "showRate";
	private Array<GameRecord>	gameRecords		= null;
	private IAction				action			= null;
	private Preferences			pref;
	/**
	 * Cache for getDimen, keyed first by dimension file name and then by dimen name.
	 */
	ObjectMap<String, ObjectMap<String, Float>>	dimensions;
	ResolutionFileResolver	resolver;
	/**
	 * Launch count read in onCreate; stays 0 until then.
	 */
	private int					count			= 0;
	/**
	 * Time in milliseconds of the last ad shown by showAdsIfLater; starting at -1 makes the first
	 * check pass for any duration up to the current clock.
	 */
	private long lastTime = -1;
	/**
	 * Callback from the latest showAds(boolean, Runnable) call, run by onHideAd when an in-house
	 * ad closes.
	 */
	private Runnable dismiss;
	/**
	 * Last value given to showAdmob; showAdmobIfVisible reads it so a show request only goes
	 * through if the banner was last asked to be visible.
	 */
	private boolean admobVisible = true;
	private TextureAtlas adsAtlas;
	
	/**
	 * Order matters: fixResolution installs loaders on the manager created just above, and the
	 * splash screen is shown before onCreate, so the launch count is still 0 while it is built.
	 */
	@Override
	public void create() {
		manager = new AssetManager();
		sound = new SoundManager();
		batch = new SpriteBatch();
		screenManager = ScreenManager.getInstance();
		screenManager.initialize(this);
		fixResolution();
		show(GameScreen.SPLASH);
		onCreate();
		// Loaded directly rather than through the manager, so the resolution folder is not applied
		// to this atlas; dispose() releases it.
		TextureAtlas atlas = new TextureAtlas("data/graphics/ads.pack");
		adsAtlas = atlas;
		// The ad close button needs only an up and a disabled image; it gets no pressed image.
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(atlas.findRegion("btn_close_normal"));
		bs.disabled = new TextureRegionDrawable(atlas.findRegion("btn_close_disable"));
		Skin sk = new Skin();
		sk.add("ads_close", bs);
		sk.add("shadow", new NinePatchDrawable(atlas.createPatch("shadow")));
		// The error listener is set before VpointAd.init so that a failed asset load started by
		// the ad system reaches error(), where VpointAd gets the first chance to handle it.
		manager.setErrorListener(this);
		VpointAd.init(manager, sk, VPOINT_APP_ID, new AdFilter(VPOINT_STORE_ID, VPOINT_PLATFORM_ID), this);
	}

	@Override
	public void render() {
		// The current screen renders first and the ad system is updated after it on every frame.
		super.render();
		VpointAd.update();
	}
	
	@Override
	public void resume() {
		super.resume();
		// After the app returns to the foreground the ad system is refreshed.
		VpointAd.refresh();
	}

	public AbstractScreen show(GameScreen screen) {
		return screenManager.show(screen);
	}

	/**
	 * Picks one resolution from getResolutions and uses it both for asset lookup and for the
	 * viewport size, so getResolutions must return at least one entry.
	 */
	private void fixResolution(){
		dimensions = new ObjectMap<String, ObjectMap<String,Float>>();
		Resolution[] descriptors = getResolutions();
		Resolution resolution = ResolutionFileResolver.choose(descriptors);
		resolver = new ResolutionFileResolver(new InternalFileHandleResolver(), resolution);
		// Only textures, atlases and fonts go through the resolver; other asset types keep the
		// manager's default loaders.
		manager.setLoader(Texture.class, new TextureLoader(resolver));
		manager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		manager.setLoader(BitmapFont.class, new BitmapFontLoader(resolver));

		Debug.log("resolution: " + resolution.folder);
		assumeWidth = resolution.portraitWidth;
		assumeHeight = resolution.portraitHeight;
		// StretchViewport scales the fixed assumeWidth by assumeHeight world to the whole screen
		// without keeping the aspect ratio.
		viewport = new StretchViewport(assumeWidth, assumeHeight);
	}

	/**
	 * Requires ui.pack and the three arial fonts to be loaded in the manager already; manager.get
	 * throws for an asset that is not loaded. Each call replaces the skin with a new one.
	 */
	public void initSkin() {
		skin = new Skin();

		TextureAtlas atlas = manager.get("data/graphics/ui.pack", TextureAtlas.class);

		BitmapFont font = manager.get("data/graphics/arial.fnt", BitmapFont.class);
		BitmapFont fontSmall = manager.get("data/graphics/arial-small.fnt", BitmapFont.class);
		BitmapFont fontNormal = manager.get("data/graphics/arial-normal.fnt", BitmapFont.class);

		// c is the dark colour used by most text styles; g is also stored on its own under
		// "color-green" so screens can fetch the colour by name.
		Color c = new Color(35f / 255f, 53f / 255f, 53f / 255f, 1f);
		Color g = new Color(24f / 255f, 229f / 255f, 247f / 255f, 1f);
		{
			// Skin keys entries by type and then by name, so the many "default" entries below for
			// labels, text fields, lists and windows coexist.
			LabelStyle labelStyle = new LabelStyle(font, Color.WHITE);
			skin.add("default", labelStyle);

			labelStyle = new LabelStyle(font, g);
			skin.add("color-green", g);
			skin.add("green", labelStyle);

			labelStyle = new LabelStyle(fontSmall, Color.WHITE);
			skin.add("small", labelStyle);

			labelStyle = new LabelStyle(font, c);
			skin.add("black", labelStyle);

			labelStyle = new LabelStyle(fontSmall, c);
			skin.add("small-black", labelStyle);

			labelStyle = new LabelStyle(font, Color.RED);
			skin.add("red", labelStyle);

			LabelStyle toastStyle = new LabelStyle(fontSmall, Color.BLACK);
			toastStyle.background = new NinePatchDrawable(atlas.createPatch("bgr_set_time"));
			skin.add("toast", toastStyle);

			LabelStyle labelNormalStyle = new LabelStyle(fontNormal, Color.WHITE);
			skin.add("normal", labelNormalStyle);

			LabelStyle labelNormalYellowStyle = new LabelStyle(fontNormal, Color.YELLOW);
			skin.add("normal-yellow", labelNormalYellowStyle);
		}

		{
			ButtonStyle btnBackStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_back_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_back_pressed")), null);
			skin.add("btn_back", btnBackStyle);

			ButtonStyle btnCancelStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_cancel_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_cancel_press")), null);
			skin.add("btn_cancel", btnCancelStyle);

			ButtonStyle btnNoStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_no_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_no_pressed")), null);
			skin.add("btn_no", btnNoStyle);

			ButtonStyle btnQuitStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_quit_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_quit_press")), null);
			skin.add("btn_quit", btnQuitStyle);

			ButtonStyle btnRestartStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_restart_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_restart_pressed")), null);
			skin.add("btn_restart", btnRestartStyle);

			ButtonStyle btnReviewStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_review_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_review_press")), null);
			skin.add("btn_review", btnReviewStyle);

			ButtonStyle btnCloseStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_close_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_close_pressed")), null);
			skin.add("btn_close", btnCloseStyle);

			ButtonStyle btnYesStyle = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_yes_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_yes_pressed")), null);
			skin.add("btn_yes", btnYesStyle);

			// The tab styles put the pressed image in the checked slot rather than the down slot,
			// so they look pressed while checked and act as toggles.
			ButtonStyle btnOnePlayer = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("tab1_1play_normal")), null,
					new TextureRegionDrawable(atlas.findRegion("tab1_1play_pressed")));
			skin.add("btn_one_player", btnOnePlayer);

			ButtonStyle btnTwoPlayer = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("tab2_2play_normal")), null,
					new TextureRegionDrawable(atlas.findRegion("tab1_2play_pressed")));
			skin.add("btn_two_player", btnTwoPlayer);

			ButtonStyle btnStatistic = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_statis_normal")),
					new TextureRegionDrawable(atlas.findRegion("btn_statis_pressed")), null);
			skin.add("btn_statistic", btnStatistic);

			ButtonStyle btnPlay = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_play_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_play_pressed")), null);
			skin.add("btn_play", btnPlay);

			ButtonStyle btnHome = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_home_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_home_pressed")), null);
			skin.add("btn_home", btnHome);

			ButtonStyle btnDetail = new ButtonStyle(new TextureRegionDrawable(atlas.findRegion("btn_detail_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_detail_press")), null);
			skin.add("btn_detail", btnDetail);

			TextFieldStyle tfs = new TextFieldStyle(font, c, new NinePatchDrawable(atlas.createPatch("textfield_cursor")), new TextureRegionDrawable(
					atlas.findRegion("textfield_selection")), new NinePatchDrawable(atlas.createPatch("textbox_chung")));
			skin.add("default", tfs);

			CheckBoxStyle cbs = new CheckBoxStyle(new TextureRegionDrawable(atlas.findRegion("rad_normal")), new TextureRegionDrawable(
					atlas.findRegion("rad_checked")), font, Color.WHITE);
			skin.add("default", cbs);

			// The list uses c for both selected and unselected text; the select box needs this
			// list style and the scroll pane style built first.
			ListStyle ls = new List.ListStyle(font, c, c, new TextureRegionDrawable(atlas.findRegion("textfield_selection")));
			ScrollPaneStyle sps = new ScrollPaneStyle(new NinePatchDrawable(atlas.createPatch("bgr_set_time")), null, null, null, null);
			SelectBox.SelectBoxStyle sbs = new SelectBox.SelectBoxStyle(font, c, new NinePatchDrawable(atlas.createPatch("btn_set_time_normal")), sps, ls);

			skin.add("default", ls);
			skin.add("default", sps);
			skin.add("default", sbs);

			WindowStyle ws = new WindowStyle(font, c, new NinePatchDrawable(atlas.createPatch("bg_alert_setting1")));
			// stageBackground is drawn across the stage behind a modal window.
			ws.stageBackground = new TextureRegionDrawable(atlas.findRegion("man_mo"));
			NinePatch whiteBg = atlas.createPatch("bg_alert_setting2");
			// Stored as a raw NinePatch rather than a drawable, so users must fetch it with the
			// NinePatch type.
			skin.add("white_bg", whiteBg);
			skin.add("default", ws);

			CheckBoxStyle cbsBig = new CheckBoxStyle(new TextureRegionDrawable(atlas.findRegion("btn_radio_normal")), new TextureRegionDrawable(
					atlas.findRegion("btn_radio_pressed")), font, c);
			skin.add("big-black", cbsBig);

			TextButtonStyle tbs = new TextButtonStyle(new NinePatchDrawable(atlas.createPatch("btn_default_normal")), new NinePatchDrawable(
					atlas.createPatch("btn_default_pressed")), null, font);
			skin.add("default", tbs);

			skin.add("keyboard-background", new NinePatchDrawable(atlas.createPatch("window")));
		}
	}

	/**
	 * manager.dispose releases every asset loaded through it, including the fonts and atlas behind
	 * the skin; the ads atlas was loaded outside the manager and is released separately.
	 */
	@Override
	public void dispose() {
		super.dispose();
		manager.dispose();
		screenManager.dispose();
		adsAtlas.dispose();
		// exit() disposes before the platform does it again, so the batch is released once.
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
		// The static keyboard instance is cleared together with the resources it was drawn with.
		DefaultKeyboard.instance = null;
	}

	/**
	 * Releases resources, clears the singleton, notifies the action, and then asks the application
	 * to exit, in that order.
	 */
	public void exit() {
		dispose();
		MyGame.instance = null;
		onExit();
		Gdx.app.exit();
	}

	public FileHandle resolve(String fileName) {
		return resolver.resolve(fileName);
	}

	/**
	 * Example: getDimen("game", "cell") first reads data/dimensions/game.xml through the resolver,
	 * puts each dimen element's name and value into a map, and caches it, so later calls for
	 * "game" skip the parse. A missing file, a parse failure or a missing name throws
	 * RuntimeException; with duplicate names the later value wins.
	 */
	public float getDimen(String fileName, String name){
		if(!dimensions.containsKey(fileName)){
			FileHandle f = resolve("data/dimensions/" + fileName + ".xml");
			if(!f.exists()){
				throw new RuntimeException("Coudn't find dimmension file definition: " + fileName + ".xml");
			}

			try{
				XmlReader reader = new XmlReader();
				Array<XmlReader.Element> dimens = reader.parse(f).getChildrenByName("dimen");
				ObjectMap<String, Float> dims = new ObjectMap<String, Float>();
				for(Iterator<XmlReader.Element> it = dimens.iterator();it.hasNext();){
					XmlReader.Element dimen = it.next();
					String dname = dimen.get("name");
					float dvalue = dimen.getFloat("value");
					dims.put(dname, dvalue);
				}

				dimensions.put(fileName, dims);
			}catch(Exception e){
				throw new RuntimeException("Coudn't parse dimmension file definition: " + fileName + ".xml");
			}
		}

		ObjectMap<String, Float> values = dimensions.get(fileName);
		if(!values.containsKey(name)){
			throw new RuntimeException("Coudn't find the dimen: " + name + " in " + fileName + ".xml");
		}
		return values.get(name);
	}
	
	/**
	 * Not synchronized, so it should only be called from one thread.
	 */
	public static MyGame getInstance() {
		if (instance == null) {
			instance = new MyGame();
		}
		return instance;
	}
	
	@Override
	public void saveRecord(GameRecord record) {
		// getRecords is called first so that records stored earlier are loaded, or an empty list
		// created, before the new one is appended; the action then persists it.
		getRecords();
		gameRecords.add(record);
		if (action != null)
			action.saveRecord(record);
	}

	@Override
	public Array<GameRecord> getRecords() {
		if (gameRecords == null && action != null) {
			gameRecords = action.getRecords();
		}
		
		if(gameRecords == null)
			gameRecords = new Array<GameRecord>();
		return gameRecords;
	}

	/**
	 * getResolutions, onCreate and the first getRecords call reach the action only if it is set
	 * before create runs.
	 */
	public void setAction(IAction action) {
		this.action = action;
	}

	@Override
	public void onCreate() {
		pref = Gdx.app.getPreferences("data");
		count = pref.getInteger(KEY_COUNT, 0);
		count += 1;
		pref.putInteger(KEY_COUNT, count);
		pref.flush();
		logFlurry(EVENT_LAUCH);
		if (action != null)
			action.onCreate();
	}

	@Override
	public boolean showAds(Runnable dismiss) {
		// no ads on the first launch, nor without an action to show them
		if (count >= 2 && action != null)
			return action.showAds(dismiss);
		else if(dismiss != null)
			dismiss.run();
		return false;
	}

	/**
	 * Tries the two ad sources in the requested order; the launch-count gate is not applied here.
	 * The action receives dismiss directly, while an in-house ad runs it later through onHideAd.
	 * Example: vpointAdFirst false, the action shows nothing and VpointAd is not ready, so dismiss
	 * runs at once and the result is false.
	 */
	public boolean showAds(boolean vpointAdFirst, Runnable dismiss) {
		this.dismiss = dismiss;
		if (vpointAdFirst) {
			if (VpointAd.isReady()) {
				VpointAd.show((AbstractScreen) getScreen());
				return true;
			}

			if (action != null && action.showAds(dismiss)) {
				return true;
			}
		} else {
			if (action != null && action.showAds(dismiss)) {
				return true;
			}

			if (VpointAd.isReady()) {
				VpointAd.show((AbstractScreen) getScreen());
				return true;
			}
		}
		
		if(dismiss != null)
			dismiss.run();
		return false;
	}
	
	/**
	 * Shows an in-house ad first with no callback, posted to the UI thread.
	 */
	public void showAds(){
		showAdOnUi(true, null);
	}
	
	/**
	 * Example: duration 60000 and the last ad at 100000 ms; a call at 130000 shows nothing (gap
	 * 30000), one at 170000 tries again. lastTime moves only when an ad actually shows, and the
	 * time is checked when the runnable runs, not when it is posted.
	 */
	public void showAdsIfLater(final long duration){
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if(count >= 2 && TimeUtils.millis() - lastTime >= duration){
					if(showAds(true, null))
						lastTime = TimeUtils.millis();
				}
			}
		});
	}

	public void wantToExit(AbstractScreen homeScreen) {
		boolean showRate = false;
		// ask for a rating on every third launch until the user has rated
		if(count % 3 == 2){
				showRate = pref.getBoolean(KEY_SHOW_RATE, true);
		}
		
		// If the rating prompt is shown, exit is not triggered here; otherwise the platform ad is
		// tried first and exit runs once it closes, or at once when no ad shows.
		if (showRate) {
			showRate();
		} else {
			showAdOnUi(false, new Runnable() {
				@Override
				public void run() {
					exit();
				}
			});
		}
	}

	/**
	 * A new map each call, so callers may add their own entries without affecting other events.
	 */
	public Map<String, String> getDefaultFlurryParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STORE, PARAM_STORE_VALUE);
		return params;
	}

	public void logFlurry(String event) {
		logFlurry(event, getDefaultFlurryParams());
	}

	@Override
	public void logFlurry(String event, Map<String, String> params) {
		if (action != null)
			action.logFlurry(event, params);
	}

	
	@Override
	public void face() {
		logFlurry(EVENT_FACEBOOK);
		if(action != null)
			action.face();
	}

	/**
	 * Unlike the other sharing actions, no analytics event is logged here.
	 */
	@Override
	public void sms() {
		if(action != null)
			action.sms();
	}

	@Override
	public void feed() {
		logFlurry(EVENT_FEEDBACK);
		if(action != null)
			action.feed();
	}

	@Override
	public void twit() {
		logFlurry(EVENT_TWITTER);
		if(action != null)
			action.twit();
	}

	@Override
	public void email() {
		logFlurry(EVENT_EMAIL);
		if(action != null)
			action.email();
	}

	@Override
	public void rate() {
		// The flag is saved before delegating, so wantToExit stops offering the rating even when
		// no action is set.
		pref.putBoolean(KEY_SHOW_RATE, false);
		pref.flush();
		if(action != null)
			action.rate();
	}

	@Override
	public void onExit() {
		if (action != null)
			action.onExit();
	}

	public void moreApp() {
		logFlurry(EVENT_CLICKMOREAPP);
		Debug.log("more app");
		// The more-apps request shows an in-house ad in preference to the platform one.
		showAdOnUi(true, null);
	}

	@Override
	public void showRate() {
		if(action != null)
			action.showRate();
	}

	@Override
	public void showAdmob(boolean visible) {
		Debug.log((visible ? "show" : "hide") + " admob");
		if(action != null)
			action.showAdmob(visible);
		// The requested state is recorded even without an action, for showAdmobIfVisible.
		admobVisible = visible;
	}
	
	/**
	 * A hide request always passes to the action; a show request passes only if the last showAdmob
	 * call asked for visible. It never changes admobVisible, so a temporary hide can be undone.
	 * Example: after showAdmob(false), showAdmobIfVisible(true) does nothing.
	 */
	public void showAdmobIfVisible(boolean visible){
		if(visible){
			if(admobVisible){
				Debug.log((visible ? "show" : "hide") + " admob");
				if(action != null)
					action.showAdmob(visible);
			}
		}
		else{
			Debug.log((visible ? "show" : "hide") + " admob");
			if(action != null)
				action.showAdmob(visible);
		}
	}

	@Override
	public void changeAdmobPosition(boolean top) {
		if (action != null)
			action.changeAdmobPosition(top);
	}
	
	/**
	 * Both names are written together and flushed, so they persist across launches; the getters
	 * return an empty name until then.
	 */
	public void savePlayers(String player1, String player2){
		pref.putString("player1", player1);
		pref.putString("player2", player2);
		pref.flush();
	}
	
	public String getPlayer1(){
		return pref.getString("player1", "");
	}
	
	public String getPlayer2(){
		return pref.getString("player2", "");
	}

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		if(!VpointAd.handleError(asset, throwable))
			throw new GdxRuntimeException(throwable);
	}

	@Override
	public void onFailedToReceiveAd() {
	}

	@Override
	public void onReceivedAd() {
	}

	@Override
	public void onShowAd(Ads ad) {
		logFlurry(EVENT_SHOWPOPUPADS);
	}

	@Override
	public void onHideAd(Ads ad) {
		// Runs the callback stored by the last showAds(boolean, Runnable) call, for example the
		// exit queued by wantToExit.
		if(dismiss != null)
			dismiss.run();
	}

	@Override
	public void onClickAd(Ads ad) {
		logFlurry(EVENT_CLICKPOPUPADS);
	}

	@Override
	public void onRequestAd() {
		logFlurry(EVENT_REQUESTPOPUPADS);
	}

	@Override
	public Resolution[] getResolutions() {
		Resolution[] res = null;
		if(action != null)
			res = action.getResolutions();
		
		if(res == null || res.length == 0){
			res = new Resolution[]{new Resolution(640, 960, "640960"),
					new Resolution(768, 1024, "7681024"),
					new Resolution(640, 1136, "6401136")
					};
		}
		
		return res;
	}
	
	/**
	 * Posts the ad request to the UI thread, capturing both arguments for the runnable.
	 */
	public void showAdOnUi(final boolean vpointAdFirst, final Runnable dismiss){
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showAds(vpointAdFirst, dismiss);
			}
		});
	}

	/**
	 * Without an action, the runnable runs on the game's own thread.
	 */
	@Override
	public void runOnUi(Runnable runnable) {
		// Gdx.app.postRunnable defers the runnable until before the next frame, so it never runs
		// inline even when called from the render thread.
		if(action != null)
			action.runOnUi(runnable);
		else
			Gdx.app.postRunnable(runnable);
	}
}
