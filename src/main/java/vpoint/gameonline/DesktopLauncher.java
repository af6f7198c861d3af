/*
 * Starts the game in an LWJGL3 window and answers the game's platform calls. runOnUi hands work to
 * libGDX's render thread. The print-only calls each leave a line on standard output, which
 * GameHarness reads back to check what the game asked for. Records pass through one Json instance
 * that stores Date values as millisecond numbers, and they live as a single JSON array in
 * preferences.
 */
package vpoint.gameonline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Date;
import java.util.Map;

import vpoint.gameonline.obj.GameRecord;

/**
 * Desktop start: opens the game in a window and hands it this IAction. The platform services this
 * machine lacks are stand-ins here: the interstitial ad network (showAds shows none and returns
 * false), the banner (showAdmob, changeAdmobPosition), analytics (logFlurry), sharing (email, sms,
 * face, twit, feed) and the store (rate, showRate) each only print one line naming the call.
 * Records are kept in local preferences.
 */
public class DesktopLauncher implements IAction {
	private static final String RECORDS = "records";

	private final Json json = new Json();

	public DesktopLauncher() {
		// A Date is written as getTime() and read back with new Date(asLong()). For example, an
		// instant 1500 ms after the epoch is stored as 1500, and the round trip keeps the exact
		// instant.
		json.setSerializer(Date.class, new Json.Serializer<Date>() {
			@Override
			public void write(Json json, Date date, Class knownType) {
				json.writeValue(date.getTime());
			}

			@Override
			public Date read(Json json, JsonValue data, Class type) {
				return new Date(data.asLong());
			}
		});
	}

	public static void main(String[] args) {
		// The action is set before the application is built because the Lwjgl3Application
		// constructor runs the game loop and only returns when the window closes, so any later
		// line would run too late.
		MyGame game = MyGame.getInstance();
		game.setAction(new DesktopLauncher());
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Xiangqi");
		config.setWindowedMode(480, 720);
		new Lwjgl3Application(game, config);
	}

	@Override
	public void runOnUi(Runnable runnable) {
		Gdx.app.postRunnable(runnable);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void logFlurry(String event, Map<String, String> params) {
		System.out.println("logFlurry(" + event + ", " + params + ")");
	}

	@Override
	public void onExit() {
	}

	@Override
	public boolean showAds(Runnable runnable) {
		System.out.println("showAds()");
		return false;
	}

	@Override
	public void changeAdmobPosition(boolean bottom) {
		System.out.println("changeAdmobPosition(" + bottom + ")");
	}

	@Override
	public void showAdmob(boolean show) {
		System.out.println("showAdmob(" + show + ")");
	}

	@Override
	public void email() {
		System.out.println("email()");
	}

	@Override
	public void rate() {
		System.out.println("rate()");
	}

	@Override
	public void face() {
		System.out.println("face()");
	}

	@Override
	public void feed() {
		System.out.println("feed()");
	}

	@Override
	public void sms() {
		System.out.println("sms()");
	}

	@Override
	public void twit() {
		System.out.println("twit()");
	}

	@Override
	public void showRate() {
		System.out.println("showRate()");
	}

	@Override
	public Resolution[] getResolutions() {
		return null;
	}

	@Override
	public void saveRecord(GameRecord record) {
		// Reads every stored record, appends this one and rewrites the whole array. flush commits
		// it, so a fresh reader sees it; PlayTest checks this with a new DesktopLauncher.
		Array<GameRecord> records = getRecords();
		records.add(record);
		Preferences pref = Gdx.app.getPreferences(RECORDS);
		pref.putString(RECORDS, json.toJson(records, Array.class, GameRecord.class));
		pref.flush();
	}

	@Override
	public Array<GameRecord> getRecords() {
		// RECORDS names both the preferences file and the key. When the key is absent, an empty
		// array is returned instead of parsing null; otherwise the array is parsed with GameRecord
		// as its element type.
		String records = Gdx.app.getPreferences(RECORDS).getString(RECORDS, null);
		if (records == null) {
			return new Array<GameRecord>();
		}
		return json.fromJson(Array.class, GameRecord.class, records);
	}
}
