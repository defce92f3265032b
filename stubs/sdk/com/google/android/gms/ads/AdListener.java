// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks the app's ads get.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the Google Mobile Ads AdListener also has onAdFailedToLoad, onAdOpened
 * and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }
}
