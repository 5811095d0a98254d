package up.i.strings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Reads a stored icon.
 */
public class DrawableLoader {

	/**
	 * The icon at path as a Drawable, or null when it can't be read.
	 */
	public static Drawable loadDrawable(Context context, String path) {
		// decodeFile returns null for a missing or undecodable file, and that null becomes the
		// result.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getPath());
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
