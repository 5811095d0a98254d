package app.download.task;

import app.strings.StringConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one segment of a SegmentedDownloader into its place in the file. Every segment fetches its
 * own byte range on its own connection, so the connection and mode that the task passes are not
 * read: one response stream is never shared by two threads.
 */
public class ChunkDownloader extends Thread {

    /**
     * 15 × 1024 = 15360 bytes per read.
     */
    private static final int BUFFER_SIZE = 1024 * 15;

    // URL -> content length, put by SegmentedDownloader
    public static Map sizeMap = new ConcurrentHashMap();
    // URL -> the list row's TextView that shows the percent, put by the panel's adapter
    public static Map progressLabels = new ConcurrentHashMap();

    private SegmentedDownloader owner;
    private URL url;
    private File file;
    private int segmentSize;
    private int index;
    /**
     * The owner's poll thread reads downloaded and finished, hence volatile.
     */
    private volatile int downloaded;
    private volatile boolean finished = false;

    public ChunkDownloader(SegmentedDownloader owner, URL url, File file, int segmentSize, int downloaded, int index,
            HttpURLConnection connection, int mode) {

        this.owner = owner;
        this.url = url;
        this.file = file;
        this.segmentSize = segmentSize;
        this.downloaded = downloaded;
        this.index = index;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The bytes of this segment written so far, or -1 once it has failed.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Reports every write to the owner's total and saves the position at most every 800 ms, and
     * always when it ends or fails, so a restarted segment goes on from where this one stopped.
     */
    @Override
    public void run() {

        // Starts from the bytes saved for this segment, so a restart resumes instead of
        // refetching.
        int written = downloaded;

        try {

            // For example, segment 2 of 2667 bytes with 500 already written starts at 2667 + 500 =
            // 3167, and with an 8000-byte body it ends at min(5334, 8000) − 1 = 5333.
            int start = segmentSize * (index - 1) + written;
            // the last segment ends at the content's end
            int end = Math.min(segmentSize * index, (Integer) sizeMap.get(url.toString())) - 1;

            // A complete last segment lands here. With 5000 bytes in 3 segments of 1667, segment 3
            // with 1666 saved gives start 5000 and end 4999, so no request is sent and it finishes
            // at once.
            if (start <= end) {

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(5000);
                conn.setRequestMethod(StringConstants.requestMethod);
                conn.setRequestProperty(StringConstants.firstHeaderName, StringConstants.firstHeaderValue);
                conn.setRequestProperty(StringConstants.secondHeaderName, StringConstants.secondHeaderValue);
                conn.setRequestProperty(StringConstants.urlHeaderName, url.toString());
                conn.setRequestProperty(StringConstants.thirdHeaderName, StringConstants.thirdHeaderValue);
                // The HTTP range is inclusive at both ends, which is why end is one less than the
                // next segment's start.
                conn.setRequestProperty(StringConstants.rangeHeaderName,
                        StringConstants.rangeUnit + "=" + start + "-" + end);
                conn.setRequestProperty(StringConstants.fourthHeaderName, StringConstants.fourthHeaderValue);
                conn.setRequestProperty(StringConstants.fifthHeaderName, StringConstants.fifthHeaderValue);

                InputStream in = conn.getInputStream();
                // Every segment opens its own handle on the shared file and writes only its own
                // range.
                RandomAccessFile out = new RandomAccessFile(file, StringConstants.fileMode);

                try {

                    out.seek(start);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    // With savedAt at 0, the first write is saved at once.
                    long savedAt = 0;

                    while ((count = in.read(buffer)) != -1) {

                        out.write(buffer, 0, count);
                        written += count;
                        downloaded = written;
                        // The owner's total counts only this run's bytes; on resume, the saved
                        // part was already added from the database.
                        owner.addDownloadedBytes(count);

                        if (System.currentTimeMillis() - savedAt > 800) {
                            owner.setSegmentProgress(index, written);
                            savedAt = System.currentTimeMillis();
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }

                // a connection closed before the segment's end is a failure
                if (segmentSize * (index - 1) + written <= end)
                    throw new IOException("segment " + index + " cut short");
            }

            owner.setSegmentProgress(index, written);
            finished = true;

        } catch (Exception ex) {

            // The position has to be saved before downloaded becomes -1, because the owner
            // restarts the segment from the saved position as soon as it sees -1.
            owner.setSegmentProgress(index, written);
            downloaded = -1;
        }
    }
}
