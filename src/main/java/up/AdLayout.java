package up;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * SDK En: Basic ad layout, extended by the concrete ad layouts.
 * <p/>
 * The AdLayout behaves like a LinearLayout to which any kind of view can be added.
 */
public abstract class AdLayout extends LinearLayout 
{

	////////////////////////////////////////////////////////////////////
	// VARIABLES GLOBALES 
	////////////////////////////////////////////////////////////////////

	/** SDK En: AdProvider identifier */
	protected int adProvider;
	/** En: AdView type. */
	protected int adType;
	/** En: Position of AdView. */
	protected int adPos;

	/** En: Layout parameters */
	protected RelativeLayout.LayoutParams lParams;
	
	/** En: Theoric Width of the banner for a density of 1. */
	protected int theoricalWidth;
	/** En: Theoric Height of the banner for a density of 1. */
	protected int theoricalHeight;

	/**
	 * SDK En: true if the AdLayout is visible, false otherwise.
	 * En: Set to true when the visibility is set to VISIBLE by onShowCallback(),<br />
	 * and to false when it is set to GONE by onHideCallback().
	 */
	protected boolean visible;	
		
	/** SDK En: true if the ads or the hub is hooked to the MainLayout, false otherwise. */
	protected boolean hooked;	
	
	/** En: Margins of left  */
	protected int marginLeft;

	/** En: Margins of top */
	protected int marginTop;
	
	
	////////////////////////////////////////////////////////////////////
	// CONSTRUCTORES
	////////////////////////////////////////////////////////////////////
	
	/** SDK En: AdView default constructor. */
	public AdLayout(Context context)
	{
		this(context,null);
	}


	/** SDK En: AdView XML Inflater constructor. */
	public AdLayout(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	
	
	
	
	

	////////////////////////////////////////////////////////////////////
	// ROUTINES LIFE-CYCLE
	////////////////////////////////////////////////////////////////////	
	
	public void onStart(){}
	public void onStop(){}
	public void onPause(){}
	public void onResume(){}
	public void onCreate(){}
	public void onDestroy(){}
	@Override
	public void onConfigurationChanged(Configuration newConfig){}
	
			
	
	////////////////////////////////////////////////////////////////////
	// ROUTINES 
	////////////////////////////////////////////////////////////////////	
	
	public int getPixelWidth(){
		// Width in pixels for the current density, truncated; for example 320 at density 1.5 gives
		// 480. A width of -1 gives a negative result.
		return (int)(theoricalWidth * Core.screenDensity);
	}

	public int getPixelHeight(){
		return (int)(theoricalHeight * Core.screenDensity);
	}
	
	/**
	 * SDK En: Shows the AdLayout if it was previously hidden. If it is already visible, no action is made.
	 */
	public void show()
	{
		// Only acts on a hidden-to-visible change, so onShowCallback is not repeated while
		// visible.
		if(Config.debug) Debug.v("AdLayout.show");

		if(!visible) onShowCallback();
	}
	
	/**
	 * SDK En: Hides the AdLayout if it is visible. If it is already hidden, no action is made.
	 */ 
	public void hide()
	{
		if(Config.debug) Debug.v("AdLayout.hide");
		
		// Only acts on a visible-to-hidden change.
		if(visible) onHideCallback();
	}
	
	/**
	 * SDK En: Asks the AdLayout to refresh its ad, only if it is visible.
	 */ 	
	public void requery() 
	{
		if(Config.debug) Debug.v("AdLayout.requery");
		
		// Hidden layouts never request a new ad.
		if(visible) onRequery();
	}
	
	
	
	
	
	////////////////////////////////////////////////////////////////////
	// CALLBACKS 
	////////////////////////////////////////////////////////////////////

	/**
	 * SDK En: Called when the AdLayout changes from hidden to visible.
	 */ 
	protected void onShowCallback()
	{
		if(Config.debug) Debug.v("AdLayout.onShowCallback");
			
		// GONE and VISIBLE are paired with the visible flag; subclasses overriding these must call
		// super to keep them in step.
		this.setVisibility(View.VISIBLE);
		this.visible = true;	
	}	
	
	/**
	 * SDK En: Called when the AdLayout changes from visible to hidden.
	 */ 
	protected void onHideCallback()
	{
		if(Config.debug) Debug.v("AdLayout.onHideCallback");		

		// GONE rather than INVISIBLE, so the layout takes no space while hidden.
		this.setVisibility(View.GONE);
		this.visible = false;	
	}
	
	/**
	 * SDK En: Called by requery(). Does nothing here; subclasses may request a new ad.
	 */ 
	protected void onRequery()
	{
		if(Config.debug) Debug.v("AdLayout.onRequery");
		
	}
	

	
	
	
	
	
}
