package up.main;

import android.content.Context;

import app.download.task.DownloadManager;
import app.download.task.DownloadStarter;

/**
 * Starts the queued downloads once a bulk download is done.
 */
public class DownloadScheduler {

	private static DownloadScheduler instance;

	private Context context;

	public static synchronized DownloadScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadScheduler();
		}
		// Replaced on every call, so startPending uses the last caller's context.
		instance.context = context;
		return instance;
	}

	/**
	 * Starts the queued downloads that are not running, while fewer than 3 run.
	 */
	public void startPending(String downloadDir, String tempDir) {
		for (String[] entry : DownloadManager.queuedDownloads.values()) {
			// Checked before each entry, since each start may add to runningUrls.
			if (DownloadManager.runningUrls.size() >= 3) {
				break;
			}
			// entry[2] is parsed as an int; text that is not a number throws NumberFormatException
			// and ends the loop.
			DownloadStarter.startDownload(entry[0], context, 1, entry[1], Integer.valueOf(entry[2]), entry[3]);
		}
	}
}
