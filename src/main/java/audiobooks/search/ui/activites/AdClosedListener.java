/*
 * A callback subclass whose d() passes a fresh new e_2().a() request to the activity's
 * interstitialAd, which must already be set.
 */
package audiobooks.search.ui.activites;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.e_2;

/**
 * The player's interstitial: once closed, the next one is loaded.
 */
final class AdClosedListener extends a_2 {
    final PlayerActivity activity;

    AdClosedListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void d() {
        activity.interstitialAd.a(new e_2().a());
    }
}
