package app.strings;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import up.i.model.AppItem;
import up.text.NotifyState;

/**
 * The panel's app list, read from the app list file: one app a line, its fields separated by
 * tabs in the order taskId, url, fileName, title, customTitle, packageName (empty fields allowed,
 * lines starting with # skipped).
 */
public class AppRegistry {

	/**
	 * Null until init first runs.
	 */
	public static AppRegistry instance;

	public List apps = new ArrayList();

	/**
	 * Reads the list file again and replaces the instance; a missing file gives an empty list.
	 */
	public static void init(Context context) {
		AppRegistry registry = new AppRegistry();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(listFile()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Five tabs are appended so a line with fewer fields still splits into at least
				// six; the -1 limit keeps trailing empty fields. For example, "a\tb" gives a, b
				// and five empty fields.
				String[] f = (line + "\t\t\t\t\t").split("\t", -1);
				AppItem item = new AppItem();
				item.taskId = f[0];
				item.url = orNull(f[1]);
				item.fileName = orNull(f[2]);
				// Empty title and customTitle stay "", unlike url, fileName and packageName, which
				// become null.
				item.title = f[3];
				item.customTitle = f[4];
				item.packageName = orNull(f[5]);
				registry.apps.add(item);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception mid-file keeps the apps read so far, and instance is replaced even then.
		instance = registry;
	}

	public static File listFile() {
		return new File(Environment.getExternalStorageDirectory(), "apps.txt");
	}

	/**
	 * The file name for a URL: its last path segment.
	 */
	public static String nameFromUrl(String url) {
		return NotifyState.toFileName(url);
	}

	private static String orNull(String s) {
		return s.length() == 0 ? null : s;
	}
}
