/*
 * A button handler that ignores which button fired and never reads its activity. It cancels
 * whichever dialog delivered the click.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

/**
 * cancel() also fires the dialog's OnCancelListener while closing it.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    CancelDialogListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
