// Part of the Google Analytics v3 stand-in: writes hits to the Android log.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class Logger {
    private ap level = ap.INFO;

    public void a(ap logLevel) {
        level = logLevel;
    }

    void log(String message) {
        Log.i("GAV3", message);
    }
}
