package up.u.model;

/**
 * An entry of the caller's list: code 2 opens url; icon holds the app's package name.
 */
public class AppConfig {
	public String url;
	public int code;
	public String icon;
	public int level;
	public String message;
}
