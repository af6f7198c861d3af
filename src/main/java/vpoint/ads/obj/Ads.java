/*
 * Holds one ad entry: an id, a media URL and a target URL, an active flag, the media size and a
 * list of promotional texts in several languages. choose picks which text to show for the device's
 * default locale. getFilePath builds a file name from the id.
 */
package vpoint.ads.obj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class Ads {
	private String idAd;
	private boolean isMedia;
	private String mediaUrl;//media url
	private String adUrl;
	private boolean isActive;
	private int mediaWidth;
	private int mediaHeight;
	
	public int getMediaWidth() {
		return mediaWidth;
	}

	public void setMediaWidth(int mediaWidth) {
		this.mediaWidth = mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public void setMediaHeight(int mediaHeight) {
		this.mediaHeight = mediaHeight;
	}

	/**
	 * Candidate texts, one per language code. This may be null, which choose treats the same as an
	 * empty list.
	 */
	private ArrayList<PromoteText> promoteTexts;

	public String getIdAd() {
		return idAd;
	}

	public void setIdAd(String idAd) {
		this.idAd = idAd;
	}

	public boolean isMedia() {
		return isMedia;
	}

	public void setMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public ArrayList<PromoteText> getPromoteTexts() {
		return promoteTexts;
	}

	public void setPromoteTexts(ArrayList<PromoteText> promoteTexts) {
		this.promoteTexts = promoteTexts;
	}

	// Picks the text for the current locale, else the "en-US" one, else the first
	public PromoteText choose(){
		if(promoteTexts==null||promoteTexts.size()==0)
			return null;
		 
	    PromoteText en=null;
		// The locale is written in the hyphen form of the language codes, e.g. "en-US", and
		// matched ignoring case against each of them.
		String language = Locale.getDefault().toString().replace('_', '-');
		Iterator<PromoteText> iterator = promoteTexts.iterator();
		while (iterator.hasNext()) {
			PromoteText promoteText = iterator.next();
			// An exact locale match is returned at once, even if an en-US entry came earlier,
			// because en-US is only remembered as a fallback. For example, with locale fr-FR and
			// texts [en-US, fr-FR], the result is fr-FR.
			if(promoteText.getLanguageCode().equalsIgnoreCase(language)){
				return promoteText;
			}
			if(promoteText.getLanguageCode().equalsIgnoreCase("en-US")){
				en=promoteText;
			}
		}
		if(en!=null){
			return en;
		}
		
		    return promoteTexts.get(0);
		 
	}
	/**
	 * No separator is inserted, so the folder string must end with its own separator: tempFolder
	 * "cache/", id "7" and ex "png" give "cache/7.png".
	 */
	public String getFilePath(String tempFolder,String ex){
		return tempFolder+idAd+"."+ex;
	}

}
