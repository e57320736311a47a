/*
 * An immutable reference set once by a package-private constructor, so only this package can
 * create holders.
 */
package audiobooks.search.ui.activites;

/**
 * Lets the Tiny Player dialog reach the player screen that opened it.
 */
public final class ActivityHolder {
    public final PlayerActivity activity;

    ActivityHolder(PlayerActivity playerActivity) {
        activity = playerActivity;
    }
}
