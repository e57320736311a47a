package audiobooks.search.ui.activites;

final class PlaybackCheckRunnable implements Runnable {
    final PlayerActivity activity;

    PlaybackCheckRunnable(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void run() {
        // Calls interstitialAd.a() only when its a_3.a() check passes.
        if (activity.interstitialAd.a_3.a()) {
            activity.interstitialAd.a();
        }
    }
}
