// Stand-in for the Google Mobile Ads SDK's ad listener (ad service, not rebuilt): the two events
// that the plug-in listens to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
