/*
 * Holds one provider-specific AdLayout, chosen by a provider number, and relays visibility,
 * requery and life-cycle calls to it. Both constructors pick the child with the same switch and
 * add it with wrap-content parameters. show() and hide() set the child's visible flag, then go
 * through the base class. The base class calls onShowCallback or onHideCallback, which update the
 * hub first and then the child. Most life-cycle methods run the hub first and then the child;
 * onDestroy runs the child first.
 */
package up;

import android.content.res.Configuration;
import android.widget.LinearLayout;

/**
 * SDK En: AdLayout that creates the AdLayout matching the ad provider and forwards<br />
 * life-cycle events and callbacks to it. The created AdLayout can be accessed by getAdLayout().
 */
public final class AdLayoutHub extends AdLayout
{


	////////////////////////////////////////////////////////////////////
	// VARIABLES GLOBALES 
	////////////////////////////////////////////////////////////////////

	/** SDK En: The AdLayout created for the ad provider. */
	private AdLayout adLayout;
	

	
	
	
	////////////////////////////////////////////////////////////////////
	// CONSTRUCTEURS  
	////////////////////////////////////////////////////////////////////	
	
	/**
	 * SDK En: Creates the AdLayoutHub with an ad position.
	 */
	public AdLayoutHub(String unitkey, int adprovider, int adtype, int adpos) 
	{
		super(Core.activity);

		// In debug builds the stored adProvider becomes 1. The switch below reads the parameter,
		// so the child type still follows the caller's value.
		adProvider = Config.debug? 1 :  adprovider;
		adType = adtype;
		adPos = adpos;
		
		// Provider 2 gives AdMob and 3 gives MoPub. Any other value, for example 5, falls to the
		// default and gives the debug layout.
		switch(adprovider)
		{

		case 2:
			if(Config.debug) Debug.v("AdLayoutHub > Using AdMobMediation");
			adLayout = new AdLayoutAdMobMediation(unitkey,adtype,adpos);
			break;
			
		case 3:
			if(Config.debug) Debug.v("AdLayoutHub > Using MoPub");
			adLayout = new  AdLayoutMoPub(unitkey,adtype,adpos);
			break;
		
		default:
			if(Config.debug) Debug.v("AdLayoutHub > Using Debug");
			adLayout =  new AdLayoutDebug(unitkey,adtype,adpos);
			break;			
		}

		// add the ads to the view			
		if(adLayout!=null)
		{
			// The child view starts VISIBLE, so whether it shows depends on the hub's own
			// setVisibility in onShowCallback and onHideCallback.
			adLayout.setVisibility(VISIBLE);
			addView(adLayout,createLayoutParamsWW());
		}

	}



	/**
	 * SDK En: Creates the AdLayoutHub with left and top margins.
	 */
	public AdLayoutHub(String unitkey, int adprovider, int adtype, int left, int top) 
	{
		super(Core.activity);

		adProvider = Config.debug? 1 :  adprovider;
		adType = adtype;
		// There is no named position here; placement comes from the left and top margins given to
		// the child.
		adPos = 0;

		switch(adprovider)
		{

		case 2:
			if(Config.debug) Debug.v("AdLayoutHub > Using AdMobMediation");
			adLayout = new AdLayoutAdMobMediation(unitkey,adtype,left,top);
			break;

		case 3:
			if(Config.debug) Debug.v("AdLayoutHub > Using MoPub");
			adLayout = new  AdLayoutMoPub(unitkey,adtype,left,top);
			break;

		default:
			if(Config.debug) Debug.v("AdLayoutHub > Using Debug");
			adLayout =  new AdLayoutDebug(unitkey,adtype,left,top);
			break;			
		}

		if(adLayout!=null)
		{
			adLayout.setVisibility(VISIBLE);
			addView(adLayout,createLayoutParamsWW());
		}
	}



	/**
	 * Each call builds a new params object, so no two views share one.
	 */
	private static final LinearLayout.LayoutParams createLayoutParamsWW()
	{
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}




	
	////////////////////////////////////////////////////////////////////
	// ROUTINES PUBLIC 
	////////////////////////////////////////////////////////////////////	
	
	/**
	 * SDK En: Returns the current AdLayout.
	 */
	public AdLayout getAdLayout()
	{
		if(Config.debug) Debug.v("AdLayoutHub.getAdLayout");

		// The child is set only in the constructors and never replaced afterwards.
		return adLayout;
	}
	
	
	
	

	

	////////////////////////////////////////////////////////////////////
	// ROUTINES VOLATIL LIFE CYCLE
	////////////////////////////////////////////////////////////////////

	/** En: Forwards the life-cycle events to the underlying AdLayout. */
	@Override
	public void onCreate()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onCreate");

		super.onCreate();
		if(adLayout!=null) adLayout.onCreate();
	}

	@Override
	public void onDestroy()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onDestroy");
		
		// The child is torn down before the hub, the reverse of the other life-cycle methods.
		if(adLayout!=null) adLayout.onDestroy();
		super.onDestroy();
	}


	@Override
	public void onStart()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onStart");

		super.onStart();
		if(adLayout!=null) adLayout.onStart();
	}

	@Override
	public void onStop()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onStop");

		super.onStop();
		if(adLayout!=null) adLayout.onStop();
	}


	@Override
	public void onPause()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onPause");

		super.onPause();
		if(adLayout!=null) adLayout.onPause();
	}

	@Override
	public void onResume()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onResume");

		super.onResume();
		if(adLayout!=null) adLayout.onResume();
	}


	@Override
	public void show()
	{
		// The flag is set before super.show(), so it is also correct when the hub was already
		// visible and no callback runs. This matters for children such as the AdMob layout, whose
		// onResume checks its own visible flag.
		if(adLayout!=null) adLayout.visible = true;
		super.show();
	}

	@Override
	public void hide()
	{
		// The flag is cleared even if the hub was already hidden, so a later child onResume sends
		// no request.
		if(adLayout!=null) adLayout.visible = false;
		super.hide();
	}





	////////////////////////////////////////////////////////////////////
	// CALLBACKS
	////////////////////////////////////////////////////////////////////

	// Callbacks
	@Override
	protected void onShowCallback()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onShowCallback");
		
		super.onShowCallback();
		// The hub becomes VISIBLE first, then the child shows itself; the AdMob child also
		// requests an ad at this point.
		if(adLayout!=null) adLayout.onShowCallback();
	}

	@Override
	protected void onHideCallback()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onHideCallback");

		super.onHideCallback();
		if(adLayout!=null) adLayout.onHideCallback();
	}

	@Override
	protected void onRequery()
	{
		if(Config.debug) Debug.v("AdLayoutHub.onRequery");

		super.onRequery();
		// This is reached only when the hub is visible, because requery() checks the hub's flag
		// before calling onRequery.
		if(adLayout!=null) adLayout.onRequery();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(Config.debug) Debug.v("AdLayoutHub.OnConfigurationChanged");

		super.onConfigurationChanged(newConfig);
		if(adLayout!=null) adLayout.onConfigurationChanged(newConfig);
	}



}
