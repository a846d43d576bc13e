// Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads <= 19). Called members only.
// The stand-in ad views load nothing, so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
