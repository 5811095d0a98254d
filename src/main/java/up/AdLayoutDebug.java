package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Debug provider: a plain box of the ad type's size with a word on it, in place of an ad.
 */
public final class AdLayoutDebug extends AdLayout {
    /**
     * Constructor for a view placed by a position code.
     */
    public AdLayoutDebug(String unitkey, int adtype, int adpos) {
        super(Core.activity);
        if (Config.debug)
            Debug.v("AdLayoutDebug.createView");

        // adPos is set before createBox, so it is in place when AdManager.add places the view.
        adPos = adpos;
        adType = adtype;
        createBox();
    }

    /**
     * Constructor for a view placed at left/top margins.
     */
    public AdLayoutDebug(String unitkey, int adtype, int left, int top) {
        super(Core.activity);
        if (Config.debug)
            Debug.v("AdLayoutDebug.createView");

        adType = adtype;
        marginLeft = left;
        marginTop = top;
        createBox();
    }

    /**
     * Builds the box for the type; a smart banner takes the full screen width and 50 high.
     */
    private void createBox() {
        // Sizes are in dp, the unit of screenWidthDp.
        if (adType == AdType.BANNER) {
            theoricalWidth = 320;
            theoricalHeight = 50;
        } else if (adType == AdType.SQUARE) {
            theoricalWidth = 300;
            theoricalHeight = 250;
        } else if (adType == AdType.LEADERBOARD) {
            theoricalWidth = 728;
            theoricalHeight = 90;
        } else if (adType == AdType.LARGEBANNER) {
            theoricalWidth = 468;
            theoricalHeight = 60;
        } else if (adType == AdType.SMARTBANNER) {
            theoricalWidth = getResources().getConfiguration().screenWidthDp;
            theoricalHeight = 50;
        } else {
            // An unknown type throws before any view is added.
            throw new RuntimeException("Bad AdType : " + adType);
        }

        final TextView box = new TextView(getContext());
        box.setText("Debug");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.GRAY);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPixelWidth(), getPixelHeight());
        // Only the margin constructor sets these margins; the position-code one keeps their
        // default.
        params.setMargins(marginLeft, marginTop, 0, 0);
        addView(box, params);
    }

    /**
     * A smart banner is rebuilt for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Config.debug)
            Debug.v("AdLayoutDebug.onConfigurationChanged");

        // Fixed-size types keep their box across configuration changes.
        if (adType == AdType.SMARTBANNER) {
            // The old box must go first, or a second box is added beside it.
            removeAllViews();
            createBox();
        }
    }
}
