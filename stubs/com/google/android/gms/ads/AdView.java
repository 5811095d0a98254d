// Stand-in for the Google Mobile Ads SDK's banner view (ad service, not rebuilt): empty until
// loadAd is called, then a plain solid box of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize size;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    /**
     * Ignored here; the SDK needs an ID before loadAd.
     */
    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        setBackgroundColor(Color.BLUE);
        requestLayout();
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        final float density = getResources().getDisplayMetrics().density;
        final int width = size.width < 0 ? getResources().getDisplayMetrics().widthPixels : (int) (size.width * density);
        setMeasuredDimension(width, (int) (size.height * density));
    }
}
