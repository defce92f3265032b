// Stand-in for Facebook Audience Network's AdSize (com.facebook.ads): the 50dp banner only.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
