/* Stand-in for the Google Mobile Ads SDK (not served; ad services are not rebuilt): shows no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
