/*
 * TimerTask that loads MainActivity's interstitial, reaching the activity through the listener
 * that scheduled it.
 */
package audiobooks.search.ui.activites;

import java.util.TimerTask;

final class AdReloadTask extends TimerTask {
    final AdReloadListener adListener;

    AdReloadTask(AdReloadListener adReloadListener) {
        adListener = adReloadListener;
    }

    @Override
    public final void run() {
        adListener.activity.loadInterstitialAd();
    }
}
