package android.support.v4.c;

import android.os.Build;
import android.view.KeyEvent;

public final class j
{
    static n a;

    // true if only shift is pressed
    public static boolean a(KeyEvent event) {
        return a.b(event.getMetaState());
    }

    // true if no modifier is pressed
    public static boolean b(KeyEvent event) {
        return a.c(event.getMetaState());
    }

    /**
     * With k this call does nothing.
     */
    public static void c(KeyEvent event) {
        a.a(event);
    }

    static {
        // Chosen at class load: m uses the platform helpers, and k works out the bits itself.
        if (Build.VERSION.SDK_INT >= 11) {
            a = new m();
        } else {
            a = new k();
        }
    }
}
