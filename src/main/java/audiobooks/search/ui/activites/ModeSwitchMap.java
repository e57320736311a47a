package audiobooks.search.ui.activites;

import audiobooks.search.model.writer.ModeSet;

/**
 * Maps a ModeSet code, less 1, to PlayerActivity's case: 1 for feedback, 2 for a playlist, 0 for
 * the rest.
 */
final class ModeSwitchMap {
    static final int[] switchMap = new int[ModeSet.SEARCH];

    static {
        switchMap[ModeSet.FEEDBACK - 1] = 1;
        switchMap[ModeSet.ITEMS - 1] = 2;
    }
}
