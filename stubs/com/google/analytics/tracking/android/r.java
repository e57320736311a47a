// Part of the Google Analytics v3 stand-in: the dispatcher that hands queued hits on.
package com.google.analytics.tracking.android;

public final class r {
    private static final r instance = new r();

    public static r a() {
        return instance;
    }

    /** dispatches the queued hits: here, once logged, they are done */
    public void d() {
        ak.a(null).b.b();
    }
}
