package app.download;

import android.os.Handler;
import android.os.Message;

import app.main.Dispatcher;
import app.main.Notifier;
import app.text2.AppUtils;

/**
 * Runs on the thread whose looper created the static handler in RecordStore.
 */
final class MessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code -10 triggers a dispatch for the current label; every other code is passed on to the
		// notifier.
		case -10:
			Dispatcher.getInstance(RecordStore.appContext).dispatch(AppUtils.getCurrentMyLabel(RecordStore.appContext),
					AppUtils.getCurrentLabelItemId(RecordStore.appContext));
			break;
		default:
			Notifier.getInstance().show(RecordStore.appContext, msg.what, 2);
			break;
		}

	}
}
