// Part of the mobile ads stand-in: a banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** the standard banner */
    public static final AdSize a_3 = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
