// Part of the Google Analytics v3 stand-in: the usage flags that ai records.
package com.google.analytics.tracking.android;

public enum aj {
    SET_DRY_RUN, SET_APP_OPT_OUT
}
