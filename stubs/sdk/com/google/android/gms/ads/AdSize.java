// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the standard banner size only.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Only the height is kept here; the library's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize(50);
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
