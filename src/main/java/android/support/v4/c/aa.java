/*
 * Answers pointer queries straight from the MotionEvent multi-pointer calls, replacing z's
 * single-pointer answers. y selects it for SDK levels 5 through 8, and each method passes its
 * argument on unchanged.
 */
package android.support.v4.c;

import android.view.MotionEvent;

class aa extends z
{
    @Override
    public final int a(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    @Override
    public final int a(MotionEvent event) {
        return event.getPointerCount();
    }

    @Override
    public final int b(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    @Override
    public final float c(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public final float d(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
