/*
 * Robolectric tests that build real MotionEvent, KeyEvent and ViewConfiguration objects. They
 * compare the package's helpers with the values those objects were built with or report about
 * themselves.
 */
package android.support.v4.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportLibraryTest {
    /**
     * Builds two pointers: index 0 with id 3 at (10, 20), and index 1 with id 7 at (30, 40). The
     * ids differ from the indexes, so id lookups and index lookups cannot pass by accident.
     */
    private static MotionEvent twoPointers() {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i == 0 ? 3 : 7;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 20 * i;
            coords[i].y = 20 + 20 * i;
        }
        // 261: ACTION_POINTER_DOWN for the pointer at index 1
        return MotionEvent.obtain(0, 0, 261, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pointerHelpersReadTheActionAndEachPointer() {
        MotionEvent event = twoPointers();
        assertEquals(MotionEvent.ACTION_POINTER_DOWN, y.a(event));
        assertEquals(1, y.b(event));
        assertEquals(2, y.c(event));
        // Id 7 sits at index 1. Id 9 is absent and is expected to give -1.
        assertEquals(1, y.a(event, 7));
        assertEquals(-1, y.a(event, 9));
        assertEquals(7, y.b(event, 1));
        // The expected coordinates follow the fixture loop: x = 10 + 20*1 = 30 and y = 20 + 20*1 =
        // 40.
        assertEquals(30f, y.c(event, 1), 0f);
        assertEquals(40f, y.d(event, 1), 0f);
    }

    @Test
    public void theSinglePointerFallbackKnowsPointerZeroOnly() {
        z fallback = new z();
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0);
        assertEquals(0, fallback.a(event, 0));
        assertEquals(-1, fallback.a(event, 3));
        assertEquals(1, fallback.a(event));
        assertEquals(6f, fallback.d(event, 0), 0f);
        // Only index 0 exists in this event, so index 1 is expected to throw.
        assertThrows(IndexOutOfBoundsException.class, () -> fallback.c(event, 1));
    }

    @Test
    public void modifierChecksOfThePlatformAndOfK() {
        KeyEvent leftShift = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_LEFT_ON);
        // leftShift carries only the left-shift bit, while shiftAlt adds Alt, so the two differ in
        // whether a second modifier is held.
        KeyEvent shiftAlt = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON);
        KeyEvent plain = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(j.a(leftShift));
        assertFalse(j.a(shiftAlt));
        assertFalse(j.b(leftShift));
        assertTrue(j.b(plain));

        k own = new k();
        // Each expected value adds one low bit to its input: 64 gives 65 and 16 gives 18, while 8
        // is expected to give 0.
        assertEquals(65, own.a(64));
        assertEquals(18, own.a(16));
        assertEquals(0, own.a(8));
        assertTrue(own.b(65));
        assertTrue(own.b(128));
        assertFalse(own.b(3));
        assertFalse(own.b(0));
        assertTrue(own.c(8));
        assertFalse(own.c(32));
    }

    @Test
    public void touchSlopFollowsThePlatformLevel() {
        ViewConfiguration config = ViewConfiguration.get(RuntimeEnvironment.getApplication());
        // Both expected values come from one ViewConfiguration: the paging slop for the static au
        // call, and the plain touch slop for the av instance.
        assertEquals(config.getScaledPagingTouchSlop(), au.a(config));
        assertEquals(config.getScaledTouchSlop(), new av().a(config));
    }
}
