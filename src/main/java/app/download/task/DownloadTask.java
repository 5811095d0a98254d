package app.download.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import app.strings.AppUtils;
import up.u.NotificationHelper;
import up.u.cache.ProgressListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one SegmentedDownloader on the calling thread and shows its progress: one line per running
 * download in the shared notification 100, and the percent in the list row's label.
 */
public class DownloadTask implements Runnable {

    /**
     * Every download is split into 3 segments.
     */
    private static final int SEGMENTS = 3;

    // tag -> progress line, one line of notification 100 each
    public static Map progressStrings = new ConcurrentHashMap();

    private Context context;
    private String url, prefsKey, tag;
    private int type;

    public DownloadTask(Context context, String url, String prefsKey, int type, String tag) {

        this.context = context;
        this.url = url;
        this.prefsKey = prefsKey;
        this.type = type;
        this.tag = tag;
    }

    /**
     * A download that ends short of its length is no longer running; its rows stay in the database
     * so a later start resumes it.
     */
    @Override
    public void run() {

        // The target directory depends on type; taskId is always 0 here.
        SegmentedDownloader task = new SegmentedDownloader(context, url, new File(AppUtils.getTypeDir(type)), SEGMENTS, 0,
                prefsKey, type, tag);

        int bytes = task.download(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                showProgress(progress);
            }
        });

        // Also true when the length is unknown (no sizeMap entry). An exact match is left alone,
        // since onDownloadFinished has already handled the queues.
        if (!Integer.valueOf(bytes).equals(ChunkDownloader.sizeMap.get(url)))
            DownloadManager.runningUrls.remove(url);

        showNotification();
    }

    private void showProgress(int progress) {

        Integer length = (Integer) ChunkDownloader.sizeMap.get(url);

        // Skips a missing or zero length, which also avoids dividing by zero.
        if (length == null || length == 0)
            return;

        // Multiplies in long so large byte counts do not overflow; 4000 of 8000 bytes gives "50%".
        final String percent = (int) (progress * 100L / length) + "%";

        if (tag != null) {
            // Keyed by tag, so a new progress line replaces the old one for the same download.
            progressStrings.put(tag, tag + " " + percent);
            showNotification();
        }

        final TextView label = (TextView) ChunkDownloader.progressLabels.get(url);

        if (label != null) {
            // The label is changed only on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    label.setText(percent);
                }
            });
        }
    }

    /**
     * Shows every entry of progressStrings in notification 100, or cancels it when none is left.
     */
    private void showNotification() {

        // Serialises the empty check, notify and cancel across the download threads sharing
        // notification 100.
        synchronized (progressStrings) {

            if (progressStrings.isEmpty()) {
                NotificationHelper.cancelNotification(context, 100);
                return;
            }

            Notification.Builder builder = NotificationHelper.builder(context);

            Notification.InboxStyle style = new Notification.InboxStyle();

            for (Object line : progressStrings.values())
                style.addLine((String) line);

            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText(TextUtils.join(", ", progressStrings.values()))
                    .setStyle(style)
                    .setOngoing(true);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, builder.build());
        }
    }
}
