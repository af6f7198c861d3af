/*
 * Callbacks for each step of an ad: request, receipt or failure, show, hide and click.
 */
package vpoint.ads;

import vpoint.ads.obj.Ads;

public interface AdListener {
	public void onFailedToReceiveAd();

	public void onReceivedAd();

	public void onShowAd(Ads ad);

	public void onHideAd(Ads ad);

	public void onClickAd(Ads ad);

	public void onRequestAd();
}
