/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): shows no ad. */
package com.facebook.ads;

public class AdError {
}
