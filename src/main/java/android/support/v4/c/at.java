/*
 * View operations that ak answers with defaults and that the other classes override.
 */
package android.support.v4.c;

import android.view.View;

interface at {
    void a(View view);
    void a(View view, int mode);
    void a(View view, a delegate);
    int b(View view);
    boolean c(View view);
    void d(View view);
}
