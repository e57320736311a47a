/*
 * Key-event operations that j forwards to: one event hook and two meta-state tests.
 */
package android.support.v4.c;

import android.view.KeyEvent;

interface n
{
    void a(KeyEvent event);

    boolean b(int metaState);
    boolean c(int metaState);
}
