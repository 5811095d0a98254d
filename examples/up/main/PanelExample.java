/*
 * Exercises the launcher panel. It mounts external storage, serves two PNG assets from a
 * FileServer, writes AppRegistry's tab-separated list file pointing at them, and builds
 * MainActivity. It polls until the list adapter holds two loaded icon keys, then prints each row's
 * label and icon. After pausing and stopping the activity, it runs the recorded service start as
 * OverlayService and prints the position and size of the TYPE_PHONE window.
 */
package up.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.strings.AppRegistry;
import testutil.FileServer;
import up.i.ui.AppViewHolder;
import up.i.ui.SlidePanel;

/**
 * Start example: writes a list file of two apps whose icons a local server serves, opens
 * MainActivity (the launcher) and prints the panel's rows, then leaves it and prints the handle's
 * window. Run: mvn -q test -Dtest=PanelExample
 */
@RunWith(RobolectricTestRunner.class)
public class PanelExample {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The list file lives under external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileServer server = new FileServer();
		server.files.put("/maps.png", app.getAssets().open("7.png").readAllBytes());
		server.files.put("/notes.png", app.getAssets().open("3.png").readAllBytes());
		// taskId, url, fileName, title, customTitle, packageName: one app a line, tab-separated
		try (FileWriter w = new FileWriter(AppRegistry.listFile())) {
			// By AppRegistry's split, the .apk URL lands in taskId, the .png URL in url, "maps" in
			// fileName and "Maps" in title. customTitle stays empty, and the empty last field
			// makes packageName null.
			w.write(server.url("/maps.apk") + "\t" + server.url("/maps.png") + "\tmaps\tMaps\t\t\n");
			// This line differs from the one above only in customTitle, which is "My notes".
			w.write(server.url("/notes.apk") + "\t" + server.url("/notes.png") + "\tnotes\tNotes\tMy notes\t\n");
		}
		System.out.println("list file: " + AppRegistry.listFile());

		ActivityController<MainActivity> panel = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup bg = (ViewGroup) ((ViewGroup) panel.get().findViewById(android.R.id.content)).getChildAt(0);
		// This walks down from the content view through nested groups to the ListView, so any
		// change to the panel's layout nesting breaks this path.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) bg.getChildAt(0)).getChildAt(0)).getChildAt(0);
		// the icons are fetched in the background; each stored one refreshes the list
		for (int i = 0; i < 50 && SlidePanel.listAdapter.loadedKeys.size() < 2; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Advancing the clock 100 ms lets the delayed list refreshes run before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("panel: " + list.getChildCount() + " rows");
		for (int i = 0; i < list.getChildCount(); i++) {
			AppViewHolder row = (AppViewHolder) list.getChildAt(i);
			// A drawable that is not a BitmapDrawable is treated as the default icon.
			Bitmap icon = row.icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) row.icon.getDrawable()).getBitmap() : null;
			System.out.println("  row " + i + ": label \"" + row.label.getText() + "\", icon "
					+ (icon == null ? "not loaded (default)" : "loaded, " + icon.getWidth() + "x" + icon.getHeight() + " #" + Integer.toHexString(icon.getPixel(0, 0))));
		}

		panel.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records startService, so the service is built from the recorded intent
		// and started by hand.
		Robolectric.buildService(OverlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
			if (p.type == WindowManager.LayoutParams.TYPE_PHONE)
				System.out.println("handle window: " + (p.gravity == Gravity.LEFT ? "left" : "right") + " edge, at height "
						+ (p.y + app.getResources().getDisplayMetrics().heightPixels / 2) + "px (y " + p.y + " from the centre), "
						+ p.width + "x" + p.height + "px, " + ((ViewGroup) v).getChildAt(0).getClass().getSimpleName());
		}
		server.stop();
	}
}
