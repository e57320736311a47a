package audiobooks.search.ui.activites;

import android.view.View;

final class DownloadStatusClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    DownloadStatusClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        new StringBuilder("isAudiobookDownloaded(): ")
                .append(activity.isDownloaded());
        if (!activity.isStorageReady()) {
            // Storage is checked first, so dialog 1 appears whatever the download state is.
            activity.showDownloadDialog(1);
        } else if (activity.isDownloaded() && !activity.isDownloading()) {
            activity.startDownload();
        } else {
            activity.showDownloadDialog(2);
        }
    }
}
