// Stand-in for the AppBrain ad SDK's interstitial (not on Maven Central): no network; showing it
// opens a plain dialog in place of the ad.
package com.appbrain.a;

import android.app.Activity;
import android.app.AlertDialog;

public final class an {
    private static final an instance = new an();
    public boolean initialised;

    public static an a() {
        return instance;
    }

    public boolean b() {
        return initialised;
    }

    public void a(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
    }
}
