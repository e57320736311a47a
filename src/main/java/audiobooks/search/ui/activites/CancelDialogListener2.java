package audiobooks.search.ui.activites;

import android.content.DialogInterface;

/**
 * cancel() also fires the dialog's OnCancelListener while closing it.
 */
final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    CancelDialogListener2(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
