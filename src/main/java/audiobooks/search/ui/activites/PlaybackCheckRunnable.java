package audiobooks.search.ui.activites;

final class PlaybackCheckRunnable implements Runnable {
    final PlayerActivity activity;

    PlaybackCheckRunnable(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void run() {
        // Calls poller.a() only when its a_3.a() check passes.
        if (activity.poller.a_3.a()) {
            activity.poller.a();
        }
    }
}
