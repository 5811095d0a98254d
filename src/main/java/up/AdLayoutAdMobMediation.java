package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * SDK En: AdMob (Google Mobile Ads) banner implementation of AdLayout.
 */
public final class AdLayoutAdMobMediation extends AdLayout{


	////////////////////////////////////////////////////////////////////
	// VARIABLES GLOBALES 
	////////////////////////////////////////////////////////////////////	
	
	/** En: AdMob ad unit identifier. */
	private String adBannerId;
	
	/** En: AdMob banner view. */
	private AdView adView;

	/** En: Layout parameters of the AdView. */
	private LinearLayout.LayoutParams params;



	////////////////////////////////////////////////////////////////////
	// CONSTRUCTEURS  
	////////////////////////////////////////////////////////////////////	
	
	/** En: Creates the layout with an ad position. */
	public AdLayoutAdMobMediation(String unitkey, int adtype, int adpos) 
	{
		super(Core.activity);

		if(Config.debug) Debug.v("AdMobMediationLayout.createView");
		
		// View settings
		this.setBackgroundColor(Color.TRANSPARENT);
		// Sets adPos only; this constructor leaves margins at 0, so sendRequest adds no margins.
		this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		this.adPos = adpos;
		this.adType = adtype;
		this.adBannerId = unitkey;
		
		// Create and add 
		this.createAdView(adtype);		
		// createAdView must run first because it sets adView and params.
		this.addView(adView, params);

	}


	/** En: Creates the layout with left and top margins. */
	public AdLayoutAdMobMediation(String unitkey, int adtype, int left, int top) 
	{
		super(Core.activity);

		if(Config.debug) Debug.v("AdMobMediationLayout.createView");

		// View settings
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		this.adType = adtype;
		this.adBannerId = unitkey;
		
		// Create and add 
		this.createAdView(adtype);
		// Stored after creation and applied to params only when sendRequest runs.
		this.marginLeft = left;
		this.marginTop = top;	
		this.addView(adView, params);

	}


	/**
	 * SDK En: Creates the AdView matching the ad type; also used to recreate it after a configuration change.
	 */
	private void createAdView(int adType)
	{
	
		// AD BANNER
		if(adType == AdType.BANNER)
		{
			// Width and height are in density-independent units; getPixelWidth scales them.
			this.theoricalWidth = 320;
			this.theoricalHeight = 50;
			this.params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.adView = new AdView(this.getContext());
			this.adView.setAdSize(AdSize.BANNER);
			this.adView.setAdUnitId(adBannerId);					
		}
		// AD RECTANGLE
		else if(adType == AdType.SQUARE)
		{
			this.theoricalWidth = 300;
			this.theoricalHeight = 250;
			this.params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.adView = new AdView(this.getContext());
			this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			this.adView.setAdUnitId(adBannerId);					
		}
		// AD LEADERBOARD
		else if(adType == AdType.LEADERBOARD)
		{
			this.theoricalWidth = 728;
			this.theoricalHeight = 90;
			this.params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.adView = new AdView(this.getContext());
			this.adView.setAdSize(AdSize.LEADERBOARD);
			this.adView.setAdUnitId(adBannerId);
		}
		// AD FULL BANNER
		else if(adType == AdType.LARGEBANNER)
		{
			this.theoricalWidth = 468;
			this.theoricalHeight = 60;
			this.params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.adView = new AdView(this.getContext());
			this.adView.setAdSize(AdSize.FULL_BANNER);
			this.adView.setAdUnitId(adBannerId);
		}
		// SMART BANNER
		else if(adType == AdType.SMARTBANNER)
		{
			// Smart banners have no fixed size, so -1 marks an unknown size and getPixelWidth or
			// getPixelHeight return negative values.
			this.theoricalWidth = -1;
			this.theoricalHeight = -1;
			this.params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.adView = new AdView(this.getContext());
			this.adView.setAdSize(AdSize.SMART_BANNER);
			this.adView.setAdUnitId(adBannerId);
		}
		else
		{
			// Only types 1 to 5 are accepted; any other value fails construction.
			throw new RuntimeException("Bad AdType : "+adType);
		}
		
		// Applied to every created AdView, including ones recreated after a configuration change.
		FeaturesWrapper.getInstance().setLayerTypeSoftware(adView);
		
	}





	
	////////////////////////////////////////////////////////////////////
	// ROUTINES VOLATILES 
	////////////////////////////////////////////////////////////////////	

	/** En: Removes the AdView from this layout. */
	@Override
	public void onPause() 
	{	
		if(Config.debug) Debug.v("AdMobMediationLayout.onPause");
		
		// Only detaches the view; onResume requests and adds it back when the layout is visible.
		this.deleteAllView();
	}

	/** En: Requests a new ad if the layout is visible. */
	@Override
	public void onResume()
	{
		if(Config.debug) Debug.v("AdMobMediationLayout.onResume");

		if(visible)	this.sendRequest();
	}

	/** En: Removes and destroys the AdView. */
	@Override
	public void onDestroy() 
	{
		if(Config.debug) Debug.v("AdMobMediationLayout.onDestroy");
	
		this.deleteAllView();
		// Called after detaching; adView is assumed non-null here.
		this.adView.destroy();
	}

	/** En: Recreates the AdView and requests a new ad for smart banners. */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(Config.debug) Debug.v("AdMobMediationLayout.onConfigurationChanged");
		
		// Only SmartBannerAd adapt to screen
		if(this.adType == AdType.SMARTBANNER)	
		{
			// The existing view is removed and destroyed before a new one is built for the new
			// screen size.
			this.removeAllViews();
			this.adView.destroy();
			this.adView = null;
			this.createAdView(adType);
			// Sends a request even when the layout is hidden.
			this.sendRequest();
		}
	}


	
	
	
	
	////////////////////////////////////////////////////////////////////
	// ROUTINES 
	////////////////////////////////////////////////////////////////////	

	/** En: Removes the AdView from this layout, if there is one. */
	private void deleteAllView ()
	{
		if (adView!=null)
		{
			removeAllViews();
		}
	}


	/** En: Requests a new ad and adds the AdView back to this layout. */
	public void sendRequest()
	{
		if(Config.debug) Debug.v("AdMobMediationLayout.sendRequest");
		
		if (adView!=null)
		{
			deleteAllView();
			if(Config.debug) Debug.w("AdMobMediationLayout.sendRequest (ok)");

			// Build the ad
			AdRequest adRequest = new AdRequest.Builder().build();

			// Margins are only set when nonzero, so params keeps the margins of the latest nonzero
			// request.
			if(this.marginLeft!=0 || marginTop!=0)
			{
				this.params.setMargins(this.marginLeft,this.marginTop,0,0);
			}
			
			// Execute the ad
			adView.loadAd(adRequest);
			
			// Add the ad view to this layout
			this.addView(adView,params);			
		}
		else
		{
			if(Config.debug) Debug.w("AdMobMediationLayout.sendRequest (no adview)");
		}
		
	}

	
	
	
	////////////////////////////////////////////////////////////////////
	// CALLBACKS 
	////////////////////////////////////////////////////////////////////

	/** En: Shows the layout and requests a new ad. */ 
	@Override
	protected void onShowCallback()
	{
		// Set visible
		super.onShowCallback();

		// Send request
		sendRequest();
		
	}
	
	/** En: Requests a new ad. */ 
	@Override
	protected void onRequery()
	{
		// Requests a new ad every time, detaching and reattaching the view.
		super.onRequery();
		
		// Send request
		sendRequest();
	}


}
