/*
 * Drives the up.u.cache engine the way a list would. It fakes a connected Wi-Fi network that has a
 * type name, serves two random files, and registers a progress bar, a percent label and an action
 * view per URL in ProgressViews. Each item is clicked through DownloadLauncher, and the Xvt start
 * that the click records is run by hand. A loop then idles the main looper every 100 ms and prints
 * the percent line whenever it changes, until both bars are hidden and both files exist. At the
 * end the stored bytes are checked against the served ones.
 */
package up.u;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import testutil.FileServer;
import up.text.AppUtils;
import up.u.cache.DownloadLauncher;
import up.u.model.AppConfig;
import up.u.text.ProgressViews;

/**
 * Start of the up.u.cache engine: the caller's list part. Two files on a loopback server, a row of
 * views per URL, a click on each, then the progress and the stored files.
 * Run: mvn -q test -Dtest=CacheEngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class CacheEngineExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's network has no type name; a device reports one.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		FileServer server = new FileServer();
		List items = new ArrayList();
		String[] names = { "first.apk", "second.apk" };
		for (int i = 0; i < names.length; i++) {
			// For i = 0 the body is 60000 bytes, and for i = 1 it is 100000 bytes.
			byte[] body = new byte[60000 + i * 40000];
			new Random(i).nextBytes(body);
			server.files.put("/" + names[i], body);
			AppConfig item = new AppConfig();
			item.url = server.url("/" + names[i]);
			item.icon = "example.app" + i;
			item.level = 1;
			item.message = names[i];
			items.add(item);
			// The views start GONE. The loop below counts a VISIBLE bar as a running download.
			ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
			bar.setVisibility(View.GONE);
			TextView percent = new TextView(app);
			percent.setVisibility(View.GONE);
			// All three maps are keyed by the item's URL, so the views must be in place before the
			// click.
			ProgressViews.progressBars.put(item.url, bar);
			ProgressViews.percentViews.put(item.url, percent);
			ProgressViews.actionViews.put(item.url, new TextView(app));
		}
		DownloadLauncher launcher = new DownloadLauncher();
		for (int i = 0; i < items.size(); i++) {
			launcher.onItemClicked(i, app, items);
			// Robolectric only records startService: run the recorded Xvt start.
			Intent start = shadowOf(app).getNextStartedService();
			// Each start gets its own startId, 1 and then 2.
			Robolectric.buildService(Xvt.class, start).create().startCommand(0, i + 1);
		}
		File[] files = { new File(AppUtils.getDownloadDir(1), names[0]), new File(AppUtils.getDownloadDir(1), names[1]) };
		String last = "";
		// The wait is bounded to 600 rounds of at least 100 ms each. After that the assertions
		// below run whatever the state.
		for (int t = 0; t < 600; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			String line = "";
			boolean running = false;
			for (int i = 0; i < names.length; i++) {
				String url = ((AppConfig) items.get(i)).url;
				// The line counts as running if either bar is visible.
				running |= ((View) ProgressViews.progressBars.get(url)).getVisibility() == View.VISIBLE;
				line += names[i] + " " + ((TextView) ProgressViews.percentViews.get(url)).getText() + "   ";
			}
			if (!line.equals(last))
				System.out.println(line);
			last = line;
			// The loop stops only once no bar is visible and both target files exist.
			if (!running && files[0].exists() && files[1].exists())
				break;
			Thread.sleep(100);
		}
		Thread.sleep(1000); // the engine checks the file and posts its notification after the rename
		for (int i = 0; i < names.length; i++) {
			// The assertion fails the test if a stored file is shorter than the served one or
			// differs in any byte.
			assertArrayEquals(server.files.get("/" + names[i]), Files.readAllBytes(files[i].toPath()));
			System.out.println("stored " + files[i] + " (" + files[i].length() + " bytes, equal to the served file)");
		}
		server.stop();
	}
}
