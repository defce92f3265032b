// Stand-in for a loaded AppLovin ad (outside code not available here).
package com.applovin.sdk;

public interface AppLovinAd {
}
