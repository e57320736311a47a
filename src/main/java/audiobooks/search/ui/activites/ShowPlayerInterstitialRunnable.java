/*
 * The same check-then-show as ShowInterstitialRunnable, but bound to PlayerActivity's
 * interstitialAd. A failed check does nothing and is not retried.
 */
package audiobooks.search.ui.activites;

final class ShowPlayerInterstitialRunnable implements Runnable {
    final PlayerActivity activity;

    ShowPlayerInterstitialRunnable(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void run() {
        // Shows the player's interstitial once it has loaded: interstitialAd.a() only when its
        // a_3.a() check passes.
        if (activity.interstitialAd.a_3.a()) {
            activity.interstitialAd.a();
        }
    }
}
