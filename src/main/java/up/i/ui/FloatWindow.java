/*
 * Manages the floating handle window and the menu that replaces it. The constructor stores the
 * application context in static fields shared with the listeners, starts registry setup on a
 * background thread and builds the handle, which appears only when show is called.
 * FloatTouchListener writes the touch fields here and calls switchToMenu; FloatClickListener
 * removes the handle or menu and rebuilds it or opens the main activity.
 */
package up.i.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.List;

import up.main.SessionManager;
import app.strings.AppUtils;
import app.strings.DisplayUtil;
import app.strings.StringConstants;

public class FloatWindow{

	public static List pageList;
	static Context appContext;
	
	static AbsoluteLayout floatLayout;
	
	WindowManager.LayoutParams layoutParams;
	
	public static boolean running=false;
	FloatMenu menuView;
	
	static WindowManager windowManager;
	
	private FadeImageView floatView;
	
	/**
	 * Distance in dp from the top and bottom screen edges within which dragging is allowed.
	 */
	int edgeMargin=65;
	float rawX;
	float rawY;
	float downRawX;
	float downRawY;
	/**
	 * Cleared when the handle is tapped to open the main activity; after that, hideView leaves the
	 * layout visible.
	 */
	boolean hideWhenIdle=true;
	boolean draggable=false;
	int side;
	private static boolean shown=false;
	
	private AbsoluteLayout.LayoutParams floatLayoutParams;
	private FloatClickListener menuListener=null;
	int longPressDelay=1000;
	/**
	 * Start time of the current press in ms, or 0 when none is in progress.
	 */
	long pressTime=0;
	float startY=0;
	float moveDistance=0;
	public FloatWindow(Context context,List allPageList,int side) {
		appContext=context.getApplicationContext();
		pageList=allPageList;
		this.side=side;

		startInitThread(context);
		
		createFloatView(context,side);
	}

	/**
	 * Removing a view that is not attached throws. The exception is swallowed; the session is
	 * saved before the removal, so it is saved either way.
	 */
	public static void hideFloat(){
		try {
			if(windowManager!=null&&floatLayout!=null){
				SessionManager.getInstance(appContext).save(AppUtils.getSessionId(appContext), AppUtils.getSessionData(appContext));
				windowManager.removeView(floatLayout);
			}
		} catch (Exception e) {
		}
	}
	private void startInitThread(Context context){
		
		new Thread(new InitRunnable(this,context)).start();
	}
	
	final void createFloatView(Context context,int side) {

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		menuListener=new FloatClickListener(this);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		DisplayMetrics dm=DisplayUtil.getDisplayMetrics(context);
		int height=dm.heightPixels;
		int width=dm.widthPixels;
		
		int[] xyCoord=AppUtils.getFloatPosition(context);
		
		// no position stored yet: store the current one
		SharedPreferences sp=context.getSharedPreferences(StringConstants.stringConstant133,Context.MODE_PRIVATE);
		int storedY=sp.getInt(StringConstants.stringConstant134,-666);
		// -666 is the default returned when the key is absent.
		if(storedY==-666){
			AppUtils.saveFloatPosition(context, 0,xyCoord[1]);
		}

		layoutParams.x = xyCoord[0];
		// Window y counts from the screen centre: a saved y of 400 on a 1920 px screen gives -560.
		layoutParams.y = xyCoord[1]-height/2;
		
		if(side==1){
			layoutParams.gravity=Gravity.LEFT;
		}
		else if(side==2){
			layoutParams.gravity=Gravity.RIGHT;
		}

		// 40x80 dp matches the size FadeImageView scales its bitmap to.
		layoutParams.width = DisplayUtil.dpToPx(context, 40);
		layoutParams.height = DisplayUtil.dpToPx(context, 80);
		floatView=new FadeImageView(context, side);
		floatView.setOnTouchListener(new FloatTouchListener(this));
		floatView.setOnClickListener(menuListener);
		// Tag 9 makes FloatClickListener treat a tap on the handle as a request to open the main
		// activity.
		floatView.setTag(9);
		
		floatLayout=new AbsoluteLayout(context);		
		floatLayoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 80), 0, 0);
		
		floatLayout.addView(floatView,floatLayoutParams);
	}
	
	public void show(){

		if(floatView!=null){
			// Adding a view that is already attached throws, so show must follow a fresh
			// createFloatView or a removal; shown is set even when nothing was added.
			windowManager.addView(floatLayout, layoutParams);
		}

		shown=true;
	}
	
	public void hideView(){

		if(hideWhenIdle&&floatView!=null){

			floatLayout.setVisibility(View.GONE);
		}
		
		shown=false;
	}
	
	public void switchToMenu(){
		// Reuses the handle's params object, so its position is overwritten; the restart action
		// gets new params through createFloatView.
		WindowManager.LayoutParams paramsFloatView=layoutParams;

		windowManager.removeView(floatLayout);
		
		paramsFloatView.x=0;
		
		paramsFloatView.y=0;
		paramsFloatView.width=DisplayUtil.dpToPx(appContext, 200);
		paramsFloatView.height=DisplayUtil.dpToPx(appContext, 200);
		paramsFloatView.gravity=Gravity.CENTER;
		menuView=new FloatMenu(appContext);
		menuView.setClickListener(menuListener);

		windowManager.addView(menuView, paramsFloatView);
	}
}
