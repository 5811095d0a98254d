/*
 * Handler that turns message codes into download actions; every branch reads the static
 * RecordStore.appContext, so a RecordStore must have been constructed before any message is
 * handled.
 */
package app.download;

import android.os.Handler;
import android.os.Message;

import up.main.DownloadScheduler;
import up.main.AppRuntime;
import app.strings.AppUtils;

final class MessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code -10 starts the pending downloads (DownloadScheduler.startPending); every other code
		// goes to AppRuntime.handleRequest.
		case -10:
			DownloadScheduler.getInstance(RecordStore.appContext).startPending(AppUtils.getDownloadDir(RecordStore.appContext),
					AppUtils.getTempDir(RecordStore.appContext));
			break;
		default:
			AppRuntime.getInstance().handleRequest(RecordStore.appContext, msg.what, 2);
			break;
		}

	}
}
