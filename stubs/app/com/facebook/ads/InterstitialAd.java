/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): shows no ad. */
package com.facebook.ads;

import android.content.Context;

/** Never loads, so callers always take their no-ad path. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is never stored or called, whereas the SDK reports loads, errors and dismissals
     * through it.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }
}
