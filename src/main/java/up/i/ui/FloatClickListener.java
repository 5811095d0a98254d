/*
 * Routes clicks by the Integer tag of the clicked view: 1 and 2 come from the menu's buttons, 9
 * from the floating handle.
 */
package up.i.ui;

import android.content.Intent;
import android.view.View;

import up.main.MainActivity;
import up.main.OverlayService;
import app.strings.AppUtils;

public class FloatClickListener implements View.OnClickListener {
	
	final FloatWindow owner;
	public FloatClickListener(FloatWindow window){
		this.owner=window;
	}

	@Override
	public void onClick(View view) {
		// Every view using this listener needs an Integer tag; without one, unboxing throws.
		int clickWhat=((Integer)view.getTag()).intValue();

		switch (clickWhat) {
		case 1:
			FloatWindow.windowManager.removeView(owner.menuView);
			FloatWindow.appContext.stopService(new Intent(FloatWindow.appContext, AppUtils.getServiceClass(FloatWindow.appContext,
					OverlayService.class)));
			break;
		case 2:

			FloatWindow.windowManager.removeView(owner.menuView);
			// Rebuilds the handle on the same side and attaches it once the menu is gone.
			owner.createFloatView(FloatWindow.appContext,owner.side);
			owner.show();
			break;
		case 9:
			if(FloatWindow.windowManager!=null){
				try{
					// The handle may already be detached, so a failed removal is ignored.
					FloatWindow.windowManager.removeView(FloatWindow.floatLayout);
				}catch(Exception e){
					
				}
				
				Intent intent=new Intent(FloatWindow.appContext, AppUtils.getActivityClass(MainActivity.class,FloatWindow.appContext));
				intent.putExtra("l", owner.side);
				// Required because the activity is started from an application context, not from
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				FloatWindow.appContext.startActivity(intent);	
				owner.hideWhenIdle=false;
			}
			break;
		default:
			break;
		}

	}	
}
