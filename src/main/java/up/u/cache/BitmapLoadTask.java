/*
 * Runs on a worker thread to fetch one image by url and cache it under its list position. After a
 * fixed two-second pause it removes the url from ImageState.pendingLoads and reports the outcome
 * to the handler.
 */
package up.u.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import up.text.AppUtils;
import up.u.ui.ImageState;

class BitmapLoadTask implements Runnable {
	final ImageLoader loader;
	final String url;
	final int position;
	final Handler messageHandler;
	Bitmap bitmap;

	BitmapLoadTask(ImageLoader loader, String url, int position,
			Handler messageHandler) {
		this.loader = loader;
		this.url = url;
		this.position = position;
		this.messageHandler = messageHandler;
		this.bitmap = null;
	}

	@Override
	public void run() {
		try {
			bitmap = AppUtils.loadBitmap(url);
			// A null result gets one more attempt, and a bitmap from that second attempt is not
			// passed to cacheBitmap.
			if (bitmap == null) {
				bitmap = AppUtils.loadBitmap(url);
			} else {
				AppUtils.cacheBitmap(position, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ImageState.pendingLoads.remove(url);
		// Success sends what 1 with no payload. Failure sends a plain Message, whose what is 0,
		// with the url in obj.
		if (messageHandler != null) {
			if (bitmap != null) {
				messageHandler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.obj = url;
				messageHandler.sendMessage(msg);
			}
		}
	}
	
}
