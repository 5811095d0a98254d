package app.download.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.strings.StringConstants;

/**
 * Starts downloads: directly through startDownload, or as a service from the intents that
 * DownloadDatabase.dispatchPendingTasks sends.
 */
public class DownloadStarter extends Service {

    /**
     * Queues the URL and runs it on its own thread unless it is running already or 3 are; a
     * queued URL is started when another finishes.
     */
    public static synchronized void startDownload(String url, Context context, int mode, String prefsKey, int type, String tag) {

        // The first call for a URL decides its prefsKey, type and tag; later calls do not replace
        // them.
        if (DownloadManager.queuedDownloads.get(url) == null)
            DownloadManager.queuedDownloads.put(url, new String[]{url, prefsKey, type + "", tag});

        // A URL turned away here stays queued; onDownloadFinished starts it when a slot frees.
        if (DownloadManager.runningUrls.contains(url) || DownloadManager.runningUrls.size() >= 3)
            return;

        DownloadManager.runningUrls.add(url);

        // The application context is used because the thread outlives the caller.
        new Thread(new DownloadTask(context.getApplicationContext(), url, prefsKey, type, tag)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A missing network extra defaults to 1 and a missing type to 0.
            startDownload(intent.getStringExtra(StringConstants.extraUrl), this,
                    intent.getIntExtra(StringConstants.extraNetwork, 1),
                    intent.getStringExtra(StringConstants.extraPrefsKey),
                    intent.getIntExtra(StringConstants.columnType, 0),
                    intent.getStringExtra(StringConstants.columnTag));
        }

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
