/*
 * Contract for reading a touch slop from a ViewConfiguration; au picks its implementation.
 */
package android.support.v4.c;

import android.view.ViewConfiguration;

interface az
{
    int a(ViewConfiguration config);
}
