package app.request2;

/**
 * Holds a report's title, subtitle, external flag, url and enabled state. The first constructor
 * leaves url null and isEnabled false; the second sets both but always leaves subtitle null.
 */
public class ErrorReport {

	public final boolean isExternal;
	public final String subtitle;
	public final String title;
	public String url;
	public boolean isEnabled;

	public ErrorReport(String title, String unusedText, String subtitle, boolean isExternal) {
		this.title = title;
		this.subtitle = subtitle;
		this.isExternal = isExternal;
	}

	public ErrorReport(String title, String unusedText, String unusedDetail, boolean isExternal, String url, boolean isEnabled) {
		this.title = title;
		this.subtitle = null;
		this.isExternal = isExternal;
		this.url = url;
		this.isEnabled = isEnabled;
	}
}
