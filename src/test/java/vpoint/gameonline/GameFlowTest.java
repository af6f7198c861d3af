/*
 * Each test starts the game through GameHarness on cleared preferences. A test that starts a
 * second harness keeps the first one's preferences, which is how launch counts and settings are
 * checked across restarts. @After stops whichever harness is current.
 */
package vpoint.gameonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vpoint.gameonline.GameHarness.region;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vpoint.ads.DialogImage;

/**
 * The jobs of Home, each from the start of the program.
 */
public class GameFlowTest {
	GameHarness h;

	@Before
	public void fresh() {
		GameHarness.clean();
	}

	@After
	public void stop() throws Exception {
		if (h != null)
			h.stop();
	}

	@Test
	public void startLoadsEveryAssetPlaysMusicAndCountsLaunches() throws Exception {
		h = new GameHarness().start();
		assertTrue(h.get(() -> h.game.manager.isLoaded("data/sounds/win.mp3") && h.game.manager.isLoaded("data/graphics/ui.pack")));
		assertTrue(h.get(() -> h.game.sound.last == h.game.manager.get("data/sounds/bg.mp3", Music.class)));
		// playCount rises by one per launch: 1 on the first launch and 2 after a restart on the
		// same preferences.
		assertEquals(1, (int) h.get(() -> Gdx.app.getPreferences("data").getInteger("playCount")));
		h.stop();
		h = new GameHarness().start();
		assertEquals(2, (int) h.get(() -> Gdx.app.getPreferences("data").getInteger("playCount")));
	}

	@Test
	public void settingsAreKeptAcrossARestartAndBackClosesWithoutSaving() throws Exception {
		h = new GameHarness().start();
		h.tap(region("btn_setting_normal"));
		h.tap((Actor) GameHarness.field(h.screen(), "ckbMusicOff"));
		// Leaving Settings through Home keeps the new value. Escape below leaves without keeping
		// it, so sound stays on and only music off survives the restart.
		h.tap(region("btn_home_normal"));
		assertFalse(h.get(() -> h.game.sound.isMusicOn()));
		h.tap(region("btn_setting_normal"));
		h.tap((Actor) GameHarness.field(h.screen(), "ckbSoundOff"));
		h.key(Keys.ESCAPE);
		assertTrue(h.get(() -> h.game.sound.isSoundOn()));
		assertTrue(h.running());
		h.stop();
		h = new GameHarness().start();
		assertFalse(h.get(() -> h.game.sound.isMusicOn()));
		assertTrue(h.get(() -> h.game.sound.isSoundOn()));
	}

	@Test
	public void informationButtonsReachThePlatform() throws Exception {
		h = new GameHarness().start();
		h.tap(region("btn_information_normal"));
		for (String button : new String[] { "btn_facebook", "btn_feedback", "btn_twitter", "btn_rate", "btn_sms", "btn_mail" })
			h.tap(region(button));
		// Each button leaves its print line from DesktopLauncher, and Facebook also logs an
		// analytics event.
		for (String call : new String[] { "face()", "feed()", "twit()", "rate()", "sms()", "email()", "logFlurry(Facebook" })
			assertTrue(call, h.output().contains(call));
	}

	@Test
	public void escapeOnHomeExitsOrAsksForARatingOnTheSecondLaunch() throws Exception {
		h = new GameHarness().start();
		// with no platform action too
		h.run(() -> h.game.setAction(null));
		// On the first launch, Escape exits without asking for a rating.
		h.key(Keys.ESCAPE);
		assertTrue(h.exited());
		h = new GameHarness().start();
		h.key(Keys.ESCAPE);
		// The rating prompt is printed rather than waited for, so a short sleep lets it appear.
		// After rate(), Escape exits.
		GameHarness.sleep(300);
		assertTrue(h.output().contains("showRate()"));
		assertTrue(h.running());
		h.run(() -> h.game.rate());
		h.key(Keys.ESCAPE);
		assertTrue(h.exited());
	}

	@Test
	public void moreAppsWithoutAnAdServerShowsNothing() throws Exception {
		h = new GameHarness().start();
		h.tap(region("btn_moreapp_normal"));
		// Without the proxy no ad arrives, so only the analytics line appears and no DialogImage
		// is added.
		GameHarness.sleep(200);
		assertTrue(h.output().contains("logFlurry(ClickMoreApp"));
		assertTrue(h.get(() -> GameHarness.find(h.screen().getRoot(), a -> a instanceof DialogImage) == null));
	}
}
