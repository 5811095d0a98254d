/*
 * Starts one BitmapLoadTask thread per call; a null url starts nothing.
 */
package up.u.cache;

import android.os.Handler;

public class ImageLoader {
	public void loadBitmap(String url,int position,Handler messageHandler) {
		if(url!=null){	
			new Thread(new BitmapLoadTask(this, url, position, messageHandler)).start();
		}
	}
	
}
