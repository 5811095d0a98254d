package app.strings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The art by number, from the assets n.png: 1 and 5 the handle for the left and right side, 2 the
 * panel's bottom gradient, 3 and 6 the panel backgrounds left and right, 7 the refresh icon.
 */
public class BitmapLoader {

	/**
	 * Null when the asset is missing or cannot be read or decoded.
	 */
	public static Bitmap loadBitmap(Context context, int n) {
		try {
			InputStream in = context.getAssets().open(n + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
