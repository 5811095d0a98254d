/*
 * Wraps one Google Mobile Ads interstitial so it can be preloaded, shown, and reported back
 * through Core.Callback with its slot index. load() clears the loaded flag and starts a request.
 * The listener's onAdLoaded sets loaded and sends the loaded callback. show() only runs once
 * loaded and while nothing is on screen, and it uses up the load. onAdClosed clears visible and
 * sends the closed callback, so each display needs the sequence load, loaded, show, closed.
 */
package up;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

final class AdInterstitialSlot
{

	////////////////////////////////////////////////////////////////////
	// VARIABLES GLOBALES 
	////////////////////////////////////////////////////////////////////
	
	private InterstitialAd interstitialAd;			// L'objet
	private String adUnit;
	/**
	 * Kept as a decimal string, for example 2 becomes "2", because it is only ever passed as the
	 * Core.Callback argument.
	 */
	private String index;
	private boolean loaded;
	private boolean visible;





	////////////////////////////////////////////////////////////////////
	// CONSTRUCTEUR 
	////////////////////////////////////////////////////////////////////
	
	// Constructeur
	public AdInterstitialSlot(String adunit, int index)
	{
	
		// Affectation
		this.adUnit = adunit;
		this.index = ""+index;
		this.loaded = false;
		this.visible = false;

		// Instanciation InterstitialAd
		this.interstitialAd = new InterstitialAd(Core.activity);
		this.interstitialAd.setAdUnitId(adUnit);
		this.interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded(){
				onSlotLoaded(); 
			}
			@Override
			public void onAdClosed(){
				onSlotClosed(); 
			}							
		});
		

	}
	
	
	
	////////////////////////////////////////////////////////////////////
	// ROUTINES 
	////////////////////////////////////////////////////////////////////

	// Préload le Interstitial 
	public void load()
	{
		this.loaded = false;
		this.interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	// Show le Interstitial 
	public void show()
	{
		// Calling show() before the load callback, or twice while displayed, does nothing.
		if (this.visible==false && this.loaded==true) 
		{
			this.visible = true;
			// A shown ad is used up: the next show needs a new load.
			this.loaded = false;
			interstitialAd.show();		
		}
	}
	

	
	
	////////////////////////////////////////////////////////////////////
	// CALLBACKS 
	////////////////////////////////////////////////////////////////////

	// Slot loaded
	private void onSlotLoaded ()
	{
		this.loaded = true;
		Core.Callback("Adskit_onInterstitialAdLoaded",this.index);
	}

	// Slot closed
	private void onSlotClosed ()
	{
		this.visible = false;
		Core.Callback("Adskit_onInterstitialAdClosed",this.index);
	}




	
	
}
