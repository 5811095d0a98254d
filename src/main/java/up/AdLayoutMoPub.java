/*
 * Shows a MoPubView inside a transparent layout that is placed either by a position code or by
 * pixel margins. Each constructor stores the ad unit id and type, builds the view through
 * createAdView and attaches it. sendRequest is the single reload path; it runs on resume when the
 * layout is visible, on show, on requery and after a smart banner is rebuilt. Pause and destroy
 * only detach the view, and destroy also releases it.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;

/**
 * MoPub implementation
 */
public final class AdLayoutMoPub extends AdLayout {
    private MoPubView adView;

    private String muid;
    /**
     * Every addView of adView uses these params. createAdView replaces them, so sendRequest has to
     * write any margins into them again.
     */
    private LinearLayout.LayoutParams params;

    public AdLayoutMoPub(String id, int adtype, int adpos) {
        super(Core.activity);
        if (Config.debug)
            Debug.v("AdLayoutMoPub.createView");

        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        adPos = adpos; // we need ever this int
        adType = adtype;
        // This must be set before createAdView runs, because createAdView passes it to
        // setAdUnitId.
        muid = id;

        createAdView(adType);
        addView(adView, params);
    }

    public AdLayoutMoPub(String id, int adtype, int x, int y) {
        super(Core.activity);
        if (Config.debug)
            Debug.v("AdLayoutMoPub.createView");

        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        adType = adtype;
        muid = id;

        createAdView(adType);

        // The margins are only stored here. They reach params when sendRequest runs, so the
        // addView below uses params without margins.
        marginLeft = x;
        marginTop = y;

        addView(adView, params);
    }

    /**
     * Sets the nominal size for the type, makes fresh wrap-content params and creates a new
     * MoPubView bound to muid. For example, LEADERBOARD gives 728 by 90 and SMARTBANNER gives -1
     * by -1. Any other value throws, so a bad type fails the constructor before anything is
     * attached.
     */
    private void createAdView(int adtype) {
        if (adtype == AdType.BANNER) {
            theoricalWidth = 320;
            theoricalHeight = 50;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView = new MoPubView(getContext());
            adView.setAdUnitId(muid);
        } else if (adtype == AdType.SQUARE) {
            theoricalWidth = 300;
            theoricalHeight = 250;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView = new MoPubView(getContext());
            adView.setAdUnitId(muid);
        } else if (adtype == AdType.LEADERBOARD) {
            theoricalWidth = 728;
            theoricalHeight = 90;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView = new MoPubView(getContext());
            adView.setAdUnitId(muid);
        } else if (adtype == AdType.LARGEBANNER) {
            theoricalWidth = 468;
            theoricalHeight = 60;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView = new MoPubView(getContext());
            adView.setAdUnitId(muid);
        } else if (adtype == AdType.SMARTBANNER) {
            theoricalWidth = -1;
            theoricalHeight = -1;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView = new MoPubView(getContext());
            adView.setAdUnitId(muid);
        } else {
            throw new RuntimeException("Bad AdType : " + adtype);
        }
        FeaturesWrapper.getInstance().setLayerTypeSoftware(adView);
    }

    @Override
    public void onPause() {
        if (Config.debug)
            Debug.v("AdLayoutMoPub.onPause");
        // The MoPubView is kept so that onResume can reattach it and reload it.
        deleteAllView();
    }

    @Override
    public void onResume() {
        if (Config.debug)
            Debug.v("AdLayoutMoPub.onResume");

        if (visible)
            sendRequest();
    }

    @Override
    public void onDestroy() {
        if (Config.debug)
            Debug.v("AdLayoutMoPub.onDestroy");

        deleteAllView();
        adView.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Config.debug)
            Debug.v("AdLayoutMoPub.onConfigurationChanged");
        // Only the smart banner, which has no fixed size, is rebuilt. The old view is detached and
        // destroyed before createAdView replaces both the view and params. sendRequest then
        // reapplies the margins and loads an ad.
        if (adType == AdType.SMARTBANNER) {
            removeAllViews();
            adView.destroy();
            adView = null;
            createAdView(adType);
            sendRequest();
        }
    }

    private void deleteAllView() {
        if (adView != null) {
            removeAllViews();
        }
    }

    /**
     * Detaches, reloads and reattaches adView. Margins are written into the stored params before
     * addView(adView, params) is called with them.
     */
    public void sendRequest() {
        if (Config.debug)
            Debug.v("AdLayoutMoPub.sendRequest");

        // The children are removed first because Android rejects addView for a view that still has
        // a parent.
        if (adView != null) {
            // Vider la vue actuelle
            deleteAllView();

            if (Config.debug)
                Debug.w("AdLayoutMoPub.sendRequest (ok)");

            // Positionnement
            if (marginLeft != 0 || marginTop != 0) {
                // This is skipped when both margins are zero. For example, marginLeft 10 and
                // marginTop 0 give margins of 10, 0, 0, 0.
                params.setMargins(marginLeft, marginTop, 0, 0);
            }

            // Demander une creation de vue faire
            adView.loadAd();

            // Ajouter la vue
            addView(adView, params);
        } else {
            if (Config.debug)
                Debug.w("AdLayoutMoPub.sendRequest (no adview)");
        }
    }

    @Override
    protected void onShowCallback() {
        super.onShowCallback();
        // After the base class handles the show, the ad is reloaded through the same path that a
        // requery uses.
        sendRequest();
    }

    @Override
    protected void onRequery() {
        super.onRequery();
        sendRequest();
    }
}
