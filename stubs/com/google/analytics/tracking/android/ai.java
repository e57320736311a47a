// Part of the Google Analytics v3 stand-in: records which settings the app has used.
package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

public final class ai {
    private static final ai instance = new ai();
    private final Set<aj> used = EnumSet.noneOf(aj.class);

    public static ai a() {
        return instance;
    }

    public synchronized void a(aj flag) {
        used.add(flag);
    }
}
