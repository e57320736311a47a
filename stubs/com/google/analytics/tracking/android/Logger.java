// Part of the Google Analytics v3 stand-in: writes hits to the Android log.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class Logger {
    /** the log level: every hit is logged, whatever level is set */
    public void a(ap logLevel) {
    }

    void log(String message) {
        Log.i("GAV3", message);
    }
}
