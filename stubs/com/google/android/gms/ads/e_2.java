// Part of the mobile ads stand-in: builds an ad request.
package com.google.android.gms.ads;

public final class e_2 {
    public d_2 a() {
        return new d_2();
    }
}
