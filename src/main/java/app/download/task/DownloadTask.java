package app.download.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SKELETON — to be written.
 */
public class DownloadTask {

    public static Map progressStrings = new ConcurrentHashMap();
}
