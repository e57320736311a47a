package audiobooks.search.ui.activites;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    SeekForwardClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.audioService.isLoading() && activity.bound) {
            int position = activity.audioService.getPosition();
            if (position > activity.getSkipAmount()) {
                activity.audioService.seekTo(activity.getSkipAmount());
            } else if (activity.seekStep + position <= activity.audioService.getDuration()) {
                activity.audioService.seekTo(position + activity.seekStep);
            } else {
                activity.audioService.seekTo(activity.audioService.getDuration());
            }
        }
    }
}
