// Part of the Google Analytics v3 stand-in: the hits not yet dispatched. A hit is logged as it is
// sent, so none waits here.
package com.google.analytics.tracking.android;

public final class HitQueue {
    /** drops the queued hits: there are none */
    public synchronized void b() {
    }
}
