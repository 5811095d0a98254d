package up.u;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts download events per level in the app's SharedPreferences; nothing leaves the device.
 */
public class Analytics {
	private static final Analytics INSTANCE = new Analytics();

	public static Analytics instance() {
		return INSTANCE;
	}

	/** Event 1: a download started, 2: a download finished. */
	public synchronized void trackDownload(Context ctx, int level, int event) {
		SharedPreferences prefs = ctx.getSharedPreferences("up_analytics", Context.MODE_PRIVATE);
		// For example, level 2 and event 1 count under download_2_1.
		String key = "download_" + level + "_" + event;
		// The read and the write happen under this method's lock, so concurrent calls lose no
		// counts.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
