/*
 * A View click handler, not a dialog one. It reaches timerDialog through the activity, dismisses
 * it, and leaves any running timer untouched.
 */
package audiobooks.search.ui.activites;

import android.view.View;

/**
 * The timer dialog's Close.
 */
final class TimerDialogCancelListener implements View.OnClickListener {
    final PlayerActivity activity;

    TimerDialogCancelListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.timerDialog.dismiss();
    }
}
