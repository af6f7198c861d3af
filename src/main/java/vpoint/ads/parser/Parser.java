/*
 * Turns an XML ad feed string into a list of Ads, keeping only entries whose bMedia child reads
 * true. It also reports through two static fields: total takes the root's AllCount, and disabled
 * becomes true when the root Message attribute is "disable", in which case null is returned. Any
 * exception ends with total set to 0 and a null result, so callers check for null and read the
 * statics after each parse call.
 */
package vpoint.ads.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;

import vpoint.ads.obj.Ads;
import vpoint.ads.obj.PromoteText;

public class Parser {
	public static  boolean disabled;
	public static int total;
	public static ArrayList<Ads> parse(String source){
		try {
			// Cleared on every call so a disable from an earlier feed does not carry over.
			disabled=false;
			XmlReader xml=new XmlReader();
			Element root=xml.parse(source);
			total=root.getInt("AllCount");
			String message=root.getAttribute("Message");
			if("disable".equalsIgnoreCase(message)){
				disabled=true;
				return null;
			}
			Element vAds=root.getChildByName("vAds");
			Array<Element> avAd=vAds.getChildrenByName("vAd");
			ArrayList<Ads>  adses=new ArrayList<Ads>();
			for (Element element : avAd) {
				Ads ads=new Ads();
				ads.setIdAd(element.get("idads"));
				Element e=element.getChildByName("mediaURL");
				if(e!=null)
				  ads.setMediaUrl(e.getText());
				 e=element.getChildByName("adURL");
				 if(e!=null) 
				    ads.setAdUrl(e.getText());
				 e=element.getChildByName("bMedia");
				 if(e!=null) {
				      if(e.getText()!=null){
								try {
									// parseBoolean yields true only for "true" in any case, so
									// values like "yes" or "1" make the ad non-media and it is
									// dropped below.
									ads.setMedia(Boolean.parseBoolean(e.getText().toLowerCase()));
								} catch (Exception e2) {
								  ads.setMedia(false);
								}
						}else{
							ads.setMedia(false);
						}
				 }
				  
				 e=element.getChildByName("vProtexts");
				 Array<Element> ep=e.getChildrenByName("vProtext");
				 if(ep!=null&&ep.size>0){
					 ArrayList<PromoteText> arr=new ArrayList<PromoteText>();
					 for (Element element2 : ep) {
						// Each vProtext needs text, language and languagecode children. A missing
						// one throws, and the whole parse then returns null.
						PromoteText text=new PromoteText(element2.getChildByName("text").getText(),element2.getChildByName("language").getText(),element2.getChildByName("languagecode").getText());
						arr.add(text);
					 }
					 ads.setPromoteTexts(arr);
				 }
				// only media ads are kept
				if(ads.isMedia())
					adses.add(ads);
			}
			return adses;
		} catch (Exception e) {
			total=0;
			e.printStackTrace();
		}
		return null;
	}
}
