// Part of the mobile ads stand-in: an ad's listener; each callback does nothing by default.
package com.google.android.gms.ads;

public abstract class a_2 {
    /** left the app */
    public void a() {
    }

    /** failed to load */
    public void a(int errorCode) {
    }

    /** opened */
    public void b() {
    }

    /** loaded */
    public void c() {
    }

    /** closed */
    public void d() {
    }
}
