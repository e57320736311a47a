package audiobooks.search.ui.activites;

/**
 * Calls interstitialAd.a() only when its a_3.a() check passes.
 */
final class PollRunnable implements Runnable {
    final MainActivity activity;

    PollRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        if (activity.interstitialAd.a_3.a()) {
            activity.interstitialAd.a();
        }
    }
}
