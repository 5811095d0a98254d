package up.text;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * What the item list knows of an entry: the installed packages and its download's state on disk.
 */
public class NotifyState {
	/** Package names of the installed apps, filled by the caller's list. */
	public static Set installedPackages = new HashSet();

	/** The last part of the URL's path. */
	public static String toFileName(String url) {
		// For example, the path a/b/c.apk gives c.apk; a string with no '/' is returned whole, and
		// a trailing '/' gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Neither the file nor its temp file is in the level's folder. */
	public static boolean isDownloadable(String fileName, int level) {
		// A finished file or a temp file, either one, makes this false.
		return !isResumable(fileName, level);
	}

	/** The file or its temp file is in the level's folder. */
	public static boolean isResumable(String fileName, int level) {
		String dir = AppUtils.getDownloadDir(level);
		// The temp file is the name plus "s", as in AppUtils.removeTempFile.
		return new File(dir, fileName).isFile() || new File(dir, fileName + "s").isFile();
	}
}
