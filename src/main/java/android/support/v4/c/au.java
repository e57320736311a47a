/*
 * Picks one touch-slop lookup for the running SDK level, once, in the static initializer, and
 * routes every call to it. The checks run from the highest level down, so the first match wins;
 * SDK 12, for example, fails the 14 test and gets ax.
 */
package android.support.v4.c;

import android.os.Build;
import android.view.ViewConfiguration;

public final class au
{
    static az a;

    static {
        if (Build.VERSION.SDK_INT >= 14) {
            a = new ay();
        } else if (Build.VERSION.SDK_INT >= 11) {
            a = new ax();
        } else if (Build.VERSION.SDK_INT >= 8) {
            a = new aw();
        } else {
            a = new av();
        }
    }

    // touch slop for the running platform version
    public static int a(ViewConfiguration config) {
        return a.a(config);
    }
}
