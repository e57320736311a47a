/*
 * Wraps a single interstitialAd.a(d_2) call so it can be queued. The request is fixed at
 * construction, and the ad object is read at run time.
 */
package audiobooks.search.ui.activites;

import com.google.android.gms.ads.d_2;

/**
 * Loads the main screen's interstitial with the given request.
 */
final class LoadInterstitialRunnable implements Runnable {
    final MainActivity activity;
    final d_2 adRequest;

    LoadInterstitialRunnable(MainActivity mainActivity, d_2 adRequest) {
        activity = mainActivity;
        this.adRequest = adRequest;
    }

    @Override
    public final void run() {
        activity.interstitialAd.a(adRequest);
    }
}
