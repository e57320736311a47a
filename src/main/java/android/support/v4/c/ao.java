/*
 * Sets a view's accessibility delegate from the platform object that an a instance carries in its
 * a field.
 */
package android.support.v4.c;

import android.view.View;

class ao extends an
{
    static boolean b = false;

    @Override
    public final void a(View v, a delegate) {
        View.AccessibilityDelegate bridge;
        // A null delegate passes null, which clears any delegate already on the view; any other
        // value must hold a View.AccessibilityDelegate, or the cast throws ClassCastException.
        if (delegate == null) {
            bridge = null;
        } else {
            bridge = (View.AccessibilityDelegate) delegate.a;
        }
        v.setAccessibilityDelegate(bridge);
    }
}
