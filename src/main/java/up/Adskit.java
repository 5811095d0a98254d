/*
 * Connects the ad module to the host lifecycle and exposes a static API for banners and
 * interstitials. The lifecycle hooks forward each event to AdManager, and application events also
 * go to AdInterstitial. Activity creation builds a full-size overlay, adds it to the activity and
 * hands it to AdManager. AdOgury is also called on create and resume when Core.useY is set. Each
 * public call does nothing right away apart from optional logging: it posts a Runnable through
 * Core.postRunnable. When that Runnable runs, banners are looked up in AdManager by id, and
 * unknown ids are ignored.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

/**
 * Adskit
 */
public final class Adskit {
    /**
     * Contructor vide cache
     */
    private Adskit() {
    }

    /**
     * This is null until Activity_OnCreate runs and is replaced by a new layout on each later
     * call. AdManager receives the instance through onCreate.
     */
    protected static RelativeLayout overlay;

    // -----------------------------------------------------------------------------------------------------------------------
    // Evenements
    // -----------------------------------------------------------------------------------------------------------------------

    protected static final void Application_OnCreate(PluginApplication application) {
        // The application argument is not used. Only the manager and interstitial statics are
        // initialised.
        if (Config.verbose)
            Debug.v("Adskit.Application_OnCreate");
        AdManager.onInitialize();
        AdInterstitial.onInitialize();
    }

    protected static final void Application_OnTerminate() {
        if (Config.verbose)
            Debug.v("Adskit.Application_OnTerminate");
        // Termination mirrors creation: AdManager goes first, then AdInterstitial.
        AdManager.onTerminate();
        AdInterstitial.onTerminate();
    }

    protected static final void Activity_OnCreate(PluginActivity activity) {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnCreate");

        // Creation du layout
        overlay = new RelativeLayout(activity);
        // The overlay is added as an extra content view with MATCH_PARENT in both directions, so
        // it spans the whole content area.
        activity.addContentView(overlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // On donne les activites au manager
        AdManager.onCreate(overlay);

        // Cstm
        if (Core.useY) {
            // This runs only after the overlay exists and AdManager has received it, and only when
            // Core.useY is set.
            AdOgury.OnCreate(activity);
        }
    }

    protected static final void Activity_OnDestroy() {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnDestroy");
        // Only AdManager receives the activity destroy, pause, start, stop and configuration
        // events. AdInterstitial is told only about application-level events.
        AdManager.onDestroy();
    }

    protected static final void Activity_OnPause() {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnPause");
        AdManager.onPause();
    }

    protected static final void Activity_OnResume() {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnResume");
        // AdManager resumes before the AdOgury hook runs.
        AdManager.onResume();

        // Cstm
        if (Core.useY) {
            AdOgury.OnResume();
        }
    }

    protected static final void Activity_OnStart() {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnStart");
        AdManager.onStart();
    }

    protected static final void Activity_OnStop() {
        if (Config.verbose)
            Debug.v("Adskit.Activity_OnStop");
        AdManager.onStop();
    }

    /**
     * Results are accepted here but not acted on.
     */
    protected static final void Activity_onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected static final void Activity_onConfigurationChanged(Configuration config) {
        if (Config.verbose)
            Debug.v("Adskit.Activity_onConfigurationChanged");
        AdManager.onConfigurationChanged(config);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // Begin Cstm
    // -----------------------------------------------------------------------------------------------------------------------

    /**
     * Ajoute un View Ad
     */
    public final static void addAdView(final String id, final int provider, final int atype, final int position) {
        if (Config.debug)
            Debug.v("Adskit.addAdView");

        // The AdLayoutHub is built inside the posted Runnable, not on the calling thread, so this
        // method returns before the banner exists.
        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdManager.add(new AdLayoutHub(id, provider, atype, position));
            }
        });
    }

    /**
     * Ajoute un View Ad
     */
    public final static void addAdView(final String id, final int provider, final int atype, final int x, final int y) {
        if (Config.debug)
            Debug.v("Adskit.addAdView");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                // This works like the position variant, but placement comes from the x and y
                // offsets.
                AdManager.add(new AdLayoutHub(id, provider, atype, x, y));
            }
        });
    }

    /**
     * Affiche la banniere (si existe)
     */
    public final static void showAds(final int id) {
        if (Config.debug)
            Debug.v("Adskit.showAds");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                final AdLayout ad = AdManager.get(id);
                // A missing id is ignored without any error, as it is in hideAds and requeryAds.
                if (ad != null)
                    ad.show();
            }
        });
    }

    /**
     * Cache la banniere (si existe)
     */
    public final static void hideAds(final int id) {
        if (Config.debug)
            Debug.v("Adskit.hideAds");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                final AdLayout ad = AdManager.get(id);
                if (ad != null)
                    ad.hide();
            }
        });
    }

    /**
     * Substitue la banniere (si existe)
     */
    public final static void requeryAds(final int id) {
        if (Config.debug)
            Debug.v("Adskit.requeryAds");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                final AdLayout ad = AdManager.get(id);
                if (ad != null)
                    ad.requery();
            }
        });
    }

    /**
     * Change la position de la banniere (si existe)
     */
    public final static void moveAds(final int id, final int newplace) {
        if (Config.debug)
            Debug.v("Adskit.moveAds");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                final AdLayout ad = AdManager.get(id);
                if (ad != null) {
                    // The new position is written first. The ad is then removed and added again,
                    // so it passes through AdManager.add with the new position.
                    ad.adPos = newplace;
                    AdManager.remove(ad);
                    AdManager.add(ad);
                }
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // Interstitial
    // -----------------------------------------------------------------------------------------------------------------------

    public final static void addInterstitialAd(final String adUnit) {
        if (Config.debug)
            Debug.v("Adskit.addInterstitialAd");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The ad unit string goes to AdInterstitial.add when the Runnable runs. Preload
                // and show then refer to interstitials by an int id.
                AdInterstitial.add(adUnit);
            }
        });
    }

    public final static void preloadInterstitialAd(final int id) {
        if (Config.debug)
            Debug.v("Adskit.loadInterstitialAd");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdInterstitial.preload(id);
            }
        });
    }

    public final static void showInterstitialAd(final int id) {
        if (Config.debug)
            Debug.v("Adskit.showInterstitialAd");

        Core.postRunnable(new Runnable() {
            @Override
            public void run() {
                // As with every call here, the show happens only when the posted Runnable runs,
                // not when this method returns.
                AdInterstitial.show(id);
            }
        });
    }
}
