// Part of the Google Analytics v3 stand-in: where the app notes which settings it used.
package com.google.analytics.tracking.android;

public final class ai {
    private static final ai instance = new ai();

    public static ai a() {
        return instance;
    }

    /** notes a setting's use; the stand-in reports no usage */
    public void a(aj flag) {
    }
}
