// Part of the Google Analytics v3 stand-in: builds the parameter maps of event and screen-view hits.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class aq {
    private final Map<String, String> map = new HashMap<String, String>();

    private aq set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    /** an event hit */
    public static aq a(String category, String action, String label, Long value) {
        return new aq().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    /** a screen-view hit */
    public static aq b() {
        return new aq().set("&t", "appview");
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(map);
    }
}
