package audiobooks.search.ui.activites;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    ConfirmDialogListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The book's folder is deleted before the refresh, so the refreshed state reflects its removal.
        activity.deleteRecursive(activity.getBookFolder());
        activity.updateDownloadButtons();
        dialog.dismiss();
    }
}
