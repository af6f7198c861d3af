/*
 * Names the analytics events and parameter keys the game logs, grouped into app actions, banner
 * and interstitial ad callbacks, and pop-up ad callbacks. defaultParams builds a fresh mutable map
 * holding the app name and store entries. Callers can add their own keys to that map, such as a
 * play mode, before logging an event, without affecting any other event's map.
 */
package vpoint.gameonline;

import java.util.HashMap;
import java.util.Map;

public class FlurryEvent {
		public static final String EVENT_LAUNCH = "Launch";
		public static final String EVENT_PLAY = "Play";
		public static final String EVENT_SUBMIT_SCORE = "Submit Score";
		public static final String EVENT_SHARE_FACEBOOK="shareFacebook";
		public static final String EVENT_SHARE_TWITTER="shareTwitter";
		public static final String EVENT_SHARE_GOOGLE_PLUS="shareGooglePlus";
		public static final String EVENT_FOLLOW_TWITTER = "followTwitter";
		public static final String EVENT_LIKE_FACEBOOK = "likeFacebook";
		public static final String EVENT_MAKE_RATE = "makeRate";
		public static final String EVENT_SHOW_RATE = "showRate";
		public static final String EVENT_FULL_VERSION = "fullVersion";

		/**
		 * Banner ad stages, from loading through to leaving the app. The interstitial group below
		 * repeats the same five stages.
		 */
		public static final String EVENT_ADMOB_BANNER_LOADED = "banner_Loaded";
		public static final String EVENT_ADMOB_BANNER_LOAD_FAILD = "banner_LoadFaild";
		public static final String EVENT_ADMOB_BANNER_OPENED = "banner_Opened";
		public static final String EVENT_ADMOB_BANNER_CLOSED = "banner_Closed";
		public static final String EVENT_ADMOB_BANNER_LEFT_APPLICATION = "banner_LeftApplication";
		
		public static final String EVENT_ADMOB_INTERSTITIAL_LOADED = "interstital_Loaded";
		public static final String EVENT_ADMOB_INTERSTITIAL_LOAD_FAILD = "interstital_LoadFail";
		public static final String EVENT_ADMOB_INTERSTITIAL_OPENED = "interstital_Opened";
		public static final String EVENT_ADMOB_INTERSTITIAL_CLOSED = "interstital_Closed";
		public static final String EVENT_ADMOB_INTERSTITIAL_LEFT_APPLICATION = "interstital_LeftApplication";

		/**
		 * Pop-up ad stages, where 2Store is its own stage alongside show and close.
		 */
		public static final String EVENT_POPUP_ADS_LOADED = "popup_Loaded";
		public static final String EVENT_POPUP_ADS_LOAD_FAILD = "popup_LoadFaild";
		public static final String EVENT_POPUP_ADS_SHOW = "popup_Show";
		public static final String EVENT_POPUP_ADS_2STORE = "popup_2Store";
		public static final String EVENT_POPUP_ADS_CLOSED = "popup_Closed";

		
		/**
		 * Parameter keys and values. KEY_APPNAME and KEY_STORE are paired with PARAM_APPNAME and
		 * PARAM_STORE in defaultParams.
		 */
		public static final String KEY_APPNAME = "AppName";
		public static final String KEY_PLAY_MODE = "Mode";
		public static final String PRACTICE = "Practice";
		public static final String QUIZ = "Quiz";
		public static final String STUDY = "Study";
		public static final String KEY_STORE = "Store";
		public static final String PARAM_STORE = "Google Play";
		public static final String PARAM_APPNAME = "2048";
		public static final String PARAM_PLAY_CLASSIC="Classic";
		public static final String PARAM_PLAY_CHALLENGE="Challenge";
	    public static Map<String, String> defaultParams() {
			// A new HashMap is made per call, so entries one caller adds never reach another
			// caller's parameters.
			Map<String, String> params = new HashMap<String, String>();
			params.put(KEY_APPNAME, PARAM_APPNAME);
			params.put(KEY_STORE, PARAM_STORE);
			return params;
		}
}
