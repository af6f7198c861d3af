/*
 * Keeps an ad text with its language name and code; only the code is read back, which tells which
 * text was chosen.
 */
package vpoint.ads.obj;

/**
 * An ad's text in one language.
 */
public class PromoteText {
	private String text;
	private String language;
	private String languageCode;

	public PromoteText(String text, String language, String languageCode) {
		this.text = text;
		this.language = language;
		this.languageCode = languageCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}
}
