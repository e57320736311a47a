/*
 * Gives default answers for the at view operations. The one-argument a invalidates the view, b
 * returns 0, c returns false, and the remaining operations do nothing.
 */
package android.support.v4.c;

import android.view.View;

import java.util.WeakHashMap;

class ak implements at
{
    WeakHashMap<View, Object> a = null;

    @Override
    public void a(View view) {
        view.invalidate();
    }

    @Override
    public void a(View view, int mode) {
    }

    @Override
    public int b(View view) {
        return 0;
    }

    @Override
    public boolean c(View v) {
        return false;
    }

    @Override
    public void d(View v) {
    }

    @Override
    public void a(View v, a delegate) {
    }
}
