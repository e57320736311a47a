package android.support.v4.c;

import android.view.KeyEvent;

class k implements n
{
    // drops the directional or the basic bits, checked against a fixed modifier mask of 1
    private static int a(int metaState, int basic, int left, int right) {
        // Only bit 1 of each mask is tested.
        boolean wantBasic = (basic & 1) != 0;
        int directional = left | right;
        boolean wantDirectional = (directional & 1) != 0;
        if (wantBasic) {
            if (wantDirectional) {
                // Throws if both the basic and the side masks include bit 1.
                throw new IllegalArgumentException("bad arguments");
            }
            metaState &= ~directional;
        } else if (wantDirectional) {
            metaState &= ~basic;
        }
        return metaState;
    }

    // sets the basic alt/shift bits when a left or right one is set
    public int a(int state) {
        // 192 is 64|128 and sets 1; 48 is 16|32 and sets 2. Bit 8 is always cleared.
        if ((state & 192) != 0) {
            state |= 1;
        }
        if ((state & 48) != 0) {
            state |= 2;
        }
        return state & 247;
    }

    @Override
    public void a(KeyEvent event) {
    }

    @Override
    public boolean b(int metaState) {
        // Example: 65 normalizes to 65, then 64 is cleared, leaving 1, so this returns true.
        return a(a(a(metaState) & 247, 1, 64, 128), 2, 16, 32) == 1;
    }

    @Override
    public boolean c(int metaState) {
        return (a(metaState) & 247) == 0;
    }
}
