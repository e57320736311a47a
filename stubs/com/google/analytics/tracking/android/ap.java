// Part of the Google Analytics v3 stand-in: the log level the app sets.
package com.google.analytics.tracking.android;

public enum ap {
    INFO
}
