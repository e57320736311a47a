// Part of the Google Analytics v3 stand-in: writes hits to the Android log at the set level.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class Logger {
    static final String TAG = "GAV3";
    private ap level = ap.INFO;

    public void a(ap logLevel) {
        level = logLevel;
    }

    void log(String message) {
        if (level.ordinal() <= ap.INFO.ordinal()) {
            Log.i(TAG, message);
        }
    }
}
