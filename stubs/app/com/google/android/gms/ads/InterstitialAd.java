/* Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so callers always take their no-ad path. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is dropped, so onAdClosed and onAdFailedToLoad never run, unlike with the SDK.
     */
    public void setAdListener(AdListener listener) {
    }
}
