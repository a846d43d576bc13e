// Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads <= 19). Called members only.
package com.google.android.gms.ads;

public final class AdSize {
    /** A banner as wide as the screen; the stand-in keeps no size. */
    public static final AdSize SMART_BANNER = new AdSize();
}
