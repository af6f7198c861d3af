/*
 * Checks the ad parser on its own, then drives whole games through withServer. withServer starts a
 * local AdServer that answers from stubs/ads and routes the game's HTTP through it as a proxy. The
 * play tests use GameHarness to poll for the popup (a DialogImage on the screen) or for
 * VpointAd.isReady. They then read the launcher's printed output for the requests, impressions,
 * clicks and logFlurry calls the game made.
 */
package vpoint.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Predicate;

import org.junit.Test;

import vpoint.ads.obj.Ads;
import vpoint.ads.obj.PromoteText;
import vpoint.ads.parser.Parser;
import vpoint.ads.server.AdServer;
import vpoint.gameonline.GameHarness;

/**
 * The ad server's replies, and the house ads of a game that reaches the stand-in server as its
 * HTTP proxy.
 */
public class AdsTest {
	/**
	 * Format for one ad: its id, its media file name and its bMedia flag fill the three
	 * placeholders.
	 */
	private static final String AD = "<vAd><idads>%s</idads><mediaURL>http://a/%s.png</mediaURL><adURL>http://a</adURL>"
			+ "<bMedia>%s</bMedia><vProtexts><vProtext><text>t</text><language>English</language><languagecode>en-US</languagecode>"
			+ "</vProtext></vProtexts></vAd>";

	@Test
	public void parserKeepsMediaAdsAndRejectsDisabledOrBrokenReplies() {
		// Two ads arrive: one with bMedia True, which is kept, and one with false, which is
		// dropped.
		ArrayList<Ads> ads = Parser.parse("<r AllCount=\"7\" Message=\"OK\"><vAds>" + String.format(AD, "1", "1", "True")
				+ String.format(AD, "2", "2", "false") + "</vAds></r>");
		assertEquals(1, ads.size());
		assertEquals("1", ads.get(0).getIdAd());
		assertEquals("en-US", ads.get(0).choose().getLanguageCode());
		ads.get(0).getPromoteTexts().add(new PromoteText("t", "Tiếng Việt", "vi-VN"));
		// Once a vi-VN text exists and the default locale is vi_VN, choose prefers that text. The
		// old locale is restored in finally so later tests keep theirs.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("vi", "VN"));
		try {
			assertEquals("vi-VN", ads.get(0).choose().getLanguageCode());
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(7, Parser.total);
		assertFalse(Parser.disabled);

		// A Message of Disable gives null and sets disabled. An ad missing its fields also gives
		// null, but it clears disabled and leaves total at 0.
		assertNull(Parser.parse("<r AllCount=\"3\" Message=\"Disable\"></r>"));
		assertTrue(Parser.disabled);
		assertNull(Parser.parse("<r AllCount=\"3\" Message=\"OK\"><vAds><vAd><idads>1</idads></vAd></vAds></r>"));
		assertFalse(Parser.disabled);
		assertEquals(0, Parser.total);
	}

	private static final Predicate<Actor> POPUP = a -> a instanceof DialogImage;

	private boolean popup(GameHarness h) {
		return GameHarness.find(h.screen().getRoot(), POPUP) != null;
	}

	private static final Predicate<Actor> CLOSE = a -> a instanceof Button && a.getParent().getParent() instanceof DialogImage;

	private interface Play {
		void run(GameHarness h) throws Exception;
	}

	/** Starts the game on a first launch with the stand-in ad server as its HTTP proxy. */
	private static void withServer(Play play) throws Exception {
		// Port 0 lets the server pick a free port, which getPort reads back. The proxy properties
		// and the server are undone in finally, even when the play fails.
		GameHarness.clean();
		AdServer server = new AdServer(0, Paths.get("stubs/ads"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		try {
			play.run(new GameHarness().start());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	@Test
	public void adsAreRequestedShownClickedAndLeftOutOnceSeen() throws Exception {
		withServer(h -> {
			// The game may open the popup by itself once an ad is ready, so the more-apps button
			// is tapped only if it has not.
			h.waitFor(() -> VpointAd.isReady() || popup(h));
			if (!h.get(() -> popup(h)))
				h.tap(GameHarness.region("btn_moreapp_normal"));
			h.waitFor(() -> popup(h));
			// The first request asks for ads 0 to 5 with no exclusions.
			assertTrue(h.output().contains("/adspopup.asmx/RequestAds {idapp=YOUR_VPOINT_APP_ID, platformID=2, storeID=1, from=0, to=5}"));
			h.waitFor(() -> h.output().contains("impression: 101"));
			assertTrue(h.output().contains("logFlurry(ShowPopUpAds"));

			h.tap(CLOSE);
			h.waitFor(() -> !popup(h) && VpointAd.isReady());
			h.run(() -> h.game.resume());
			// After ad 101 is closed, resuming fetches again with 101 excluded.
			h.waitFor(() -> h.output().contains("exceptIDs=101, from=0") && VpointAd.isReady());

			h.run(() -> h.game.moreApp());
			h.waitFor(() -> popup(h));
			h.tap(a -> a instanceof Image && a.getParent().getParent() instanceof DialogImage);
			h.waitFor(() -> h.output().contains("click: 102"));
			assertTrue(h.output().contains("logFlurry(ClickPopUpAds"));

			h.waitFor(() -> !popup(h) && VpointAd.isReady());
			// Escape on Home shows an ad first, and the game only exits once that ad is closed.
			h.key(Keys.ESCAPE);
			h.waitFor(() -> popup(h));
			assertTrue(h.running());
			h.tap(CLOSE);
			assertTrue(h.exited());
			h.stop();
		});
	}

	@Test
	public void noAdIsReadyOnceTheLastIsClosedAndEscapeThenExits() throws Exception {
		withServer(h -> {
			for (int i = 0; i < 3; i++) {
				h.waitFor(() -> VpointAd.isReady() || popup(h));
				if (!h.get(() -> popup(h)))
					h.run(() -> h.game.moreApp());
				h.waitFor(() -> popup(h));
				h.tap(CLOSE);
				h.waitFor(() -> !popup(h));
			}
			// Once three ads have been seen, all three ids are excluded. With no ad left, Escape
			// exits at once.
			h.waitFor(() -> h.output().matches("(?s).*exceptIDs=\\d+,\\d+,\\d+, from=0.*"));
			assertFalse(h.get(VpointAd::isReady));
			h.key(Keys.ESCAPE);
			assertTrue(h.exited());
			h.stop();
		});
	}
}
