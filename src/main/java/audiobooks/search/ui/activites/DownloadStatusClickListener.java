/*
 * Chooses which dialog a click opens. The choice depends on whether Tiny Player is installed,
 * whether the book is downloaded, and whether downloads are still pending.
 */
package audiobooks.search.ui.activites;

import android.view.View;

final class DownloadStatusClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    DownloadStatusClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isTinyPlayerInstalled()) {
            // Tiny Player is checked first, so dialog 1 appears whatever the download state is.
            PlayerActivity.showPlayerDialog(activity, 1);
        } else if (activity.isBookDownloaded() && !activity.hasPendingDownloads()) {
            // Deletion is offered only for a downloaded book with no pending downloads; every
            // other case shows dialog 2.
            PlayerActivity.showDeleteDialog(activity);
        } else {
            PlayerActivity.showPlayerDialog(activity, 2);
        }
    }
}
