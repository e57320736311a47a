/*
 * Five MotionEvent queries. One overload takes a pointer id and the others take a pointer index,
 * so each implementation can answer them its own way.
 */
package android.support.v4.c;

import android.view.MotionEvent;

/**
 * Pointer operations whose behaviour can differ by platform level.
 */
interface ad
{
    int a(MotionEvent event, int pointerId);
    int a(MotionEvent event);
    int b(MotionEvent event, int pointerIndex);
    float c(MotionEvent event, int pointerIndex);
    float d(MotionEvent event, int pointerIndex);
}
