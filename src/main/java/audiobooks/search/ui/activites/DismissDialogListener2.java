package audiobooks.search.ui.activites;

import android.content.DialogInterface;

/**
 * Closes the dialog with dismiss(), so no OnCancelListener fires.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    DismissDialogListener2(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
