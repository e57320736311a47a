/*
 * The positive-button handler cancels the service's timer before dismissing the dialog, so no
 * OnCancelListener runs. audioService must be bound.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

/**
 * Yes to stopping the sleep timer.
 */
final class StopTimerDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    StopTimerDialogListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.audioService.cancelTimer();
        dialog.dismiss();
    }
}
