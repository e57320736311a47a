// Stand-in for the Google Analytics v3 service (not on Maven Central): the one instance that
// hands out trackers and holds the dry-run and opt-out switches. Hits go to the log, not to a server.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class ak {
    private static ak instance;

    /** dry run: hits are built but not sent */
    public boolean a = false;
    /** the queue of hits waiting for dispatch; empty here */
    public final HitQueue b = new HitQueue();
    /** opted out: no hits at all */
    public boolean c = false;
    /** the service's logger */
    public final Logger d = new Logger();

    private ay tracker;

    public static synchronized ak a(Context context) {
        if (instance == null) {
            instance = new ak();
        }
        return instance;
    }

    public synchronized ay a(String name, String trackingId) {
        if (tracker == null) {
            tracker = new ay(this, trackingId);
        }
        return tracker;
    }
}
