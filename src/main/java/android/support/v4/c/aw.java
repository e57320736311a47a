/*
 * Overrides the lookup to return the scaled paging touch slop.
 */
package android.support.v4.c;

import android.view.ViewConfiguration;

class aw extends av
{
    @Override
    public final int a(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
