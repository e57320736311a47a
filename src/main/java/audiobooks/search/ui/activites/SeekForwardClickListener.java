package audiobooks.search.ui.activites;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    SeekForwardClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.audioService.isLoading() && activity.serviceBound) {
            int position = activity.audioService.getPosition();
            if (position > activity.getMaxSeekPosition()) {
                activity.audioService.seekTo(activity.getMaxSeekPosition());
            } else if (activity.repeatDelay + position <= activity.audioService.getDuration()) {
                activity.audioService.seekTo(position + activity.repeatDelay);
            } else {
                activity.audioService.seekTo(activity.audioService.getDuration());
            }
        }
    }
}
