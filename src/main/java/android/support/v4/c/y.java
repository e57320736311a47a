/*
 * Wraps MotionEvent pointer queries behind one implementation picked by SDK level in the static
 * initializer: ac from 12, ab from 9, aa from 5, and z below that. The action and pointer-index
 * helpers mask getAction() themselves, and the others delegate to the chosen implementation.
 */
package android.support.v4.c;

import android.view.MotionEvent;

public final class y
{
    static ad a;

    static {
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            a = new ac();
        } else if (android.os.Build.VERSION.SDK_INT >= 9) {
            a = new ab();
        } else if (android.os.Build.VERSION.SDK_INT >= 5) {
            a = new aa();
        } else {
            a = new z();
        }
    }

    // action without the pointer index bits
    public static int a(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    // index of the pointer with the given id
    public static int a(MotionEvent event, int pointerId) {
        return a.a(event, pointerId);
    }

    // pointer index encoded in the action
    public static int b(MotionEvent event) {
        // For example, getAction() 0x0105 masks to 0x0100 and shifts right 8 to index 1, while
        // a(event) gives 5, pointer down.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Id of the pointer at this index, from the chosen implementation.
     */
    public static int b(MotionEvent event, int pointerIndex) {
        return a.b(event, pointerIndex);
    }

    /**
     * X coordinate of the pointer at this index.
     */
    public static float c(MotionEvent event, int pointerIndex) {
        return a.c(event, pointerIndex);
    }

    // number of pointers
    public static int c(MotionEvent ev) {
        return a.a(ev);
    }

    /**
     * Y coordinate of the pointer at this index.
     */
    public static float d(MotionEvent event, int pointerIndex) {
        return a.d(event, pointerIndex);
    }
}
