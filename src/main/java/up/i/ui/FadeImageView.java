/*
 * Draws a side handle bitmap scaled to 40x80 dp, whose alpha pulses because each onDraw schedules
 * another redraw.
 */
package up.i.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.strings.BitmapLoader;
import app.strings.DisplayUtil;

public class FadeImageView extends View {
	
	public int offsetX=0;
	public int offsetY=0;
	
	Bitmap bitmap;
	private int side;
	private Context context;
	private int fadeStep=5;
	private int alpha=255;
	boolean fadingOut=true;
	public FadeImageView(Context context,int side) {
		super(context);

		this.context=context;
		this.side=side;

		// A load failure, or a side other than 1 or 2, leaves bitmap null; scaleBitmap then
		// returns null and onDraw draws nothing.
		if(side==1){
			try {
				bitmap=BitmapLoader.loadBitmap(context,1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(side==2){
			try {
				bitmap=BitmapLoader.loadBitmap(context,5);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
		
		bitmap=DisplayUtil.scaleBitmap(bitmap, context, 40, 80);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint=new Paint();
		// Starting at 255, alpha falls 250, 245 ... 100, 95; at 95 it turns and rises to 255, then
		// turns again.
		if(alpha>250){
			fadingOut=true;
		}
		else if(alpha<100){
			fadingOut=false;
		}
		
		if(fadingOut){
			alpha-=fadeStep;
		}	
		else{
			alpha+=fadeStep;
		}
		
		paint.setAlpha(alpha);
		
		if(bitmap!=null){
			if(side==1){
				// Side 1 starts 3 dp left of the view's edge, side 2 starts 3 dp right of it.
				canvas.drawBitmap(bitmap, DisplayUtil.dpToPx(context, -3), offsetY, paint);
			}
			else if(side==2){
				canvas.drawBitmap(bitmap, DisplayUtil.dpToPx(context, 3), offsetY, paint); 
			}
		}
		
		// keep redrawing so the alpha keeps pulsing
		postInvalidate(); 
	}

}
