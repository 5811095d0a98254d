package up;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Holds the ad layouts and the overlay they are placed on. An ad's id is its index in the order
 * the ads were added; remove only detaches it from the overlay, so it keeps its id.
 */
final class AdManager {
    /**
     * Null before onInitialize and after onTerminate; every lifecycle call then does nothing.
     */
    private static ArrayList<AdLayout> ads;
    private static RelativeLayout layout;

    private AdManager() {
    }

    protected static final void onInitialize() {
        ads = new ArrayList<AdLayout>();
    }

    protected static final void onTerminate() {
        ads = null;
    }

    protected static final void onCreate(RelativeLayout overlay) {
        layout = overlay;
    }

    protected static final void onStart() {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onStart();
    }

    protected static final void onStop() {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onStop();
    }

    protected static final void onPause() {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onPause();
    }

    protected static final void onResume() {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onResume();
    }

    protected static final void onDestroy() {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onDestroy();
    }

    protected static final void onConfigurationChanged(Configuration config) {
        if (ads != null)
            for (AdLayout ad : ads)
                ad.onConfigurationChanged(config);
    }

    /**
     * Places the ad on the overlay by its adPos: 1-3 top left, center, right; 4-6 middle; 7-9
     * bottom; any other code (0 for the margin constructor) at the top left corner, where the
     * ad's margins place it. A layout that is not shown yet goes on GONE.
     */
    protected static final void add(AdLayout ad) {
        // Before onInitialize or after onTerminate, the ad is neither stored nor shown.
        if (ads == null)
            return;
        // An ad added again after remove keeps its place and so its id.
        if (!ads.contains(ad))
            ads.add(ad);

        ad.lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (ad.adPos >= 1 && ad.adPos <= 9) {
            // Example: adPos 6 gives col 2, right, and row 1, vertical center.
            final int col = (ad.adPos - 1) % 3;
            final int row = (ad.adPos - 1) / 3;
            ad.lParams.addRule(col == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : col == 1 ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT);
            ad.lParams.addRule(row == 0 ? RelativeLayout.ALIGN_PARENT_TOP : row == 1 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (!ad.visible)
            ad.setVisibility(View.GONE); // not shown yet: off screen until showAds
        // layout must have been set by onCreate first.
        layout.addView(ad, ad.lParams);
        ad.hooked = true;
    }

    protected static final AdLayout get(int id) {
        // Out of range, or before onInitialize, gives null.
        if (ads != null && id >= 0 && id < ads.size())
            return ads.get(id);
        return null;
    }

    protected static final void remove(AdLayout ad) {
        // The ad stays in ads, so get(id) still returns it after removal.
        layout.removeView(ad);
        ad.hooked = false;
    }
}
