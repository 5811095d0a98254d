/*
 * Robolectric tests that run DownloadLauncher downloads against a local FileServer, then check the
 * stored file, the server's request counts, the progress views, the analytics counters and the
 * notifications. setUp gives each test a connected Wi-Fi network and a new server. Downloads run
 * on background threads and post their results to the main looper, so waitFor polls while idling
 * that looper. The ProgressViews maps, ImageState.pendingLoads and NotifyState.installedPackages
 * are static and outlive a test, so checks key on each test's own URLs and files.
 */
package up.u.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import testutil.FileServer;
import up.text.*;
import up.u.Xvt;
import up.u.model.AppConfig;
import up.u.text.ProgressViews;
import up.u.ui.ImageState;

@RunWith(RobolectricTestRunner.class)
public class DownloadLauncherTest {
	private Application app;
	private FileServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MessageCache.setContext(app);
		// A connected Wi-Fi network is made active, so the launcher's network check passes unless
		// a test clears it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // Robolectric leaves the type name null
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		server = new FileServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The body is stored under its path and the full URL is returned; a test can later remove or
	 * replace the entry to change what the server answers.
	 */
	private String serve(String path, byte[] body) {
		server.files.put(path, body);
		return server.url(path);
	}

	/**
	 * Seeding Random with n makes the bytes depend only on the length, so data(10) gives the same
	 * ten bytes every run.
	 */
	private static byte[] data(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}

	/**
	 * The bar starts hidden so a test can see the launcher show it; all three views are keyed by
	 * the URL the launcher updates.
	 */
	private ProgressBar register(String url) {
		ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
		bar.setVisibility(View.GONE);
		ProgressViews.progressBars.put(url, bar);
		ProgressViews.percentViews.put(url, new TextView(app));
		ProgressViews.actionViews.put(url, new TextView(app));
		return bar;
	}

	/**
	 * Polls up to 300 times with 100 ms sleeps, about 30 s; each round idles the main looper so
	 * posted messages run, and the last idle and assert fail the test on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Reads the analytics counter named download_<level>_<event>, 0 if absent; count(7, 2) reads
	 * download_7_2.
	 */
	private int count(int level, int event) {
		return app.getSharedPreferences("up_analytics", Context.MODE_PRIVATE).getInt("download_" + level + "_" + event, 0);
	}

	/** Whether the done notification that opens the file is shown (strays of other tests' threads don't count). */
	private boolean notified(File file) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (n.contentIntent != null && Uri.fromFile(file).equals(shadowOf(n.contentIntent).getSavedIntent().getData()))
				return true;
		return false;
	}

	@Test
	public void downloadInTwoBlocksStoresRecordsAndNotifies() throws Exception {
		// 100001 bytes is just over 100000, giving the two blocks the test name refers to.
		byte[] body = data(100001);
		String url = serve("/a.apk", body);
		File file = new File(AppUtils.getDownloadDir(7), "a.apk");
		DownloadLauncher.startDownloadThread(url, app, 2, "A", 7, "pkg.a");
		waitFor(() -> notified(file));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		// Exactly three requests must reach the server; afterwards the cache has no counts for the
		// URL and table f keeps two rows for it.
		assertEquals(3, (int) server.hits.get("/a.apk"));
		assertTrue(MessageCache.queryCounts(url).isEmpty());
		assertEquals(2, DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "f", "url=?", new String[] { url }));
		assertEquals(1, count(7, 2));
	}

	@Test
	public void serviceStartShowsViewsAndDownloadsThroughXvt() throws Exception {
		byte[] body = data(50000);
		String url = serve("/b.apk", body);
		ProgressBar bar = register(url);
		DownloadLauncher.startDownloadService(app, url, 3, "B", "pkg.b");
		// The bar is shown and event 1 is counted for level 3 synchronously, before any service
		// runs.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(1, count(3, 1));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(url, start.getStringExtra(StringTable.urlKey));
		// Robolectric only records started services, so the recorded intent is passed to Xvt by
		// hand.
		Robolectric.buildService(Xvt.class, start).create().startCommand(0, 1);
		File file = new File(AppUtils.getDownloadDir(3), "b.apk");
		waitFor(() -> notified(file));
		// When done, the bar reads 100 and is hidden, and the action view is shown.
		assertEquals(100, bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, ((View) ProgressViews.actionViews.get(url)).getVisibility());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void itemClicksOpenLaunchDownloadOrOpenTheFile() throws Exception {
		List items = new ArrayList();
		String[] urls = { "http://example.invalid/page", server.url("/c.apk"), server.url("/new.apk"), server.url("/done.apk"),
				server.url("/noname/") }; // an empty file name: its level's folder is no file
		for (int i = 0; i < urls.length; i++) {
			AppConfig item = new AppConfig();
			item.url = urls[i];
			// Item 0, the only one with code 2, is the one expected to open its URL as a view.
			item.code = i == 0 ? 2 : 1;
			item.icon = "pkg.c" + i;
			item.level = 6;
			items.add(item);
			register(urls[i]);
		}
		// pkg.c1 is marked installed and given a launcher activity, so item 1 starts that app
		// rather than a download.
		NotifyState.installedPackages.add("pkg.c1");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.name = "pkg.c1";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pkg.c1"), info);
		// done.apk exists before the clicks, so item 3 opens the file instead of downloading it.
		File done = new File(AppUtils.getDownloadDir(6), "done.apk");
		done.getParentFile().mkdirs();
		Files.write(done.toPath(), data(10));
		for (int i = 0; i < urls.length; i++)
			new DownloadLauncher().onItemClicked(i, app, items);
		// The asserts take started activities in the order item 3, item 1, item 0, and services as
		// item 2 then item 4.
		assertEquals(Uri.fromFile(done), shadowOf(app).getNextStartedActivity().getData());
		assertEquals("pkg.c1", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(Uri.parse(urls[0]), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(urls[2], shadowOf(app).getNextStartedService().getStringExtra(StringTable.urlKey));
		assertEquals(urls[4], shadowOf(app).getNextStartedService().getStringExtra(StringTable.urlKey));
	}

	@Test
	public void resumeRestartsTheLeftDownloadFromItsBlocks() throws Exception {
		byte[] body = data(200000);
		String url = serve("/d.apk", body);
		// The server is told to cut the body after 30000 bytes, so block 1 records progress but
		// never finishes.
		server.cutAfter = 30000;
		DownloadLauncher.startDownloadThread(url, app, 1, "D", 4, "pkg.d");
		waitFor(() -> (Integer) MessageCache.queryCounts(url).getOrDefault(1, 0) > 0);
		Thread.sleep(2000); // the cut download stops, its block row stays
		server.cutAfter = 0;
		server.files.remove("/d.apk"); // a start while the server answers 404 leaves the row alone
		// The hit count is kept so the restart can be shown to make exactly one request, the 404.
		int hits = server.hits.get("/d.apk");
		DownloadLauncher.startDownloadThread(url, app, 1, "D", 4, "pkg.d");
		waitFor(() -> server.hits.get("/d.apk") == hits + 1);
		Thread.sleep(500);
		// The 404 start must leave block 1's count above zero.
		assertTrue((Integer) MessageCache.queryCounts(url).getOrDefault(1, 0) > 0);
		server.files.put("/d.apk", body);
		// Resuming level 1 records a service start, which Xvt then runs; the file is served again
		// first.
		DownloadLauncher.resumeTask(app, 1);
		Robolectric.buildService(Xvt.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		File file = new File(AppUtils.getDownloadDir(4), "d.apk");
		waitFor(() -> notified(file));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(hits + 3, (int) server.hits.get("/d.apk")); // the resume asked for the rest only
	}

	@Test
	public void progressViewsNeverGoBack() {
		String url = "http://example.invalid/p";
		ProgressBar bar = register(url);
		TextView percent = (TextView) ProgressViews.percentViews.get(url);
		// Progress goes 0, 40, then 30; the text and the bar must stay at 40 after the 30.
		for (int p : new int[] { 0, 40, 30 }) {
			// Each message has what 1 and the URL as obj, the form updateProgress reads.
			Message msg = Message.obtain(null, 1, url);
			msg.getData().putInt(StringTable.progressKey, p);
			DownloadLauncher.updateProgress(msg);
			assertEquals(p == 0 ? "0%" : "40%", percent.getText().toString());
		}
		assertEquals(40, bar.getProgress());
	}

	@Test
	public void iconIsLoadedAndCachedOrItsUrlSentBack() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Only ok is stored on the server, so missing gets a failed load.
		String ok = serve("/i.png", png.toByteArray()), missing = server.url("/none.png");
		ImageState.pendingLoads.addAll(Arrays.asList(ok, missing));
		List<Message> got = new ArrayList<>();
		// The looper recycles a message after dispatch, so each is copied before it is kept.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
		new ImageLoader().loadBitmap(ok, 5, handler);
		new ImageLoader().loadBitmap(missing, 6, handler);
		waitFor(() -> got.size() == 2);
		// The loaded bitmap is cached under the key 5 passed with it.
		assertNotNull(AppUtils.bitmapCache.get(5));
		// The XOR requires exactly one of the two messages to have what 1, and one of them must
		// carry the missing URL.
		assertTrue(got.get(0).what == 1 ^ got.get(1).what == 1);
		assertTrue(missing.equals(got.get(0).obj) || missing.equals(got.get(1).obj));
		assertTrue(ImageState.pendingLoads.isEmpty());
	}

	@Test
	public void withoutNetworkOnlyAToastShows() {
		// With no active network both starts must stop at a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String url = serve("/n.apk", data(10));
		DownloadLauncher.startDownloadThread(url, app, 1, "N", 1, "pkg.n");
		assertEquals(StringTable.noNetworkMessage, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		DownloadLauncher.startDownloadService(app, url, 1, "N", "pkg.n");
		assertEquals(StringTable.noNetworkMessage, ShadowToast.getTextOfLatestToast());
		// Neither start may record a service or send a request to the server.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(server.hits.get("/n.apk"));
	}

	@Test
	public void failedCheckRetriesOnceThenGivesUp() throws Exception {
		// An empty body is served; the test expects exactly two requests, then no more and no
		// notification.
		String url = serve("/e.apk", new byte[0]);
		DownloadLauncher.startDownloadThread(url, app, 1, "E", 5, "pkg.e");
		waitFor(() -> server.hits.getOrDefault("/e.apk", 0) == 2);
		// Sixty rounds of 100 ms give the existing comment's 6 s for a third start to show.
		for (int i = 0; i < 60; i++, Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle(); // a third start would come within 6 s
		assertEquals(2, (int) server.hits.get("/e.apk"));
		assertFalse(notified(new File(AppUtils.getDownloadDir(5), "e.apk")));
	}
}
