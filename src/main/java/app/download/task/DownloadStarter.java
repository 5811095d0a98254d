package app.download.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * SKELETON — to be written.
 */
public class DownloadStarter extends Service {

    public static void startDownload(String url, Context context, int mode, String prefsKey, int type, String tag) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
