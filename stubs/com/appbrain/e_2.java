// Stand-in for the AppBrain ad SDK's start-up call (not on Maven Central): marks it initialised.
package com.appbrain;

import android.content.Context;

public final class e_2 {
    public static void a(Context context) {
        com.appbrain.a.an.a().initialised = true;
    }
}
