/*
 * Hands meta-state work to KeyEvent's static helpers. normalizeMetaState, metaStateHasModifiers
 * and metaStateHasNoModifiers supply the results, with no bit handling in this class.
 */
package android.support.v4.c;

import android.view.KeyEvent;

final class m extends l
{
    @Override
    public final int a(int metaState) {
        return KeyEvent.normalizeMetaState(metaState);
    }

    @Override
    public final boolean b(int metaState) {
        // true only for shift with no other modifier
        return KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_SHIFT_ON);
    }

    @Override
    public final boolean c(int metaState) {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }
}
