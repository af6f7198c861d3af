/*
 * A static front for a single AdManager: init creates it, defaulting the filter, and the other
 * methods forward to it, returning false or doing nothing before init or after dispose().
 */
package vpoint.ads;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class VpointAd {
	/**
	 * One day in milliseconds, 24×60×60×1000 = 86,400,000; ads with a more recent impression are
	 * left out of requests.
	 */
	public static long IMPRESSION_RATE = 24*60*60*1000;
	public static long CLICK_RATE = -2109934592L;
	public static int COUNT_DOWN_BUTTON = 3000;

	private static AdManager manager = null;

	/**
	 * Uses the default AdFilter("1", "2") and no listener.
	 */
	public static void init(AssetManager assetManager, Skin skin,
			String appId) {
		init(assetManager, skin, appId, new AdFilter("1", "2"), null);
	}

	public static void init(AssetManager assetManager, Skin skin,
			String appId, AdFilter filter, AdListener adListener) {
		manager = new AdManager(assetManager, skin, appId,
				filter == null ? new AdFilter("1", "2") : filter, adListener);
	}

	public static void dispose() {
		manager = null;
	}

	public static boolean isReady() {
		return manager != null ? manager.isReady() : false;
	}

	public static void show(Stage stage) {
		if(manager != null)
			manager.show(stage);
	}

	public static void refresh() {
		if (manager != null)
			manager.refresh();
	}
	
	public static void update(){
		if(manager != null)
			manager.update();
	}
	
	public static boolean handleError(AssetDescriptor asset, Throwable throwable){
		return manager != null ? manager.handleError(asset, throwable) : false;
	}
}
