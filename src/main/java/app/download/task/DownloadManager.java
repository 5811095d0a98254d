package app.download.task;

import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SKELETON — to be written.
 */
public class DownloadManager {

    public static Map<String, String[]> bitmapCache = new ConcurrentHashMap<String, String[]>();

    public static List<String> pendingUrls = new CopyOnWriteArrayList<String>();

    public void saveFile(String url, String fileName, Handler handler) {
    }
}
