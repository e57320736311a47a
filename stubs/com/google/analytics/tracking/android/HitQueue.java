// Part of the Google Analytics v3 stand-in: the hits sent and not yet dispatched.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HitQueue {
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** drops the queued hits */
    public synchronized void b() {
        hits.clear();
    }
}
