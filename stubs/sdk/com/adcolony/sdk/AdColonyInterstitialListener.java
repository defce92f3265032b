// Stand-in for AdColony's ad request listener (outside code not available here).
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    /**
     * The real listener also has a callback for unfilled requests.
     */
    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
