package up;

import java.util.ArrayList;

/**
 * Static registry of interstitial slots; a slot's position in the list is the index passed to
 * preload and show and reported in callbacks.
 */
final class AdInterstitial
{

	////////////////////////////////////////////////////////////////////
	// VARIABLES GLOBALES 
	////////////////////////////////////////////////////////////////////
		
	/** List des InterstitialAd */
	private static ArrayList<AdInterstitialSlot> slots;	
		
	
	
	
	////////////////////////////////////////////////////////////////////
	// INITIALISATION 
	////////////////////////////////////////////////////////////////////	
	
	// Constructeur privé (not instanciable)
	private AdInterstitial(){}
	

	// Crée les structures d'interstitials
	protected static final void onInitialize()
	{
		// Until this runs, add, preload and show do nothing because the list is null.
		slots = new ArrayList<AdInterstitialSlot>();
	}

	// Supprime les structures d'interstitials
	protected static final void onTerminate()
	{
		// After this, every call is ignored until onInitialize runs again; existing slots are
		// dropped.
		slots = null;
	}

	
	
	
	////////////////////////////////////////////////////////////////////
	// AJOUT 
	////////////////////////////////////////////////////////////////////	
	
	// Ajoute un slot Interstitial.
	protected static final void add(String adUnit)
	{
		// Index is the current size, so the first slot gets 0 and each later one the next integer.
		if (slots!=null) slots.add(new AdInterstitialSlot(adUnit,slots.size())); 
	}

	
	
	
	////////////////////////////////////////////////////////////////////
	// ROUTINES 
	////////////////////////////////////////////////////////////////////	
	
	// Préload le Interstitial 
	protected static final void preload(int index)
	{
		// Out-of-range or negative indexes are ignored silently.
		if (slots!=null && index >= 0 && index < slots.size()) slots.get(index).load();
	}

	// Affiche le Interstitial 
	protected static final void show(int index)
	{
		if (slots!=null && index >= 0 && index < slots.size()) slots.get(index).show(); 	
	}
	
}
