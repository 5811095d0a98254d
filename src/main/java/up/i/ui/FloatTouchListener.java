/*
 * Drags the floating handle vertically, saves where it is dropped, and turns a still long press
 * into the menu. The draggable flag is set by a runnable posted 100 ms after a press and cleared
 * 100 ms after release. Returning false lets the view's click listener still receive the events.
 */
package up.i.ui;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.strings.AppUtils;
import app.strings.DisplayUtil;

class FloatTouchListener implements View.OnTouchListener {
	final FloatWindow owner;
	DisplayMetrics dm;
	int height;
  FloatTouchListener(FloatWindow window){
	  this.owner=window;
	  dm=DisplayUtil.getDisplayMetrics(FloatWindow.appContext);
	  height=dm.heightPixels;
  }
  
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int touchY=(int)event.getRawY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.downRawX = event.getRawX();
			owner.downRawY = event.getRawY();
			
			owner.moveDistance=0;
			owner.startY=event.getY();
			owner.pressTime=System.currentTimeMillis();
			new Handler().postDelayed(new EnableDragRunnable(FloatTouchListener.this), 100);

			break;
		case MotionEvent.ACTION_UP:
			
			// Zero means no press is in progress, so the long-press test in ACTION_MOVE cannot
			// fire after release.
			owner.pressTime=0;
			
			// store the dragged position if it stayed within the screen margins
			if(owner.draggable&&owner.rawY<=(height-DisplayUtil.dpToPx(FloatWindow.appContext, owner.edgeMargin))&&owner.rawY>=DisplayUtil.dpToPx(FloatWindow.appContext, owner.edgeMargin)){
				
				AppUtils.saveFloatPosition(FloatWindow.appContext, 0, (int)owner.rawY);
			}

			new Handler().postDelayed(new DisableDragRunnable(FloatTouchListener.this),100);


			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored outside a band edgeMargin dp from the top and bottom: with 65 dp,
			// density 2.0 and height 1920 px, touchY must lie between 130 and 1790.
			if(touchY<=(height-DisplayUtil.dpToPx(FloatWindow.appContext, owner.edgeMargin))&&touchY>=DisplayUtil.dpToPx(FloatWindow.appContext, owner.edgeMargin)){
				
				if(Math.abs(event.getY()-owner.startY)>owner.moveDistance){
					owner.moveDistance=Math.abs(event.getY()-owner.startY);
				}
				
				// Held more than longPressDelay ms (1000) while the finger stayed within 10 px
				// opens the menu.
				if(owner.pressTime!=0&&(System.currentTimeMillis()-owner.pressTime)>owner.longPressDelay&&owner.moveDistance<10){
					owner.switchToMenu();
				}
				
				owner.rawX=event.getRawX();
				owner.rawY=event.getRawY();
				
				int xOffset=(int) (owner.rawX-owner.downRawX);
				int yOffset=(int) (owner.rawY-owner.downRawY);
				
				if(owner.draggable){
					
					int centerY=height/2;

					// Window y counts from the screen centre, as in createFloatView: rawY 1200 on
					// a 1920 px screen gives y 240.
					owner.layoutParams.y=(int) (owner.rawY-centerY);
					// The window moves only after the finger is more than 10 px from the press
					// point.
					if(FloatWindow.floatLayout!=null&&Math.abs(yOffset)>10){
						try {
							FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, owner.layoutParams);
						} catch (Exception e) {
							e.printStackTrace();
						}							
					}		
				}
				
			}	
			
			break;
		}
		return false;
	}
  
}
