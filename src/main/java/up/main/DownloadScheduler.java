package up.main;

import android.content.Context;

/**
 * SKELETON — to be written.
 */
public class DownloadScheduler {

	public static DownloadScheduler getInstance(Context context) {
		return new DownloadScheduler();
	}

	public void startPending(String downloadDir, String tempDir) {
	}
}
