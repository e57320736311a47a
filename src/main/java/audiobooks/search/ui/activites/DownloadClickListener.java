package audiobooks.search.ui.activites;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    DownloadClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // Without Tiny Player installed, the click does nothing.
        if (activity.isTinyPlayerInstalled() && activity.isBookDownloaded()) {
            // The path is the audiobooks root, "/", then the book folder, the current source's marketUrl.
            PlayerActivity.openInTinyPlayer(activity, PlayerActivity.getAudiobooksRoot().getAbsolutePath()
                    + "/"
                    + activity.audioService.currentSource.marketUrl);
        } else if (activity.isTinyPlayerInstalled() && !activity.isBookDownloaded()) {
            PlayerActivity.showPlayerDialog(activity, 2);
        }
    }
}
