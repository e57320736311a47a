package audiobooks.search.ui.activites;

import android.view.View;

final class SeekBackClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    SeekBackClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // Until the connection delivers the service, taps do nothing.
        if (activity.audioService != null && !activity.audioService.isLoading() && activity.serviceBound) {
            int position = activity.audioService.getPosition();
            // This steps back by repeatDelay but never below 0: position 3000 with a step of 5000
            // seeks to 0.
            if (position - activity.repeatDelay >= 0) {
                activity.audioService.seekTo(position - activity.repeatDelay);
            } else {
                activity.audioService.seekTo(0);
            }
        }
    }
}
