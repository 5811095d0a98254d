/*
 * Converts between dp and pixels using the screen density, and scales bitmaps to a size given in
 * dp.
 */
package app.strings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static DisplayMetrics getDisplayMetrics(Context context){
		  return context.getResources().getDisplayMetrics();
	}
	
	   public static float getDensity(Context context) {
	        return context.getResources().getDisplayMetrics().density;
	    }

	    public static int dpToPx(Context context, float dp) {
	        // Rounds to nearest by adding 0.5 before truncating: 40 dp at density 2.0 gives 80.5,
	        // so 80 px.
	        return (int)(0.5f + getDensity(context) * dp);
	    }

	    public static int pxToDp(Context context, float px) {
	        // Same rounding the other way: 1280 px at density 2.0 gives 640.5, so 640 dp.
	        return (int)((px / getDensity(context)) + 0.5f);
	    }

	    public static Bitmap scaleBitmap(Bitmap origin, Context ctx, int newWidth, int newHeight) {
	        if (origin == null) {
	            return null;
	        }
	        int height = origin.getHeight();
	        int width = origin.getWidth();
	        // The target size is in dp: a 100x200 bitmap asked for as 40x80 dp at density 2.0
	        // becomes 80x160 px, a scale of 0.8 on both axes.
	        newWidth = dpToPx(ctx, newWidth);
	        newHeight = dpToPx(ctx, newHeight);
	        Matrix matrix = new Matrix();
	        matrix.postScale(((float)newWidth)/width,((float)newHeight)/height);
	        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	    }
}
