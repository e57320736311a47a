package audiobooks.search.ui.activites;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    SeekForwardClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // Until the connection delivers the service, taps do nothing.
        if (activity.audioService != null && !activity.audioService.isLoading() && activity.serviceBound) {
            int position = activity.audioService.getPosition();
            // A step that would cross the end of the buffered part stops there; from a position
            // already past it, the step is taken whole.
            if (position < activity.getMaxSeekPosition() && position + activity.repeatDelay > activity.getMaxSeekPosition()) {
                activity.audioService.seekTo(activity.getMaxSeekPosition());
            } else if (activity.repeatDelay + position <= activity.audioService.getDuration()) {
                activity.audioService.seekTo(position + activity.repeatDelay);
            } else {
                activity.audioService.seekTo(activity.audioService.getDuration());
            }
        }
    }
}
