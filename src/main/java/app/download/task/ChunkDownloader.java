package app.download.task;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SKELETON — to be written.
 */
public class ChunkDownloader extends Thread {

    public static Map sizeMap = new ConcurrentHashMap();
    public static Map progressMap = new ConcurrentHashMap();

    public ChunkDownloader(DownloadTask2 owner, URL url, File file, int segmentSize, int downloaded, int index,
            HttpURLConnection connection, int mode) {
    }

    public boolean isFinished() {
        return false;
    }

    public long getDownloaded() {
        return 0;
    }
}
