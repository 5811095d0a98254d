/*
 * A service that takes start intents with command extra 1. It hands their URL, title, level and
 * package extras to DownloadLauncher.startDownloadThread in mode 1. It cannot be bound.
 */
package up.u;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import up.text.StringTable;
import up.u.cache.DownloadLauncher;

/**
 * The download service: command 1 starts the URL's download thread with the intent's extras.
 */
public class Xvt extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any other command, or no intent, starts nothing.
		if (intent != null && intent.getIntExtra(StringTable.commandKey, 0) == 1) {
			DownloadLauncher.startDownloadThread(intent.getStringExtra(StringTable.urlKey), this, 1,
					intent.getStringExtra(StringTable.titleKey), intent.getIntExtra(StringTable.levelKey, 0),
					intent.getStringExtra(StringTable.packageKey));
		}
		// If the process is killed, the system does not restart this service to redo the command.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
