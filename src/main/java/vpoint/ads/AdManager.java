/*
 * Fetches pages of popup ads from a remote service, downloads each ad's image to external storage,
 * loads it as a texture through the asset manager and shows it in a DialogImage when asked. Data
 * moves from loadAd to retrieveAds to prepareToShow, which downloads or loads the image. update()
 * then marks the ad ready, show() displays it, and dismissAds drops it and prepares the next
 * queued ad or requests another page. The queue, currentAd and the isReady, isShown and
 * managerLoad flags are shared, and queue changes are synchronized because network callbacks run
 * off the render thread. update() must be called every frame, and asset load errors must reach
 * handleError. Impression and click times are saved in Preferences and keep recently seen ads out
 * of later requests.
 */
package vpoint.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.ArrayList;
import java.util.Set;

import vpoint.ads.obj.Ads;
import vpoint.ads.parser.Parser;

public class AdManager {
	public static final String REQUEST_ADS_URL = "http://ads.example/adspopup.asmx/RequestAds";
	public static final String UPDATE_IMPRESSION_URL = "http://ads.example/adspopup.asmx/InsertImpression";
	public static final String UPDATE_CLICK_URL = "http://ads.example/adspopup.asmx/UpdateClick";
	private AdFilter filter;
	private String appId;
	private ArrayList<Ads> queue;
	/**
	 * Start index of the next page asked of the service; it advances by one per impression and
	 * wraps to 0 when it reaches destCount.
	 */
	private int count;
	/**
	 * True once currentAd's texture has finished loading; cleared whenever a new ad is prepared or
	 * the current one is dismissed.
	 */
	private boolean isReady = false;
	public static final int LENGTH = 5;
	String strExcept;
	/**
	 * Total reported by the last parsed response; at -1 it never equals count, because count is at
	 * least 1 after an increment, so no wrap happens before a reply arrives.
	 */
	int destCount = -1;
	/**
	 * Keeps show() from opening the current ad again while its dialog is up.
	 */
	private boolean isShown = false;
	private DialogImage dlgImage;
	private AssetManager assetManager;
	private Ads currentAd;
	/**
	 * Taken from the service's reply; while true, prepareToShow and loadAd do nothing until
	 * refresh() clears it.
	 */
	private boolean disabled = false;
	private AdListener adListener;
	Preferences pref;
	String strImpressions;
	String strClick;
	/**
	 * Ad id mapped to the time of its last impression or click in milliseconds, saved as
	 * comma-joined pairs.
	 */
	ObjectMap<String, Long> impressions;
	ObjectMap<String, Long> clicks;
	public static final String TEMP_FOLDER = "temps/";
	/**
	 * Serves both as the suffix the Texture loader is registered for and as the file name suffix
	 * from getFilePath, so ad files load from external storage and handleError can recognise them.
	 */
	public static final String SUFFIX = "vpoint_advertisement";

	public AdManager(AssetManager assetManager, Skin skin, String appId,
			AdFilter filter, AdListener adListener) {
		this.assetManager = assetManager;
		// Only names ending in SUFFIX use this external-storage loader; other textures keep the
		// default resolver.
		assetManager.setLoader(Texture.class, SUFFIX, new TextureLoader(
				new ExternalFileHandleResolver()));
		pref = Gdx.app.getPreferences("vpoint.ads.pref");
		strImpressions = pref.getString("impression", null);
		strClick = pref.getString("click", null);
		// Must run after both saved strings are read, since it parses them.
		initData();
		this.adListener = adListener;
		queue = new ArrayList<Ads>();
		this.appId = appId;
		this.filter = filter;
		dlgImage = new DialogImage(skin.get("ads_close",
				ButtonStyle.class), skin.get("shadow", NinePatchDrawable.class)) {
			protected void clickAds(Ads ad) {
				updateClick(ad);
				if (adListener != null)
					adListener.onClickAd(ad);
			}

			protected void dismiss(Ads ad) {
				super.dismiss(ad);
				dismissAds(ad);

			}
		};
		// Clears leftover downloads from earlier runs; a file that cannot be deleted is left in
		// place. The queue must already exist here, because refresh() locks on it.
		FileHandle f = Gdx.files.external(TEMP_FOLDER);
		FileHandle[] files = f.list();
		for (FileHandle file : files) {
			try{
				file.delete();
			}catch(Exception ex){
				
			}
		}
		refresh();
	}

	public boolean isReady() {
		if (currentAd != null)
			return isReady
					&& assetManager.isLoaded(currentAd.getFilePath(TEMP_FOLDER,
							SUFFIX), Texture.class);
		return isReady;
	}

	/**
	 * Runs once the dialog has begun fading out: it schedules the unload, notifies the listener,
	 * then removes the ad from the queue and prepares the next one or requests a new page.
	 */
	private void dismissAds(Ads ad) {
		final String path = ad.getFilePath(TEMP_FOLDER, SUFFIX);
		// the dialog draws the image until its fade-out ends, so it is unloaded after that
		dlgImage.addAction(Actions.delay(DialogImage.FADE_TIME, Actions.run(new Runnable() {
			@Override
			public void run() {
				if (assetManager.isLoaded(path)) {
					assetManager.unload(path);
				}
			}
		})));
		if (adListener != null) {
			adListener.onHideAd(ad);
		}
		isShown = false;
		isReady = false;
		synchronized (queue) {
			currentAd = null;
			if (queue != null && queue.contains(ad)) {
				queue.remove(ad);
			}
			if (queue.size() > 0) {
				prepareToShow(queue.get(0));
			} else {
				loadAd();
			}
		}

	}

	/**
	 * Parses the saved strings as id,time pairs; for example "7,1000,9,2000" gives {7→1000,
	 * 9→2000}. A missing string becomes empty.
	 */
	private void initData() {
		impressions = new ObjectMap<String, Long>();
		clicks = new ObjectMap<String, Long>();
		if (strImpressions != null) {
			String[] impressions = strImpressions.split(",");
			if (impressions != null && impressions.length > 0) {
				for (int i = 0; i < impressions.length; i += 2) {
					this.impressions.put(impressions[i],
							Long.parseLong(impressions[i + 1]));
				}
			}
		} else
			strImpressions = "";
		if (strClick != null) {
			String[] clicks = strClick.split(",");
			if (clicks != null && clicks.length > 0) {
				for (int i = 0; i < clicks.length; i += 2) {
					this.clicks.put(clicks[i], Long.parseLong(clicks[i + 1]));
				}
			}
		} else
			strClick = "";
	}

	/**
	 * Starts over from the first page with the queue and current ad cleared and loading enabled
	 * again.
	 */
	public void refresh() {
		currentAd = null;
		count = 0;
		disabled = false;
		synchronized (queue) {
			queue.clear();
		}
		loadAd();
	}

	/**
	 * Inverse of initData: {7→1000} becomes "7,1000" once the trailing comma is trimmed; an empty
	 * map gives an empty string.
	 */
	private String impressionsToString() {
		String result = "";
		ObjectMap.Keys<String> keys = impressions.keys();
		for (String key : keys) {
			result += key + "," + impressions.get(key) + ",";
		}
		if (result.length() > 0)
			result = result.substring(0, result.length() - 1);
		return result;
	}

	private String clicksToString() {
		String result = "";
		ObjectMap.Keys<String> keys = clicks.keys();
		for (String key : keys) {
			result += key + "," + clicks.get(key) + ",";
		}
		if (result.length() > 0)
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Collects the ids to exclude from requests: ads with an impression within IMPRESSION_RATE of
	 * now or a click within CLICK_RATE. An id found in both maps appears twice.
	 */
	private String exceptToString() {
		String result = "";
		ObjectMap.Keys<String> keys = impressions.keys();
		for (String key : keys) {
			long time = impressions.get(key);
			if ((System.currentTimeMillis() - time) < VpointAd.IMPRESSION_RATE)
				result += key + ",";
		}
		keys = clicks.keys();
		for (String key : keys) {
			long time = clicks.get(key);
			if ((System.currentTimeMillis() - time) < VpointAd.CLICK_RATE)
				result += key + ",";
		}
		if (result.length() > 0)
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * A null list restarts paging at 0 and requests again. Otherwise the ads are queued, and the
	 * head is prepared when no ad is current.
	 */
	private void retrieveAds(ArrayList<Ads> ads) {
		Debug.log("retrieveAds");
		if (ads == null) {
			count = 0;
			loadAd();
		} else if (ads != null) {
			queue.addAll(ads);
			if (currentAd == null)
				prepareToShow(queue.get(0));
		}
	}

	/**
	 * Makes ad current and starts fetching its texture. A file already on disk is queued on the
	 * asset manager, and update() later sets isReady; a missing file is downloaded first. For a
	 * non-media ad only currentAd and isReady change.
	 */
	private void prepareToShow(final Ads ad) {
		if (!disabled) {
			Debug.log("prepare to show: " + ad.getAdUrl());
			isReady = false;
			currentAd = ad;

			final String filePath = ad.getFilePath(TEMP_FOLDER, SUFFIX);
			if (ad.isMedia()) {
				if (Gdx.files.external(filePath).exists()) {
					if (!assetManager.isLoaded(filePath, Texture.class)) {
						Debug.log("existed and not load. start load");
						assetManager.load(filePath, Texture.class);
						// Tells update() to start pumping the asset manager.
						managerLoad = true;
					} else {
						Debug.log("existed and loaded");
						// The texture is already resident, so no loading step is needed.
						isReady = true;
					}
				} else {
					HttpRequest req = new HttpRequest(HttpMethods.GET);

					String url = ad.getMediaUrl().trim();
					req.setUrl(url);
					Debug.log("start download: " + url);
					Gdx.net.sendHttpRequest(req, new HttpResponseListener() {

						@Override
						public void handleHttpResponse(HttpResponse httpResponse) {
							// Any status other than 200 takes the same path as a network failure.
							if (httpResponse.getStatus().getStatusCode() == 200) {
								byte[] data = httpResponse.getResult();
								FileHandle file = Gdx.files.external(filePath);
								if (file.exists())
									file.delete();
								// Creates the temps folder if it is missing; the earlier delete
								// drops any old copy before writing.
								file.parent().mkdirs();
								file.writeBytes(data, false);
								// loaded on the render thread, where update() reads the manager and managerLoad
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										assetManager.load(filePath, Texture.class);
										managerLoad = true;
									}
								});
								Debug.log("download done: " + filePath);
							} else
								failed(null);
						}

						@Override
						public void failed(Throwable t) {
							// Drops the ad that could not be downloaded and moves to the next
							// queued one, or requests a new page when the queue is empty.
							synchronized (queue) {
								currentAd = null;
								if (queue != null && queue.contains(ad)) {
									queue.remove(ad);
								}
								if (queue.size() > 0) {
									prepareToShow(queue.get(0));
								} else {
									loadAd();
								}
							}
						}

						@Override
						public void cancelled() {
						}
					});
				}
			}
		}
	}

	/**
	 * Reports the impression without using the reply, then advances paging and saves the time. For
	 * example, with destCount 10 the tenth impression sets count back to 0, so the next request
	 * starts again from the first page.
	 */
	private void updateImpression(Ads ad) {
		Debug.log("update impression");
		AdRequest adRequest = new AdRequest(UPDATE_IMPRESSION_URL);
		adRequest.addParameter("idapp", appId);
		adRequest.addParameter("idads", ad.getIdAd());
		Gdx.net.sendHttpRequest(getRequest(adRequest),
				new HttpResponseListener() {

					@Override
					public void handleHttpResponse(HttpResponse httpResponse) {
						httpResponse.getResultAsString();
					}

					@Override
					public void failed(Throwable t) {
					}

					@Override
					public void cancelled() {
					}
				});
		count++;
		if (count == destCount)
			count = 0;
		impressions.put(ad.getIdAd(), System.currentTimeMillis());
		pref.putString("impression", impressionsToString());
		pref.flush();
	}

	/**
	 * Reports the click, then saves its time so exceptToString leaves the ad out for CLICK_RATE,
	 * then opens the ad's target in the browser.
	 */
	private void updateClick(Ads ad) {
		Debug.log("update click");
		AdRequest adRequest = new AdRequest(UPDATE_CLICK_URL);
		adRequest.addParameter("idapp", appId);
		adRequest.addParameter("idads", ad.getIdAd());
		Gdx.net.sendHttpRequest(getRequest(adRequest),
				new HttpResponseListener() {

					@Override
					public void handleHttpResponse(HttpResponse httpResponse) {
						httpResponse.getResultAsString();
					}

					@Override
					public void failed(Throwable t) {
					}

					@Override
					public void cancelled() {
					}
				});
		clicks.put(ad.getIdAd(), System.currentTimeMillis());
		pref.putString("click", clicksToString());
		pref.flush();
		String url = ad.getAdUrl();
		Gdx.net.openURI(url);
	}

	private HttpRequest getRequest(AdRequest adRequest) {
		HttpRequest req = new HttpRequest(HttpMethods.GET);
		req.setUrl(toUrl(adRequest));
		return req;
	}

	/**
	 * Appends the parameters as a query string; idapp=3 and idads=9 give "?idapp=3&idads=9" in
	 * key-set order, with the last '&' cut off.
	 */
	private String toUrl(AdRequest adRequest) {
		String url = adRequest.getUrl();
		if (adRequest.getParameters().size() > 0) {
			url += "?";
			Set<String> keys = adRequest.getParameters().keySet();
			for (String key : keys) {
				url += key + "=" + adRequest.getParameters().get(key) + "&";
			}
			url = url.substring(0, url.length() - 1);
		}
		Debug.log(url);
		return url;
	}

	/**
	 * Checks again that the texture is resident before counting the impression; only media ads
	 * open the dialog, but the impression is counted either way.
	 */
	private void showAd(Stage stage, Ads ad) {
		if (isReady
				&& (assetManager.isLoaded(ad.getFilePath(TEMP_FOLDER, SUFFIX),
						Texture.class))) {
			if (adListener != null) {
				adListener.onShowAd(ad);
			}
			isShown = true;
			updateImpression(ad);
			if (ad.isMedia()) {
				dlgImage
						.show(stage,
								ad,
								new TextureRegionDrawable(
										new TextureRegion(
												assetManager
														.get(ad
																.getFilePath(
																		TEMP_FOLDER,
																		SUFFIX),
																Texture.class))));
			}
		}
	}

	public void show(Stage stage) {
		if (isReady && currentAd != null && !isShown)
			showAd(stage, currentAd);
	}

	/**
	 * Requests the next page, ads count to count+LENGTH, with platform and store filters when set
	 * and recently seen ids left out. With count 5 it sends from=5 and to=10.
	 */
	private void loadAd() {
		if (!disabled) {
			AdRequest adRequest = new AdRequest(REQUEST_ADS_URL);
			adRequest.addParameter("idapp", appId);
			if (filter.getPlatformId() != null)
				adRequest.addParameter("platformID", filter.getPlatformId());
			if (filter.getStoreId() != null)
				adRequest.addParameter("storeID", filter.getStoreId());
			String except = exceptToString();
			if (except != null && except.length() > 0)
				adRequest.addParameter("exceptIDs", except);
			adRequest.addParameter("from", count);
			adRequest.addParameter("to", count + LENGTH);
			loadAd(adRequest);
		}
	}

	/**
	 * On a 200 reply the parser's total and disabled flag are stored before retrieveAds runs, so a
	 * new disabled value already stops prepareToShow. Other statuses and network errors only
	 * notify the listener, and no retry is scheduled.
	 */
	private void loadAd(AdRequest adRequest) {
		if (adListener != null)
			adListener.onRequestAd();
		Gdx.net.sendHttpRequest(getRequest(adRequest),
				new HttpResponseListener() {

					@Override
					public void handleHttpResponse(HttpResponse httpResponse) {
						if (httpResponse.getStatus().getStatusCode() == 200) {
							String result = httpResponse.getResultAsString();
							ArrayList<Ads> ads = Parser.parse(result);
							if (ads != null)
								Debug.log("size: " + ads.size());
							destCount = Parser.total;
							disabled = Parser.disabled;
							if (adListener != null) {
								adListener.onReceivedAd();
							}
							retrieveAds(ads);
						} else
							failed(null);
					}

					@Override
					public void failed(Throwable t) {
						if (adListener != null) {
							adListener.onFailedToReceiveAd();
						}
					}

					@Override
					public void cancelled() {
					}
				});
	}

	/**
	 * True while ad textures are queued on the asset manager and update() should keep stepping it.
	 */
	private boolean managerLoad;

	/**
	 * Steps the asset manager and marks the ad ready once it reports all loading done, which also
	 * waits for any other queued assets.
	 */
	public void update() {
		if (managerLoad) {
			managerLoad = !assetManager.update();
			isReady = !managerLoad;
			if (isReady) {
				Debug.log("ad ready");
			}
		}
	}

	/**
	 * Handles only ad textures, recognised by SUFFIX. It drops the current ad, moves on and
	 * returns true; other assets return false so the caller handles them.
	 */
	public boolean handleError(AssetDescriptor asset, Throwable throwable) {
		Debug.log("load failed: " + asset.fileName);
		if (asset.fileName.endsWith(SUFFIX)) {
			isReady = false;
			synchronized (queue) {
				if (queue != null && queue.contains(currentAd)) {
					queue.remove(currentAd);
				}
				currentAd = null;
				if (queue.size() > 0) {
					prepareToShow(queue.get(0));
				} else {
					loadAd();
				}
			}

			return true;
		}
		return false;
	}
}
