/*
 * Handles Wi-Fi state broadcasts. Only the disabled state, while the service reports playing,
 * calls releaseWifiLock; other states and a paused service are ignored.
 */
package audiobooks.search.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi turned off while playing: the Wi-Fi lock holds nothing any more and is released.
 */
final class WifiStateReceiver extends BroadcastReceiver {
    final AudioService service;

    WifiStateReceiver(AudioService audioService) {
        service = audioService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra reads as WIFI_STATE_UNKNOWN, which never equals the disabled state.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (service.isPlaying() && state == WifiManager.WIFI_STATE_DISABLED) {
            service.releaseWifiLock();
        }
    }
}
