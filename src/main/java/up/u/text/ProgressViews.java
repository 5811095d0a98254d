package up.u.text;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import up.text.AppUtils;

/**
 * The progress views of the caller's list, keyed by download URL: a ProgressBar, the percent
 * TextView and the action TextView that shows while no download runs.
 */
public class ProgressViews {
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null URL throws.
	 */
	public static Map progressBars = new ConcurrentHashMap();
	public static Map percentViews = new ConcurrentHashMap();
	public static Map actionViews = new ConcurrentHashMap();

	public static boolean isNetworkAvailable(Context ctx) {
		// Any connected network counts; whether it reaches the internet is not checked.
		return AppUtils.getNetworkTypeName(ctx) != null;
	}
}
