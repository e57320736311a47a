/*
 * Keeps itself going through the activity: each run updates progress, then
 * scheduleProgressUpdate() queues the next run. PlayerActionReceiver stops the chain with
 * stopProgressUpdates().
 */
package audiobooks.search.ui.activites;

/**
 * Updates the seek bar and the time labels, then schedules the next update.
 */
final class PeriodicRefreshRunnable implements Runnable {
    final PlayerActivity activity;

    PeriodicRefreshRunnable(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void run() {
        PlayerActivity.updateProgress(activity);
        activity.scheduleProgressUpdate();
    }
}
