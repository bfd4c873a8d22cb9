/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): shows no ad. */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
