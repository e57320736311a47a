package audiobooks.search.ui.activites;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    DownloadClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // When storage is not ready, the click does nothing.
        if (activity.isStorageReady() && activity.isDownloaded()) {
            // The path is the download directory, "/", then the current source's fileName.
            activity.openFile(PlayerActivity.getDownloadDirectory().getAbsolutePath()
                    + "/"
                    + activity.audioService.currentSource.fileName);
        } else if (activity.isStorageReady() && !activity.isDownloaded()) {
            activity.showDownloadDialog(2);
        }
    }
}
