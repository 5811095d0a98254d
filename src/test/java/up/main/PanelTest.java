/*
 * Opens the panel activity over a list file written by the test and checks its rows, icons,
 * refresh button, item clicks and closing. Each line names an APK and an icon on a local
 * FileServer, so downloads and icon loads make real HTTP requests. Their results reach the views
 * only when the main looper is idled. open() finds views by their position in the activity's
 * hierarchy, so those indexes follow the panel's layout.
 */
package up.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.download.task.ChunkDownloader;
import app.download.task.DownloadDatabase;
import app.strings.AppRegistry;
import app.strings.StringConstants;
import testutil.FileServer;
import up.i.ui.AppViewHolder;
import up.i.ui.SlidePanel;

/** The panel, opened as the launcher opens it, with a list file of two apps. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FileServer server;
	private ActivityController<MainActivity> panel;
	private ListView list;
	private View refresh;
	private ViewGroup column;

	@Before
	public void listFile() throws Exception {
		// Storage is reported as mounted before anything reads the list file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new FileServer();
		server.files.put("/maps.png", app.getAssets().open("7.png").readAllBytes());
		server.files.put("/notes.png", app.getAssets().open("3.png").readAllBytes());
		write("maps\tMaps\t\t", "notes\tNotes\tMy notes\tcom.notes");
		// The registry instance is static; clearing it makes the panel read the file just written.
		AppRegistry.instance = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void opensRowsWithDownloadedIconAndLabel() throws Exception {
		open();
		// Polls in real time, with the main looper idled between sleeps. Afterwards, 100 ms more
		// of looper time pass before the rows are checked.
		waitFor(() -> SlidePanel.listAdapter.loadedKeys.size() == 2); // both stored and told
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, list.getChildCount());
		assertEquals("Maps", row(0).label.getText().toString());
		// The second line's custom title replaces its title; the first line has none, so its title
		// shows.
		assertEquals("My notes", row(1).label.getText().toString());
		assertEquals(0xfff0c828, icon(0).getPixel(0, 0));
		assertEquals(0xff28783c, icon(1).getPixel(0, 0));
		// The maps icon is requested exactly once.
		assertEquals(1, (int) server.hits.get("/maps.png"));
		View gradient = column.getChildAt(3); // below the refresh icon
		assertTrue(gradient.getWidth() > 0 && gradient.getHeight() > 0);
	}

	@Test
	public void labelIsDownloadingTextWhileDatabaseHoldsTask() {
		new DownloadDatabase(app);
		// A saved segment row for the notes APK makes that row show the downloading text instead
		// of its title, while the maps row is unaffected.
		DownloadDatabase.insertSegments(server.url("/notes.apk"), "notes", Collections.singletonMap(0, 0), 1, "Notes");
		open();
		assertEquals("Maps", row(0).label.getText().toString());
		assertEquals(StringConstants.stringConstant78, row(1).label.getText().toString());
	}

	@Test
	public void refreshWithNetworkSpinsAndReadsListAgain() throws Exception {
		open();
		write("maps\tMaps\t\t", "notes\tNotes\t\t", "clock\tClock\t\t");
		int[] at = new int[2];
		refresh.getLocationInWindow(at);
		// The refresh button must lie within the screen height.
		assertTrue(at[1] + refresh.getHeight() <= app.getResources().getDisplayMetrics().heightPixels);
		refresh.performClick();
		assertNotNull(refresh.getAnimation());
		// bounded: a spin that is never stopped restarts at each frame's end
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The rewritten file's three apps replace the two, and the spin has stopped once reading
		// ends.
		assertEquals(3, list.getAdapter().getCount());
		assertNull(refresh.getAnimation());
	}

	@Test
	public void refreshWithoutNetworkShowsTipAndDoesNotSpin() throws Exception {
		// With no active network, the refresh shows the tip toast and skips the spin.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		refresh.performClick();
		assertEquals(StringConstants.networkTip, ShadowToast.getTextOfLatestToast());
		assertNull(refresh.getAnimation());
	}

	@Test
	public void itemClickOpensInstalledAppElseStartsDownload() throws Exception {
		ComponentName notes = new ComponentName("com.notes", "com.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity in com.notes makes notes count as installed, so clicking its row
		// opens it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
		open();
		list.performItemClick(row(1), 1, 1);
		assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
		server.files.put("/maps.apk", new byte[3000]);
		list.performItemClick(row(0), 0, 0);
		// maps has no launcher activity, so the click starts downloading its APK. The label
		// registered for that URL in ChunkDownloader is the row's own label.
		waitFor(() -> server.hits.containsKey("/maps.apk"));
		assertEquals(row(0).label, ChunkDownloader.progressLabels.get(server.url("/maps.apk")));
	}

	@Test
	public void lineWithEmptyTaskIdShowsRowAndClickDoesNotCrash() throws Exception {
		try (FileWriter w = new FileWriter(AppRegistry.listFile())) {
			// The first field, the APK URL, is empty here; the row still shows, and the click must
			// not throw.
			w.write("\t" + server.url("/maps.png") + "\tmaps\tMaps\t\t\n");
		}
		open();
		assertEquals("Maps", row(0).label.getText().toString());
		list.performItemClick(row(0), 0, 0);
		idle();
	}

	@Test
	public void closeBringsHandleBack() {
		open();
		// Pausing and stopping the panel starts OverlayService again, which brings the handle
		// back.
		panel.pause().stop();
		idle();
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void open() {
		panel = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup bg = (ViewGroup) ((ViewGroup) panel.get().findViewById(android.R.id.content)).getChildAt(0);
		// The list is the column's first child, the refresh button its third and the gradient its
		// fourth.
		column = (ViewGroup) ((ViewGroup) bg.getChildAt(0)).getChildAt(0);
		list = (ListView) column.getChildAt(0);
		refresh = column.getChildAt(2);
	}

	/** One app a line: taskId and url are the server's name.apk and name.png, then fileName, title, customTitle, packageName. */
	private void write(String... apps) throws Exception {
		try (FileWriter w = new FileWriter(AppRegistry.listFile())) {
			for (String a : apps) {
				String name = a.substring(0, a.indexOf('\t'));
				// Each line is prefixed with the apk and png URLs for its name, the text up to the
				// first tab.
				w.write(server.url("/" + name + ".apk") + "\t" + server.url("/" + name + ".png") + "\t" + a + "\n");
			}
		}
	}

	private AppViewHolder row(int i) {
		return (AppViewHolder) list.getChildAt(i);
	}

	/** The row's icon when it is a stored one, else null. */
	private Bitmap icon(int i) {
		Drawable d = row(i).icon.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 50 rounds of 100 ms, about 5 s, idling the main looper each round so posted
		// results run; the final assert fails on timeout.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
