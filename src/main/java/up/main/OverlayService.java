package up.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import app.strings.AppRegistry;
import up.i.ui.FloatWindow;

/**
 * Shows the floating handle at the left edge on each start, with the panel's app list; FloatWindow
 * loads the list in the background when it is not read yet.
 */
public class OverlayService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One handle at a time: one still shown (the launcher opened the panel over it) goes first.
		FloatWindow.hideFloat();
		// With no registry yet an empty list goes in; FloatWindow fills it in the background.
		new FloatWindow(this, AppRegistry.instance!=null ? AppRegistry.instance.apps : new ArrayList(), 1).show();
		// START_STICKY: after a kill the system restarts the service, with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		FloatWindow.hideFloat();
		FloatWindow.running=false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
