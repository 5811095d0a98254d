/*
 * Handler that, on message code 0, starts the overlay service through the class
 * AppUtils.getServiceClass returns and marks the float window as running; other codes are ignored.
 */
package app.strings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import up.main.OverlayService;
import up.i.ui.FloatWindow;

final class StartServiceHandler extends Handler {
	
	final Context appContext;

	StartServiceHandler(Context context) {

		appContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Intent intent = new Intent(appContext, AppUtils.getServiceClass(appContext, 
					OverlayService.class));
			appContext.startService(intent);
			FloatWindow.running = true;
			break;
		default:
			break;
		}
		
	}
}
