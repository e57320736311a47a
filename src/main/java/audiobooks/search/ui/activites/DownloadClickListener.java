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
        if (activity.isTinyPlayerInstalled() && activity.isBookDownloaded()) {
            // The path is the download directory, "/", then the current source's fileName.
            PlayerActivity.openInTinyPlayer(activity, PlayerActivity.getAudiobooksRoot().getAbsolutePath()
                    + "/"
                    + activity.audioService.currentSource.marketUrl);
        } else if (activity.isTinyPlayerInstalled() && !activity.isBookDownloaded()) {
            PlayerActivity.showPlayerDialog(activity, 2);
        }
    }
}
