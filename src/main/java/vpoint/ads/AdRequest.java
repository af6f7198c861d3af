/*
 * Builds one call to the ad server from a fixed URL and named parameter values, with an int stored
 * as its decimal text.
 */
package vpoint.ads;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL and its query parameters, kept in the order they were added.
 */
public class AdRequest {
	private String url;
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public AdRequest(String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) {
		// A repeated name replaces its value but keeps its first place, so AdsTest sees idapp,
		// platformID, storeID, from, to in the order they were added.
		parameters.put(name, value);
	}

	public void addParameter(String name, int value) {
		parameters.put(name, String.valueOf(value));
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
