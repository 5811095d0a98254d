/*
 * Downloads one url by splitting its length into ranges of segmentSize bytes, each fetched by its
 * own ChunkDownloader thread, and resumes from per-segment progress kept by DownloadDatabase. The
 * constructor sends the first request and reads the length and any saved progress. download() then
 * starts the unfinished segments, rewrites the task's rows, and polls once a second, restarting
 * failed segments until none is running. Segments report back through addDownloadedBytes and
 * setSegmentProgress, the latter also saving to the database. When the total equals the length,
 * onDownloadFinished renames and verifies the file, then opens it and starts a queued task, or
 * retries the whole task once.
 */
package app.download.task;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.strings.AppRegistry;
import app.strings.AppUtils;
import app.strings.StringConstants;
import up.u.NotificationHelper;
import up.u.cache.ProgressListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SegmentedDownloader {

    /**
     * Bytes fetched so far across all segments; the finish check needs it to equal contentLength
     * exactly.
     */
    private int downloadedBytes = 0;
    /**
     * Bytes per segment, rounded up so the segments together cover the whole length; 0 when the
     * first response was not 200.
     */
    private int segmentSize;
    // segment number (starting at 1) -> bytes downloaded in that segment
    private Map<Integer, Integer> segmentProgress = new ConcurrentHashMap<>();
    /**
     * One thread per segment at index segment number minus one; a slot is null when its segment
     * needed no download.
     */
    private ChunkDownloader[] segments;
    private File outputFile;
    private boolean finished;
    private int contentLength = 0;

    private String fileNameBase, url, prefsKey, taskTag;

    private Context context;
    private int taskId, taskType;

    /**
     * Shared by every instance and keyed by url, so the failed-verification count outlasts this
     * instance.
     */
    private static Map retryCounts = new ConcurrentHashMap<String, Integer>();
    private int retriesLeft = 3;


    /**
     * Connected by the constructor and handed to every ChunkDownloader, restarted ones included.
     */
    private HttpURLConnection connection = null;

    /**
     * Any failure here, including a response other than 200, is swallowed, and the fields set
     * after that point keep their defaults: contentLength 0, no output file, segmentSize 0; download()
     * then returns at once and leaves the saved progress alone.
     */
    public SegmentedDownloader(Context context, String url, File dir, int noOfSegments, int taskId, String prefsKey, int taskType, String taskTag) {

        try {

            this.taskType = taskType;
            this.taskTag = taskTag;

            this.prefsKey = prefsKey;
            this.context = context;

            this.url = url;
            this.taskId = taskId;

            URL remoteUrl = new URL(url);


            if (!dir.exists())
                dir.mkdirs();


            segments = new ChunkDownloader[noOfSegments];


            connection = (HttpURLConnection) remoteUrl.openConnection();

            connection.setConnectTimeout(5000);
            connection.setRequestMethod(StringConstants.requestMethod);
            connection.setRequestProperty(
                    StringConstants.firstHeaderName,
                    StringConstants.firstHeaderValue
            );
            connection.setRequestProperty(
                    StringConstants.secondHeaderName,
                    StringConstants.secondHeaderValue
            );

            connection.setRequestProperty(StringConstants.urlHeaderName,
                    remoteUrl.toString()
            );


            connection.setRequestProperty(StringConstants.thirdHeaderName,
                    StringConstants.thirdHeaderValue);

            connection.setRequestProperty(StringConstants.fourthHeaderName,
                    StringConstants.fourthHeaderValue);
            connection.setRequestProperty(StringConstants.fifthHeaderName,
                    StringConstants.fifthHeaderValue);

            connection.connect();

            logHeaders(connection);


            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                contentLength = connection.getContentLength();

                 ChunkDownloader.sizeMap.put(url,contentLength);



                fileNameBase = AppRegistry.nameFromUrl(url) + StringConstants.tempFileSuffix;

                if (taskType == 11111) { // for all items download (no notification is to be shown after each item is downloaded)

                    outputFile = new File(dir, StringConstants.bulkFileName);

                } else {

                    outputFile = new File(dir, fileNameBase);

                }

                Map savedProgress = DownloadDatabase.loadSegmentProgress(url);


                if (savedProgress.size() > 0) {

                    Set<Map.Entry<Integer, Integer>> set = savedProgress.entrySet();

                    for (Map.Entry<Integer, Integer> me : set) {

                        segmentProgress.put(me.getKey(), me.getValue());
                    }
                }

                // Saved totals are summed only when every segment has a row, and keys must run 1
                // to n since get(i + 1) reads them; otherwise downloadedBytes stays 0 and
                // download() resets every segment.
                if (segmentProgress.size() == segments.length) { // every segment has saved progress

                    for (int i = 0; i < segments.length; i++) {
                        downloadedBytes += segmentProgress.get(i + 1);
                    }
                }

                // Ceiling division: 1000 bytes in 3 segments gives 333 remainder 1, so 334 each,
                // covering 1002 >= 1000; 900 in 3 gives exactly 300.
                segmentSize = (contentLength % noOfSegments == 0) ? contentLength / noOfSegments : contentLength / noOfSegments + 1;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Walks header indices from 0 until getHeaderField returns null, keeping order; an entry with
     * a null key, such as the status line, is kept under null, and a repeated name keeps only its
     * last value.
     */
    public static Map getHeaders(HttpURLConnection con) {

        Map<String, String> headers = new LinkedHashMap<String, String>();

        String field = "";
        int i = 0;
        do {

            field = con.getHeaderField(i);

            if (field == null)

                break;
            else
                headers.put(con.getHeaderFieldKey(i), field);
            i++;

        } while (true);

        return headers;
    }

    private static void log(String msg) {


    }

    /**
     * Drops the url from both DownloadManager collections, deletes the file under its finished
     * name, waits two seconds, and when add is true starts the task again in mode 1; any failure
     * ends it silently.
     */
    private void scheduleRetry(boolean add) {


        try {

            DownloadManager.queuedDownloads.remove(url);
            DownloadManager.runningUrls.remove(url);


            // fileNameBase without its last character is the finished file's name, also used by
            // renameTempFile and saveToPrefs.
            AppUtils.cleanupFile(
                    fileNameBase.substring(0,
                            fileNameBase.length() - 1),
                    context, taskType);


            Thread.sleep(2000);

            if (add)
                DownloadStarter.startDownload(url, context, 1, prefsKey, taskType, taskTag);

        } catch (Exception ex) {


        }
    }

    /**
     * Runs after download() finds the total equal to the length; the task's rows are deleted
     * first, so any later attempt starts every segment from zero.
     */
    private void onDownloadFinished() {


        try {

            DownloadDatabase.deleteTask(url);

            if (taskType != 11111) {

                File storageFile = renameTempFile();


                Thread.sleep(500);

                // Starts the counter at 0 on a url's first finish, so the unboxing in the failure
                // branch has a value.
                if (retryCounts.get(url) == null)
                    retryCounts.put(url, 0);


                if ((AppUtils.verifyFile(context,
                        AppUtils.getTypeDir(taskType) + "/" + (fileNameBase.substring
                                (0, fileNameBase.length() - 1)))
                )) {


                    // The task type becomes the message code, which DownloadMessageHandler passes
                    // to AppRuntime.handleRequest.
                    DownloadDatabase.handler.sendEmptyMessage(taskType);

                    DownloadManager.queuedDownloads.remove(url);

                    DownloadManager.runningUrls.remove(url);


                    saveToPrefs();

                    Intent intent = AppUtils.openFileIntent(context, storageFile);

                    context.startActivity(intent);


                    // Progress lines are keyed by the tag with or without a trailing slash and,
                    // for tags over four characters, by the first four plus .. or ../; tag Report
                    // also drops Repo.. and Repo../.
                    DownloadTask.progressStrings.remove(taskTag + "/");
                    DownloadTask.progressStrings.remove(taskTag);

                    if (taskTag.length() > 4) {

                        DownloadTask.progressStrings.remove(taskTag.substring(0, 4) + "../");
                        DownloadTask.progressStrings.remove(taskTag.substring(0, 4) + "..");
                    }


                    NotificationHelper.showNotification(
                            android.R.drawable.stat_sys_download_done,
                            context,
                            StringConstants.downloadDoneText,
                            taskType,
                            Notification.FLAG_NO_CLEAR,
                            intent,
                            taskTag,
                            -1
                    );


                    // start another task if pending


                    if (DownloadManager.queuedDownloads.size() > 0) {


                        // Fills at most one slot: queued urls already running are skipped, the
                        // first other one is started, then the loop breaks.
                        if (DownloadManager.runningUrls.size() < 3) {


                            for (Map.Entry<String, String[]> entry : DownloadManager.queuedDownloads.entrySet()) {

                                if (DownloadManager.runningUrls.contains(entry.getKey()))
                                    continue;
                                else
                                    DownloadStarter.startDownload(entry.getValue()[0], context, 1, entry.getValue()[1], Integer.valueOf(entry.getValue()[2]), entry.getValue()[3]);

                                break;

                            }


                        }
                    }

                } else {

                    DownloadTask.progressStrings.remove(taskTag + "/");
                    DownloadTask.progressStrings.remove(taskTag);

                    if (taskTag.length() > 4) {

                        DownloadTask.progressStrings.remove(taskTag.substring(0, 4) + "../");
                        DownloadTask.progressStrings.remove(taskTag.substring(0, 4) + "..");
                    }


                    // The shared notification 100 is cancelled once fewer than two progress lines
                    // remain.
                    if (DownloadTask.progressStrings.size() < 2)
                        NotificationHelper.cancelNotification(context, 100);


                    Thread.sleep(3000);

                    // First failed verification raises the count 0 to 1 and restarts the task; the
                    // second raises it to 2, unqueues the url, resets the count to 0 and deletes
                    // the file without restarting.
                    int retries = (Integer) retryCounts.get(url);

                    retries++;

                    retryCounts.put(url, retries);

                    if (retries < 2)
                        scheduleRetry(true);

                    else {

                        DownloadManager.queuedDownloads.remove(url);
                        retryCounts.put(url, 0);

                        scheduleRetry(false);
                    }
                }
            } else {

                // The bulk type skips verification, leaves both queues and its progress line, and
                // asks the handler to start whatever is still pending.
                DownloadManager.queuedDownloads.remove(url);
                DownloadManager.runningUrls.remove(url);
                DownloadTask.progressStrings.remove(taskTag);
                DownloadDatabase.handler.sendEmptyMessage(-10);
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Formats each header as name:value, or just the value when the name is null, and passes it to
     * log.
     */
    public static void logHeaders(HttpURLConnection connection) {

        Set<Map.Entry<String, String>> entries = getHeaders(connection).entrySet();

        for (Map.Entry<String, String> me : entries) {

            String hdr = (me.getKey() != null) ? me.getKey() + ":" : "";


            hdr += me.getValue();

            log(hdr);
        }
    }

    /**
     * Renames the temp file in the type directory to its finished name and returns that File
     * whether or not renameTo succeeded; verifyFile afterwards decides the outcome.
     */
    private File renameTempFile() {


        File temp = new File(AppUtils.getTypeDir(taskType) + "/" + (fileNameBase.substring(0, fileNameBase.length() - 1)));

        File curr = new File(AppUtils.getTypeDir(taskType) + "/" + fileNameBase);

        curr.renameTo(temp);


        return temp;

    }

    /**
     * Stores the finished download under the task's prefs key as name;type;tag, e.g.
     * a.pdf;3;notes, written at once by commit().
     */
    private void saveToPrefs() {

        SharedPreferences.Editor e = context.getSharedPreferences(StringConstants.prefsName, Context.MODE_PRIVATE).edit();

        String value = fileNameBase.substring(0, fileNameBase.length() - 1)
                + ";" + taskType + ";" + taskTag;


        e.putString(prefsKey, value);

        e.commit();
    }

    /**
     * Blocks until no segment is running and returns the byte total, calling the listener with it
     * after each one-second pass; returns 0 at once when the constructor got no 200 response.
     */
    public int download(ProgressListener listener) {


        try {

            if (outputFile == null)
                return downloadedBytes;

            URL remoteUrl = new URL(url);

            int mode = 1;


            // Saved progress counts only when it covers every segment; otherwise all segments
            // restart at byte 0 and their downloaders get mode 10 instead of 1.
            if (segmentProgress.size() != segments.length) {

                segmentProgress.clear();

                for (int i = 0; i < segments.length; i++)
                    segmentProgress.put(i + 1, 0);


                mode = 10;


                downloadedBytes = 0;



            }

            for (int i = 0; i < segments.length; i++) {


                // A segment starts only when short of segmentSize and the total is below the
                // length, so a fully resumed task starts none and finishes after one polling pass.
                if (segmentProgress.get(i + 1) < (segmentSize) && downloadedBytes < contentLength) {


                    segments[i] =

                            new ChunkDownloader(
                                    this,
                                    remoteUrl,
                                    outputFile,
                                    segmentSize,
                                    segmentProgress.get(i + 1),
                                    i + 1,
                                    connection,
                                    mode
                            );


                    segments[i].setPriority(7);

                    segments[i].start();
                } else segments[i] = null;
            }

            // Replaces the task's rows with the current map so each segment has a row for
            // setSegmentProgress to update; with a null tag the rows are only deleted.
            DownloadDatabase.deleteTask(url);

            if (taskTag != null) {

                DownloadDatabase.insertSegments(url, prefsKey, segmentProgress, taskType, taskTag);
            }
            boolean notFinished = true;

            while (notFinished) {

                // monitor progress

                Thread.sleep(1000);

                notFinished = false; // assuming a negative result to start

                for (int i = 0; i < segments.length; i++) {


                    // Null slots and finished segments do not keep the loop going; a running
                    // segment does, and one reporting -1 counts as failed.
                    if (segments[i] != null && !segments[i].isFinished()) {


                        long downloaded = segments[i].getDownloaded();

                        if (downloaded == -1) {

                            // retriesLeft is shared by all segments, so the three retries cover
                            // the whole task; once it drops below zero, the segment is not started
                            // again and the loop ends after this pass unless another segment is
                            // still running.
                            retriesLeft--;

                            // give up once the retries are used up
                            notFinished |= retriesLeft >= 0;

                            if (retriesLeft < 0)
                                continue;

                            // A restarted segment resumes from its last recorded position, always
                            // in mode 1.
                            segments[i] =
                                    new ChunkDownloader(
                                            this,
                                            remoteUrl,
                                            outputFile,
                                            segmentSize,
                                            segmentProgress.get(i + 1),
                                            i + 1,
                                            connection,
                                            1
                                    );

                            segments[i].setPriority(7);

                            segments[i].start();

                        } else {

                            notFinished = true;
                        }
                    }
                }


                if (listener != null) {

                    listener.onProgress(downloadedBytes);
                }
            }


            // Only an exact match finishes the task; otherwise the saved rows stay for a later
            // resume.
            if (downloadedBytes == contentLength) {


                onDownloadFinished();

            }


        } catch (Exception ex) {


        }

        return downloadedBytes;
    }

    /**
     * Each segment reports the bytes it has just written, so the total covers every segment.
     */
    protected synchronized void addDownloadedBytes(int byteCount) {

        // Synchronized because several segment threads call it and += on an int is not atomic.
        this.downloadedBytes += byteCount;
    }

    /**
     * Records a segment's position in memory, where a restarted segment reads it, and in the
     * database, where the next SegmentedDownloader for the url reads it.
     */
    protected synchronized void setSegmentProgress(int index, int pos) {


        segmentProgress.put(index, pos);

        DownloadDatabase.saveSegmentProgress(url, index, pos, context);


    }

    public boolean isFinished() {
        return finished;
    }
}
