/*
 * Home menu screen: a full-screen background with play, information, rules, settings and more-apps
 * buttons, plus two dialogs built once in the constructor. The settings dialog copies the sound
 * manager's on/off state into paired checkboxes when shown and writes them back when closed by its
 * button; the information dialog's share, feedback, rate, SMS and mail buttons forward to MyGame.
 * Back or Escape hides an open dialog, and on the screen itself asks MyGame to confirm exiting.
 * Background music starts on every show, the ad call only on the first.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import vpoint.gameonline.GameScreen;
import vpoint.gameonline.SoundManager;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.CommonDialog;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.ScaleActorListener;

public class HomeScreen extends AbstractScreen {
	CheckBox ckbSoundOn;
	CheckBox ckbSoundOff;
	CheckBox ckbMusicOn;
	CheckBox ckbMusicOff;
	private CommonDialog dlgSetting;
	/**
	 * Set after the first show, so showAdOnUi runs once per HomeScreen instance.
	 */
	private boolean showAds = false;
	private CommonDialog dlgInfor;

	public HomeScreen() {
		// AssetManager.get does not load assets, so both atlases must already be loaded in
		// game.manager.
		TextureAtlas bgAtlas = game.manager.get("data/graphics/bg.pack", TextureAtlas.class);
		final TextureAtlas uiAtlas = game.manager.get("data/graphics/ui.pack", TextureAtlas.class);

		float w = getDimen("setting_row_width");
		float space = getDimen("setting_row_space");

		dlgSetting = new CommonDialog(game.skin) {
			// Dialog calls result when one of its buttons is pressed, so settings are saved only
			// via btnHome; closing with Back or Escape goes through hide and discards the edits.
			@Override
			protected void result(Object object) {
				game.sound.setMusicOn(ckbMusicOn.isChecked());
				game.sound.setSoundOn(ckbSoundOn.isChecked());
			}

			// Refreshes all four checkboxes each time, so the dialog shows the current settings
			// rather than leftovers from an earlier unsaved edit.
			@Override
			public Dialog show(Stage stage) {
				ckbSoundOn.setChecked(game.sound.isSoundOn());
				ckbSoundOff.setChecked(!game.sound.isSoundOn());
				ckbMusicOn.setChecked(game.sound.isMusicOn());
				ckbMusicOff.setChecked(!game.sound.isMusicOn());
				return super.show(stage);
			}
		};
		// While the dialog holds keyboard focus, Escape or Back hides it and marks the key
		// handled, so the screen's keyDown does not also call onBackKeyPress.
		dlgSetting.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					dlgSetting.hide();
					return true;
				} else {
					return super.keyDown(event, keycode);
				}
			}
		});
		Image imgTitle = new Image(uiAtlas.findRegion("text_setting"));

		dlgSetting.getTitleCell().setActor(imgTitle);
		Table table = dlgSetting.getTable();
		// Each setting is a label spanning both columns followed by its On/Off pair; w fixes the
		// label width for the two-column table.
		table.add("Sound Effects:", "black").colspan(2).left().width(w)
				.spaceBottom(space);
		table.row().spaceBottom(space);
		ckbSoundOn = new CheckBox("On", game.skin, "big-black");
		// Defaults before the first show, which overwrites them from the sound manager.
		ckbSoundOn.setChecked(true);
		ckbSoundOff = new CheckBox("Off", game.skin, "big-black");
		table.add(ckbSoundOn);
		table.add(ckbSoundOff);
		table.row().spaceBottom(space);
		table.add("Music: ", "black").colspan(2).left().spaceBottom(space);
		table.row();
		ckbMusicOn = new CheckBox("On", game.skin, "big-black");
		ckbMusicOn.setChecked(true);
		ckbMusicOff = new CheckBox("Off", game.skin, "big-black");
		// With default group limits each ButtonGroup keeps exactly one of its On/Off pair checked;
		// the buttons hold a reference to their group, so no field is needed.
		ButtonGroup bgSound = new ButtonGroup(ckbSoundOff, ckbSoundOn);
		ButtonGroup bgMusic = new ButtonGroup(ckbMusicOff, ckbMusicOn);
		table.add(ckbMusicOn);
		table.add(ckbMusicOff);
		final Button btnHome = new Button(game.skin, "btn_home");
		btnHome.addListener(ClickListener.listener);
		// A dialog button calls result and then hides the dialog when pressed.
		dlgSetting.button(btnHome);

		// information

		dlgInfor = new CommonDialog(game.skin);
		Image imgTitleInfor = new Image(uiAtlas.findRegion("text_information"));
		dlgInfor.getTitleCell().setActor(imgTitleInfor);
		table = dlgInfor.getTable();

		Image imgFace = new Image(uiAtlas.findRegion("btn_facebook"));
		Image imgFeed = new Image(uiAtlas.findRegion("btn_feedback"));
		Image imgTwit = new Image(uiAtlas.findRegion("btn_twitter"));
		Image imgRate = new Image(uiAtlas.findRegion("btn_rate"));
		Image imgSms = new Image(uiAtlas.findRegion("btn_sms"));
		Image imgEmail = new Image(uiAtlas.findRegion("btn_mail"));

		float sp = getDimen("infor_space");

		// Three rows of two icons, with infor_space between the columns via spaceRight and between
		// rows via spaceTop.
		table.add(imgFace).spaceRight(sp);
		table.add(imgFeed);
		table.row().spaceTop(sp);
		table.add(imgTwit).spaceRight(sp);
		table.add(imgRate);
		table.row().spaceTop(sp);
		table.add(imgSms).spaceRight(sp);
		table.add(imgEmail);

		imgFace.addListener(ScaleActorListener.listener());
		imgFeed.addListener(ScaleActorListener.listener());
		imgTwit.addListener(ScaleActorListener.listener());
		imgRate.addListener(ScaleActorListener.listener());
		imgSms.addListener(ScaleActorListener.listener());
		imgEmail.addListener(ScaleActorListener.listener());

		// Each click handler calls super first, then a protected hook that subclasses may
		// override; the base hooks call the matching MyGame method.
		imgFace.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				face();
			}
		});
		imgFeed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				feed();
			}
		});
		imgTwit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				twit();
			}
		});
		imgRate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				rate();
			}
		});
		imgSms.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				sms();
			}
		});
		imgEmail.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				email();
			}
		});

		Button btnClose = new Button(game.skin, "btn_close");
		btnClose.addListener(ClickListener.listener);
		dlgInfor.button(btnClose);
		dlgInfor.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					dlgInfor.hide();
					return true;
				} else {
					return super.keyDown(event, keycode);
				}
			}
		});

		// Added first, so scene2d draws it beneath every later actor.
		Image imgBg = new Image(bgAtlas.findRegion("bg_home"));
		addActor(imgBg);
		imgBg.setFillParent(true);

		Image imgPlay = new Image(uiAtlas.findRegion("btn_playnow"));
		// The name is the key prefix setPosition uses, e.g. btn_play reads btn_play_x and
		// btn_play_y for this class.
		imgPlay.setName("btn_play");
		addActor(imgPlay);
		Image imgInfor = new Image(uiAtlas.findRegion("btn_information_normal"));
		imgInfor.setName("btn_infor");
		addActor(imgInfor);
		Image imgRule = new Image(uiAtlas.findRegion("btn_rulet_normal"));
		imgRule.setName("btn_rule");
		addActor(imgRule);
		Image imgSetting = new Image(uiAtlas.findRegion("btn_setting_normal"));
		imgSetting.setName("btn_setting");
		addActor(imgSetting);
		Image imgMore = new Image(uiAtlas.findRegion("btn_moreapp_normal"));
		imgMore.setName("btn_more");
		addActor(imgMore);

		setPosition(imgPlay);
		setPosition(imgInfor);
		setPosition(imgMore);
		setPosition(imgRule);
		setPosition(imgSetting);

		imgPlay.addListener(ScaleActorListener.listener());
		imgInfor.addListener(ScaleActorListener.listener());
		imgMore.addListener(ScaleActorListener.listener());
		imgRule.addListener(ScaleActorListener.listener());
		imgSetting.addListener(ScaleActorListener.listener());

		imgPlay.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Switches to the screen registered as GameScreen.OPTION.
				game.show(GameScreen.OPTION);
			}
		});
		imgSetting.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Shown on this stage; the show override above refreshes the checkboxes first.
				dlgSetting.show(HomeScreen.this);
			}
		});
		imgInfor.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				dlgInfor.show(HomeScreen.this);
			}
		});
		imgMore.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.moreApp();
			}
		});
	}

	protected void email() {
		game.email();
	}

	protected void sms() {
		game.sms();
	}

	protected void rate() {
		game.rate();
	}

	protected void twit() {
		game.twit();
	}

	protected void feed() {
		game.feed();
	}

	protected void face() {
		game.face();
	}

	@Override
	public void show() {
		// super.show makes this stage the input processor again each time the screen returns.
		super.show();
		game.sound.play(SoundManager.GameMusic.Background);
		if (!showAds) {
			game.showAdOnUi(false, null);
			showAds = true;
		}
	}

	/**
	 * Replaces the base behaviour of exiting at once by handing the exit request to
	 * MyGame.wantToExit with this screen.
	 */
	@Override
	protected void onBackKeyPress() {
		game.wantToExit(this);
	}

}
