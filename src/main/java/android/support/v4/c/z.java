/*
 * Single-pointer fallback used below SDK 5. It treats every event as having exactly one pointer,
 * with id 0 at index 0. The id lookup returns -1 for any other id, and the index-based queries
 * throw IndexOutOfBoundsException for any index but 0.
 */
package android.support.v4.c;

import android.view.MotionEvent;

class z implements ad
{
    @Override
    public int a(MotionEvent event, int pointerId) {
        // Id 0 maps to index 0, and any other id gives -1, meaning not found.
        return pointerId == 0 ? 0 : -1;
    }

    @Override
    public int a(MotionEvent event) {
        return 1;
    }

    @Override
    public int b(MotionEvent event, int pointerIndex) {
        if (pointerIndex != 0) {
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }
        return 0;
    }

    @Override
    public float c(MotionEvent event, int pointerIndex) {
        if (pointerIndex != 0) {
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }
        // Index 0 is the only pointer, so the event's plain X is used.
        return event.getX();
    }

    @Override
    public float d(MotionEvent event, int pointerIndex) {
        if (pointerIndex != 0) {
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }
        return event.getY();
    }
}
