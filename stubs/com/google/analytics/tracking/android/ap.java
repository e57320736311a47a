// Part of the Google Analytics v3 stand-in: log levels, most verbose first.
package com.google.analytics.tracking.android;

public enum ap {
    VERBOSE, INFO, WARNING, ERROR
}
