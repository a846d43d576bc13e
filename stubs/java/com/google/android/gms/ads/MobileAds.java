// Stand-in for the Google Mobile Ads SDK (play-services-ads <= 19), which no registry here serves.
// Called members only; it contacts no ad server and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
