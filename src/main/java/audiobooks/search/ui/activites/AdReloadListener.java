/*
 * Reloads MainActivity's interstitial ad. The d() callback loads it at once, and the error
 * callback a(int) waits 15 seconds through AdReloadTask before loading. The other callbacks only
 * pass on to the superclass.
 */
package audiobooks.search.ui.activites;

import com.google.android.gms.ads.a_2;

import java.util.Timer;

final class AdReloadListener extends a_2 {
    final MainActivity activity;

    AdReloadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void a() {
        super.a();
    }

    @Override
    public final void a(int errorCode) {
        // Each error creates its own Timer, so every failure schedules its own delayed reload.
        new Timer().schedule(new AdReloadTask(this), 15000L);
        super.a(errorCode);
    }

    @Override
    public final void b() {
        super.b();
    }

    @Override
    public final void c() {
        super.c();
    }

    @Override
    public final void d() {
        activity.loadInterstitialAd();
        super.d();
    }
}
