/*
 * A button handler that ignores which button fired and never reads its stored activity. It fits
 * any dialog button the same way.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

/**
 * Closes the dialog with dismiss(), so no OnCancelListener fires.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    DismissDialogListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
