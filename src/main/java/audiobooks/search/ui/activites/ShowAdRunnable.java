package audiobooks.search.ui.activites;

import com.google.android.gms.ads.d_2;

/**
 * Captures the activity and the ad value so the call can run later.
 */
final class ShowAdRunnable implements Runnable {
    final MainActivity activity;
    final d_2 ad;

    ShowAdRunnable(MainActivity mainActivity, d_2 adRequest) {
        activity = mainActivity;
        ad = adRequest;
    }

    @Override
    public final void run() {
        activity.interstitialAd.a(ad);
    }
}
