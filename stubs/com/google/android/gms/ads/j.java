// Stand-in for the mobile ads SDK's interstitial (Play Services are not served here): no network;
// a load marks the ad loaded, and a show closes it at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class j {
    /** whether an ad is loaded */
    public final Loaded a_3 = new Loaded();
    private a_2 listener;

    public j(Context context) {
    }

    /** the ad unit: every unit gets the same offline ad here */
    public void a(String adUnitId) {
    }

    public void a(a_2 adListener) {
        listener = adListener;
    }

    public void a(d_2 request) {
        a_3.loaded = true;
        if (listener != null) {
            listener.c();
        }
    }

    /** shows the loaded ad */
    public void a() {
        if (!a_3.loaded) {
            return;
        }
        a_3.loaded = false;
        if (listener != null) {
            listener.b();
            listener.d();
        }
    }

    public static final class Loaded {
        boolean loaded;

        public boolean a() {
            return loaded;
        }
    }
}
