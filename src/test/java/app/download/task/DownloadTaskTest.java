/*
 * Runs the download package end to end under Robolectric against a local FileServer. Each test
 * starts downloads, waits until no worker thread is left in the package, then checks files,
 * request counts, preferences, notifications and main-thread messages. The cases cover splitting a
 * file into Range requests, resuming from saved segment rows, a failed verification retried once,
 * the three-at-a-time queue and the bulk level. The package keeps its queues and maps in static
 * fields, so setUp empties them before each test.
 */
package app.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.strings.AppUtils;
import app.strings.StringConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // The instance is not kept; every later call goes through DownloadDatabase's static
        // members.
        new DownloadDatabase(app);
        // These collections are static and outlive a test, so each test starts with them empty.
        DownloadManager.queuedDownloads.clear();
        DownloadManager.runningUrls.clear();
        DownloadTask.progressStrings.clear();
        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsSegmentsShowsProgressThenRecordsOpensAndNotifies() throws Exception {
        byte[] body = bytes(3001, 1);
        server.files.put("/a.bin", body);
        String url = server.url("/a.bin");
        TextView label = new TextView(app);
        // The label is registered before the start so the download has a label to update; its text
        // is checked only after the main looper runs.
        ChunkDownloader.progressLabels.put(url, label);

        DownloadStarter.startDownload(url, app, 1, "key", 1, "Apps");
        // Id 100 is the in-progress notification. Waiting for it, rather than for idle, catches
        // its lines before it is gone at the end.
        await(() -> shadowOf(nm).getNotification(100) != null);
        CharSequence[] lines = shadowOf(nm).getNotification(100).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("[Apps 100%]", Arrays.toString(lines));
        awaitIdle();

        File file = new File(AppUtils.getTypeDir(1), "a.bin");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(4, (int) server.hits.get("/a.bin")); // the length, then one Range request a segment
        assertEquals("a.bin;1;Apps", app.getSharedPreferences(StringConstants.prefsName, 0).getString("key", null));
        assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(StringConstants.downloadDoneText,
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(nm).getNotification(100)); // nothing left in progress
        assertTrue(DownloadDatabase.handler.hasMessages(1)); // the type's list is refreshed
        // Robolectric runs posted main-looper work only when idled, so the label reads 100% only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", label.getText().toString());
    }

    @Test
    public void savedProgressResumesEachSegmentOnlyWhenEverySegmentHasARow() throws Exception {
        byte[] body = bytes(3000, 2);
        // The segments here are 1000 bytes, starting at 0, 1000 and 2000, and each saved row says
        // 400 bytes are done. A resumed segment therefore fetches only from its offset 400 on, and
        // the flipped bytes come from the temp file. A fresh download takes them from the server
        // instead.
        byte[] served = body.clone(); // differs from the saved bytes at each segment's start
        for (int i = 0; i < 3000; i += 1000)
            served[i] ^= 1;
        assertArrayEquals(body, resume("/b.bin", body, served, 3)); // the saved bytes are kept
        assertArrayEquals(served, resume("/c.bin", body, served, 2)); // a row missing: all from 0
        String gone = server.url("/gone.bin"); // answered 404: the saved rows stay
        Map<Integer, Integer> saved = Map.of(1, 400, 2, 400, 3, 400);
        DownloadDatabase.insertSegments(gone, "key", saved, 1, "Apps");
        DownloadStarter.startDownload(gone, app, 1, "key", 1, "Apps");
        awaitIdle();
        // The same map comes back: the failed request neither deletes nor rewrites the rows.
        assertEquals(saved, DownloadDatabase.loadSegmentProgress(gone));
    }

    /** Leaves a download stopped part way (saved rows, temp file), starts it and returns its bytes. */
    private byte[] resume(String path, byte[] saved, byte[] served, int rows) throws Exception {
        server.files.put(path, served);
        File dir = new File(AppUtils.getTypeDir(1));
        dir.mkdirs();
        // The saved bytes go into the temp file named after the path without its slash, where a
        // resumed download continues writing.
        Files.write(new File(dir, path.substring(1) + StringConstants.tempFileSuffix).toPath(), saved);
        Map<Integer, Integer> progress = new HashMap<>();
        for (int i = 1; i <= rows; i++)
            progress.put(i, 400);
        // Rows 1 up to rows each record 400 bytes done; with fewer rows than segments, the test
        // expects a download from the start.
        DownloadDatabase.insertSegments(server.url(path), "key", progress, 1, "Apps");

        DownloadStarter.startDownload(server.url(path), app, 1, "key", 1, "Apps");
        awaitIdle();
        return Files.readAllBytes(new File(dir, path.substring(1)).toPath());
    }

    @Test
    public void failedVerificationIsRetriedOnceThenDroppedAndCleanedUp() throws Exception {
        server.files.put("/empty.bin", new byte[0]); // an empty file fails verification
        File stale = new File(AppUtils.getTypeDir(1), "empty.bin");
        stale.getParentFile().mkdirs();
        stale.createNewFile();

        DownloadStarter.startDownload(server.url("/empty.bin"), app, 1, "key", 1, "Apps");
        awaitIdle();

        // Two requests: the first download and the single retry, with no third attempt.
        assertEquals(2, (int) server.hits.get("/empty.bin"));
        assertFalse(stale.exists());
        assertTrue(DownloadManager.queuedDownloads.isEmpty());
    }

    @Test
    public void pendingTasksStartTheServiceOrQueueWithAtMostThreeRunning() throws Exception {
        byte[] body = bytes(2000, 4);
        Map<Integer, Integer> zero = new HashMap<>();
        for (int i = 1; i <= 3; i++)
            zero.put(i, 0);
        for (int i = 0; i < 4; i++) {
            server.files.put("/p" + i, body);
            // Three rows with 0 bytes done make each URL a pending task with nothing saved yet.
            DownloadDatabase.insertSegments(server.url("/p" + i), "key" + i, zero, 1, "Tag" + i);
        }

        // The argument comes back as the extraNetwork extra of the first intent. Robolectric
        // records started services without running them, so the test builds one itself below.
        DownloadDatabase.dispatchPendingTasks(1);
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            intents.add(i);
        assertEquals(4, intents.size());
        Intent first = intents.get(0);
        assertEquals(server.url("/p0"), first.getStringExtra(StringConstants.extraUrl));
        assertEquals("key0", first.getStringExtra(StringConstants.extraPrefsKey));
        assertEquals("Tag0", first.getStringExtra(StringConstants.columnTag));
        assertEquals(1, first.getIntExtra(StringConstants.columnType, 0));
        assertEquals(1, first.getIntExtra(StringConstants.extraNetwork, 0));
        Robolectric.buildService(DownloadStarter.class, first).create().startCommand(0, 1);
        assertEquals(Arrays.asList(server.url("/p0")), DownloadManager.runningUrls);

        // Called with 2, the dispatch starts the downloads itself: three run, and all four are in
        // the queue list while the fourth waits for a free slot.
        DownloadDatabase.dispatchPendingTasks(2);
        assertEquals(3, DownloadManager.runningUrls.size());
        assertEquals(4, DownloadManager.queuedDownloads.size());
        awaitIdle(); // the fourth starts when one of the three is done
        for (int i = 0; i < 4; i++)
            assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getTypeDir(1), "p" + i).toPath()));
    }

    @Test
    public void bulkDownloadSkipsVerificationAndStartsWhatIsQueued() throws Exception {
        byte[] body = bytes(2000, 5);
        server.files.put("/all", body);
        server.files.put("/next", body);
        List<String> others = Arrays.asList("http://other/1", "http://other/2");
        // With two URLs already running, /all takes the third slot and /next must wait in the
        // queue.
        DownloadManager.runningUrls.addAll(others); // two other downloads are running

        DownloadStarter.startDownload(server.url("/all"), app, 1, "key", 11111, "All");
        DownloadStarter.startDownload(server.url("/next"), app, 1, "next", 1, "Next"); // queued
        // The test waits for message -10 rather than for idle, because /next starts only once the
        // main looper handles that message.
        await(() -> DownloadDatabase.handler.hasMessages(-10));

        assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getTypeDir(11111), StringConstants.bulkFileName).toPath()));
        // No activity is started for the bulk file, unlike the single download in the first test.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle(); // -10: DownloadScheduler.startPending
        assertTrue(DownloadManager.runningUrls.contains(server.url("/next")));
        // The two URLs are removed only now, so the idle wait below sees an empty running list
        // once /next ends.
        DownloadManager.runningUrls.removeAll(others);
        awaitIdle();
        assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getTypeDir(1), "next").toPath()));
        assertNull(shadowOf(nm).getNotification(100)); // neither progress line is left
    }

    private static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls every 50 ms for up to 30 s of wall time, failing the test on timeout.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits until no download runs and no other thread is in this package's code. */
    private static void awaitIdle() throws Exception {
        // An empty running list alone is not enough. Any other thread with a frame in
        // app.download.task also counts as busy, so work that goes on after a URL leaves
        // runningUrls is waited for too.
        await(() -> DownloadManager.runningUrls.isEmpty() && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(t -> t.getKey() != Thread.currentThread() && Arrays.stream(t.getValue())
                        .anyMatch(e -> e.getClassName().startsWith("app.download.task."))));
    }
}
