/*
 * Runs the segmented download end to end under Robolectric. A loopback FileServer serves two
 * seeded random byte arrays, DownloadStarter.startDownload runs each one on background threads,
 * and waitDone blocks until every download has ended. The second file is first fetched while the
 * server cuts every response, which leaves saved segment progress and a progress line in
 * notification 100. A second start of the same URL then finishes it. The results are read back
 * from the type-1 folder, the shared preferences and the activity start that Robolectric recorded.
 */
package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.download.task.DownloadDatabase;
import app.download.task.DownloadManager;
import app.download.task.DownloadStarter;
import app.strings.AppUtils;
import app.strings.StringConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.FileServer;

/**
 * Start example of the segmented download: downloads two files from a local HTTP server, one of
 * them over connections that break off, so that it stops part way, then resumes it. Prints what
 * happened. Run: mvn -q test -Dtest=DownloadLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLibraryExample {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        new DownloadDatabase(app); // what the app's start does on the main thread
        FileServer server = new FileServer();
        // Fixed seeds give two distinct, repeatable contents of 5000 and 8000 bytes, so the
        // comparison in print catches any byte written at a wrong offset.
        byte[] a = bytes(5000, 1), b = bytes(8000, 2);
        server.files.put("/a.apk", a);
        server.files.put("/b.apk", b);

        System.out.println("== a.apk: downloaded in 3 segments");
        // Type 1 picks the folder that print reads through AppUtils.getTypeDir(1), prefsKey "a" is
        // the key print looks up with name.substring(0, 1), and tag "A" becomes this download's
        // line in notification 100.
        DownloadStarter.startDownload(server.url("/a.apk"), app, 1, "a", 1, "A");
        // startDownload only queues the URL and starts a thread, so the test must wait before it
        // reads anything.
        waitDone();
        print("a.apk", a);
        // This throws a NullPointerException on the next line if no activity was started, because
        // getNextStartedActivity then returns null.
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("  opened: " + opened.getData());

        System.out.println("== b.apk: every response breaks off after 500 bytes");
        // Each segment's connection now ends after 500 bytes. ChunkDownloader counts a segment
        // that stops before its end as failed and saves how far it got.
        server.cutAfter = 500;
        DownloadStarter.startDownload(server.url("/b.apk"), app, 1, "b", 1, "B");
        waitDone();
        System.out.println("  stopped part way, saved bytes per segment: "
                + DownloadDatabase.loadSegmentProgress(server.url("/b.apk")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // DownloadTask writes one InboxStyle line per tag into notification 100, and
        // EXTRA_TEXT_LINES holds those lines.
        System.out.println("  notification 100: " + Arrays.toString(
                shadowOf(nm).getNotification(100).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

        System.out.println("== b.apk: started again with the connection whole");
        server.cutAfter = 0;
        // The per-segment counts saved above let each ChunkDownloader request only the rest of its
        // range, starting at segmentSize * (index - 1) + written.
        DownloadStarter.startDownload(server.url("/b.apk"), app, 1, "b", 1, "B");
        waitDone();
        print("b.apk", b);
        System.out.println("  requests to the server: " + server.hits);
        server.stop();
    }

    private void print(String name, byte[] source) throws Exception {
        byte[] got = Files.readAllBytes(new File(AppUtils.getTypeDir(1), name).toPath());
        System.out.println("  " + name + ": " + got.length + " bytes, equal to the source: " + Arrays.equals(source, got)
                + ", recorded: " + app.getSharedPreferences(StringConstants.prefsName, 0).getString(name.substring(0, 1), null));
    }

    /** Waits until no download runs and no thread is left in the download package. */
    private static void waitDone() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Both checks are needed. DownloadTask.run still refreshes the notification after it
        // removes its URL from runningUrls, so an empty list alone can return while a download
        // thread is still working.
        while (!DownloadManager.runningUrls.isEmpty() || Thread.getAllStackTraces().values().stream()
                .anyMatch(st -> Arrays.stream(st).anyMatch(e -> e.getClassName().startsWith("app.download.task.")))) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("download still running after 30 s");
            Thread.sleep(50);
        }
    }

    private static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        // The same seed always yields the same bytes.
        new Random(seed).nextBytes(b);
        return b;
    }
}
