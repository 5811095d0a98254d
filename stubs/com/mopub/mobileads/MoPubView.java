// Stand-in for MoPub's banner view (ad service, not rebuilt): empty until loadAd is called, then
// a plain solid box of a 320x50 banner, the size of the ad it stands for.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MoPubView extends View {
    private boolean loaded;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd() {
        loaded = true;
        setBackgroundColor(Color.RED);
        requestLayout();
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final float density = getResources().getDisplayMetrics().density;
        // Fixed here; MoPub sizes the view by the served ad.
        setMeasuredDimension(loaded ? (int) (320 * density) : 0, loaded ? (int) (50 * density) : 0);
    }
}
