/*
 * Base touch-slop lookup, returning the ViewConfiguration's scaled touch slop.
 */
package android.support.v4.c;

import android.view.ViewConfiguration;

class av implements az
{
    @Override
    public int a(ViewConfiguration config) {
        return config.getScaledTouchSlop();
    }
}
