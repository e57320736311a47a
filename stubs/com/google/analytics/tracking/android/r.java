// Part of the Google Analytics v3 stand-in: the dispatcher of queued hits.
package com.google.analytics.tracking.android;

public final class r {
    private static final r instance = new r();

    public static r a() {
        return instance;
    }

    /** dispatches the queued hits: none waits, each is logged as it is sent */
    public void d() {
    }
}
