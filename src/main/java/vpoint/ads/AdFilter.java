/*
 * Holds a store id and a platform id fixed at construction and read back through getters; nothing
 * here changes them afterwards.
 */
package vpoint.ads;

public class AdFilter {
	private String storeId;
	private String platformId;

	public AdFilter(String storeId, String platformId) {
		this.storeId = storeId;
		this.platformId = platformId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getPlatformId() {
		return platformId;
	}
}
