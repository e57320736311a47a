// Part of the Google Analytics v3 stand-in: a tracker. Its fields go into every hit it sends;
// a sent hit is written to the log unless the service is in dry run or opted out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class ay {
    private final ak service;
    private final Map<String, String> fields = new HashMap<String, String>();

    ay(ak service, String trackingId) {
        this.service = service;
        fields.put("&tid", trackingId);
    }

    public synchronized void a(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void a(Map<String, String> params) {
        if (service.a || service.c) {
            return;
        }
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        service.d.log("hit: " + hit);
    }
}
