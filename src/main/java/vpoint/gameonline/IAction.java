/*
 * Declares the platform services the shared game code relies on: running code on the UI thread,
 * analytics logging, ad display and placement, sharing and rating actions, exit handling, screen
 * resolutions, and saving and listing game records.
 */
package vpoint.gameonline;

import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

import vpoint.gameonline.obj.GameRecord;

public interface IAction {

	public void runOnUi(Runnable runnable);
	public void onCreate();
	public void logFlurry(String event, Map<String, String> params);
	public void onExit();
	public boolean showAds(Runnable runnable);
	
	public void changeAdmobPosition(boolean bottom);
    public void showAdmob(boolean show);
	public void email();

	public void rate();

	public void face();

	public void feed();

	public void sms();

	public void twit();

	public void showRate();
	
	public Resolution[] getResolutions();
	
	public void saveRecord(GameRecord record);
	
    public Array<GameRecord> getRecords();

}
