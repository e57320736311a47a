/*
 * Reads interstitialAd at each run, so the activity's current ad is the one used. If the a_3.a()
 * check fails, the run does nothing and nothing retries.
 */
package audiobooks.search.ui.activites;

/**
 * Shows the main screen's interstitial once it has loaded: interstitialAd.a() only when its
 * a_3.a() check passes.
 */
final class ShowInterstitialRunnable implements Runnable {
    final MainActivity activity;

    ShowInterstitialRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        if (activity.interstitialAd.a_3.a()) {
            activity.interstitialAd.a();
        }
    }
}
