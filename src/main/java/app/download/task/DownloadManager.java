package app.download.task;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.strings.StringConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download queue, and the panel's icon downloads.
 */
public class DownloadManager {

    // URL -> {url, prefsKey, type, tag} of every download not yet done, running or queued
    public static Map<String, String[]> queuedDownloads = new ConcurrentHashMap<String, String[]>();

    // the URLs running now, at most 3
    public static List<String> runningUrls = new CopyOnWriteArrayList<String>();

    /**
     * On its own thread, stores url at the icon path that AppListAdapter reads for fileName, then
     * sends the handler what 1 (what 0 when it failed) with the url as obj.
     */
    public void saveFile(final String url, final String fileName, final Handler handler) {

        new Thread() {
            @Override
            public void run() {

                File file = new File(Environment.getExternalStorageDirectory() + "/" + StringConstants.stringConstant33
                        + fileName + "/" + StringConstants.stringConstant49 + StringConstants.stringConstant34);
                // Built with what 0 first, so any exception below leaves the failure value.
                Message msg = Message.obtain(handler, 0, url);

                try {

                    // The result of mkdirs is not checked; a missing directory makes the stream
                    // open fail, and that is caught.
                    file.getParentFile().mkdirs();

                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);

                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;

                    while ((count = in.read(buffer)) != -1)
                        out.write(buffer, 0, count);

                    out.close();
                    in.close();
                    msg.what = 1;

                } catch (Exception ex) {

                    // Removes a partial file so it is not read as an icon.
                    file.delete();
                }

                // Sent in both cases; the handler's looper delivers it.
                msg.sendToTarget();
            }
        }.start();
    }
}
