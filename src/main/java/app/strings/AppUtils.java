package app.strings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;

import app.download.task.DownloadDatabase;

public class AppUtils {

	/**
	 * Set once per process and kept until the process ends.
	 */
	private static String sessionId;

	/**
	 * Starts the floating handle. Called on the main thread, which the handler binds to.
	 */
	public static void startFloat(Context context) {
		// The application context outlives the caller, so the handler holds no activity.
		new StartServiceHandler(context.getApplicationContext()).sendEmptyMessage(0);
	}

	/**
	 * The service class to start for the given one: the class itself.
	 */
	public static Class getServiceClass(Context context, Class cls) {
		return cls;
	}

	/**
	 * The activity class to start for the given one: the class itself.
	 */
	public static Class getActivityClass(Class cls, Context context) {
		return cls;
	}

	/**
	 * The handle's stored position {x, y}; with none stored, the middle of the screen's height.
	 */
	public static int[] getFloatPosition(Context context) {
		SharedPreferences sp = context.getSharedPreferences(StringConstants.stringConstant133, Context.MODE_PRIVATE);
		int middle = DisplayUtil.getDisplayMetrics(context).heightPixels / 2;
		// The x key is the y key plus "x", so saveFloatPosition must write the same two keys. A
		// missing x gives 0; for example, a 1920-pixel-high screen with no stored y gives 960.
		return new int[] { sp.getInt(StringConstants.stringConstant134 + "x", 0), sp.getInt(StringConstants.stringConstant134, middle) };
	}

	public static void saveFloatPosition(Context context, int x, int y) {
		// commit writes synchronously, so the position is stored when this returns.
		context.getSharedPreferences(StringConstants.stringConstant133, Context.MODE_PRIVATE).edit()
				.putInt(StringConstants.stringConstant134 + "x", x).putInt(StringConstants.stringConstant134, y).commit();
	}

	/**
	 * The session's id: the time the process first asked for it.
	 */
	public static String getSessionId(Context context) {
		if (sessionId == null) {
			sessionId = String.valueOf(System.currentTimeMillis());
		}
		return sessionId;
	}

	/**
	 * What the session saves: the handle's stored position, as "x,y".
	 */
	public static String getSessionData(Context context) {
		int[] xy = getFloatPosition(context);
		return xy[0] + "," + xy[1];
	}

	/**
	 * The active network when it is connected, otherwise null.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting also gives null.
		return info != null && info.isConnected() ? info : null;
	}

	public static void showNetworkTip(Context context) {
		Toast.makeText(context, StringConstants.networkTip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * With start set, queues the downloads left in the database again and starts up to 3 of them.
	 */
	public static void resumePendingDownloads(Context context, boolean start) {
		// Without start, nothing in the database is queued.
		if (start) {
			DownloadDatabase.dispatchPendingTasks(2);
		}
	}

	/**
	 * The download folder on external storage: the parent of the folders per type.
	 */
	public static String getDownloadDir(Context context) {
		// Relies on every type's folder sharing the parent of type 0's folder.
		return new File(getTypeDir(0)).getParent();
	}

	public static String getTempDir(Context context) {
		// Internal cache, which the system may clear.
		return context.getCacheDir().getPath();
	}

	/**
	 * The folder for a type of download, under the download folder; the engines share it.
	 */
	public static String getTypeDir(int type) {
		return up.text.AppUtils.getDownloadDir(type);
	}

	public static boolean verifyFile(Context context, String path) {
		return up.text.AppUtils.fileExists(context, path);
	}

	public static void cleanupFile(String name, Context context, int type) {
		up.text.AppUtils.removeTempFile(name, context, type);
	}

	public static Intent openFileIntent(Context context, File file) {
		return up.text.AppUtils.createOpenIntent(context, file, true);
	}
}
