package up.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helpers of the up.u.cache download engine: network state, download folders and icons.
 */
public class AppUtils {
	/** Icons loaded by ImageLoader, keyed by list position. */
	public static Map bitmapCache = new Hashtable();

	/** The active network's type name, or null without a connected network. */
	public static String getNetworkTypeName(Context ctx) {
		NetworkInfo info = app.strings.AppUtils.getNetworkInfo(ctx);
		return info != null ? info.getTypeName() : null;
	}

	public static void showNoNetwork(Context ctx) {
		showToast(ctx, StringTable.noNetworkMessage);
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	/** The folder for downloads of this level, under the external storage. */
	public static String getDownloadDir(int level) {
		// For example, level 3 gives the external storage folder followed by /up/3.
		return Environment.getExternalStorageDirectory() + "/up/" + level;
	}

	public static File getDownloadFile(int level) {
		return new File(getDownloadDir(level));
	}

	/** True when the file is there and not empty. */
	public static boolean fileExists(Context ctx, String path) {
		File file = new File(path);
		// A zero-length file counts as absent.
		return file.isFile() && file.length() > 0;
	}

	/** Removes a failed download: the file of this name and its temp file (name + "s"). */
	public static void removeTempFile(String name, Context ctx, int level) {
		new File(getDownloadDir(level), name).delete();
		// For example, name a.apk also removes a.apks.
		new File(getDownloadDir(level), name + "s").delete();
	}

	public static Intent createOpenIntent(Context ctx, File file, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), StringTable.mimeType);
		// FLAG_ACTIVITY_NEW_TASK is needed when ctx is not an Activity, as from a service.
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** True when the system reports a proxy. */
	public static boolean isProxyNeeded(Context ctx) {
		// ctx is not read; a null or empty proxyHost means no proxy.
		return StringTable.proxyHost != null && StringTable.proxyHost.length() > 0;
	}

	public static Bitmap loadBitmap(String url) throws Exception {
		// openStream throws on a malformed URL or a failed connection; the exception goes to the
		// caller.
		InputStream in = new URL(url).openStream();
		try {
			// decodeStream returns null when the bytes are not an image.
			return BitmapFactory.decodeStream(in);
		} finally {
			// Closed even when decoding throws.
			in.close();
		}
	}

	public static void cacheBitmap(int position, Bitmap bitmap) {
		// The position is autoboxed as the key; Hashtable throws NullPointerException on a null
		// bitmap, which loadBitmap can return.
		bitmapCache.put(position, bitmap);
	}
}
