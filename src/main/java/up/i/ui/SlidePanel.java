/*
 * Side 1 places the strip at the left edge and side 2 at the right. The list stays hidden until
 * showList supplies items through a new AppListAdapter. Tapping the refresh icon spins it through
 * PanelClickListener, and SpinEndListener repeats the spin until setSpinning(false).
 */
package up.i.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.strings.BitmapLoader;
import app.strings.DisplayUtil;

/**
 * A side panel made of a background strip that holds a column of an app list, a divider, a refresh
 * icon and a gradient image that is added last.
 */
public class SlidePanel extends LinearLayout {
	
	/**
	 * Static, so each showList call, on any panel, replaces the adapter every caller sees.
	 */
	public static AppListAdapter listAdapter;
    private List items;
	private AppListView listView;
	private ImageView dividerView;
	private Context context;

	private ImageView refreshIcon;
	private RotateAnimation rotateAnim;
	/**
	 * Read by SpinEndListener when each rotation ends, to decide whether to start another.
	 */
	boolean spinning=true;
	private Animation.AnimationListener animationListener=new SpinEndListener(this);

	public AdapterView.OnItemClickListener itemClickListener=null;

	public SlidePanel(Context context,final int side,Handler refreshHandler) {
		super(context);
		this.context=context;
		LayoutParams paramsPanel=
		new LayoutParams(LayoutParams.FILL_PARENT,
						 LayoutParams.FILL_PARENT);

		LayoutParams paramsBg=null;
		setLayoutParams(paramsPanel);
		LinearLayout bgLayout=new LinearLayout(context);
		paramsBg=new LayoutParams(LayoutParams.FILL_PARENT,
				  LayoutParams.FILL_PARENT);
		
		
		if(side==1){
			Bitmap bmp=BitmapLoader.loadBitmap(context,3);

			if(bmp!=null){
				bgLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
			}
			
			// The margin on the far side leaves the strip 100 dp wide: on a 1080 px screen at
			// density 3.0 the margin is 780 px and the strip 300 px.
			paramsBg.rightMargin=DisplayUtil.getDisplayMetrics(context).widthPixels-DisplayUtil.dpToPx(context, 100);
			
			paramsBg.gravity=Gravity.LEFT;
		}
		else if(side==2){
			Bitmap bmp=BitmapLoader.loadBitmap(context,6);

			if(bmp!=null){
				bgLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
			}
			
			paramsBg.leftMargin=DisplayUtil.getDisplayMetrics(context).widthPixels-DisplayUtil.dpToPx(context, 100);
			paramsBg.gravity=Gravity.RIGHT;
		}
		
		addView(bgLayout, paramsBg);

		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams paramsLayout=
			new LayoutParams(LayoutParams.FILL_PARENT,
							 LayoutParams.FILL_PARENT);
		paramsLayout.topMargin = DisplayUtil.dpToPx(context,  15);
		
		
		// The inner 10 dp margin goes on the side facing the screen centre.
		if(side==1){
			paramsLayout.rightMargin = DisplayUtil.dpToPx(context,  10);
		}
		else if(side==2){
			paramsLayout.leftMargin = DisplayUtil.dpToPx(context,  10); 
		}
		
		bgLayout.addView(layout, paramsLayout);

		listView=new AppListView(context);
		// Hidden until showList sets an adapter.
		listView.setVisibility(View.GONE);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		DisplayMetrics metrics=DisplayUtil.getDisplayMetrics(context);
		DisplayUtil.pxToDp(context, metrics.widthPixels);
		// List height is the screen height in dp minus 100: 1920 px at density 3.0 is 640 dp,
		// giving 540 dp, or 1620 px.
		int heightDp=DisplayUtil.pxToDp(context, metrics.heightPixels);
		LayoutParams appListParams=new LayoutParams(DisplayUtil.dpToPx(context, 80), 
				DisplayUtil.dpToPx(context, heightDp-100));
		appListParams.gravity=Gravity.CENTER_HORIZONTAL;
		layout.addView(listView, appListParams);

		dividerView=new ImageView(context);
		dividerView.setBackgroundColor(0xff00ff00);

		LayoutParams dividerParams=new LayoutParams(DisplayUtil.dpToPx(context, 90),DisplayUtil.dpToPx(context, 1));
		layout.addView(dividerView,dividerParams);
		
		refreshIcon=new ImageView(context);

		try {
			refreshIcon.setImageBitmap(BitmapLoader.loadBitmap(context, 7));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LayoutParams refreshIconParams=new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context,50));
		refreshIconParams.gravity=Gravity.CENTER_HORIZONTAL;
		// Clicks start the spin and message refreshHandler through PanelClickListener.
		refreshIcon.setOnClickListener(new PanelClickListener(this,context, refreshHandler));
		
		layout.addView(refreshIcon,refreshIconParams);
		
		ImageView bottomGradient=new ImageView(context);
		bottomGradient.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadBitmap(context, 2)));
		LayoutParams gradientParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Added last to the column, so it fills the height left below the refresh icon.
		layout.addView(bottomGradient,gradientParams);
		
	}
	
	public void startSpin(){
		spinning=true;
	    rotateAnim = new RotateAnimation(0.0f, 720.0f,
	    refreshIcon.getWidth()/2, refreshIcon.getHeight()/2);
	    // Turns 720 degrees in 1000 ms; SpinEndListener starts a new turn each time while spinning
	    // is true.
	    rotateAnim.setDuration(1000);

	    rotateAnim.setAnimationListener(animationListener);

	    refreshIcon.startAnimation(rotateAnim);
	}

	public void showList(Context context,List apps) {
		items=apps;
		// Builds a new adapter on each call; its constructor resumes pending downloads when the
		// download queue is empty.
		listAdapter=new AppListAdapter(context, items);
		
		
		listView.setAdapter(listAdapter);
		if(itemClickListener!=null){
			listView.setOnItemClickListener(itemClickListener);
		}
		
		// Sets the listener stored by setOnItemClickListener, which may be null, so that setter
		// must run before showList to take effect.
		listView.setOnItemClickListener(itemClickListener);
		listAdapter.notifyDataSetChanged();
		listView.setVisibility(VISIBLE);		
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		this.itemClickListener=l;
	}
	
	public void setSpinning(boolean spinning){
		this.spinning=spinning;
	}
}
