package audiobooks.search.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A remote or headset button, forwarded by RemoteControlReceiver: pauses playback, or starts it
 * again.
 */
final class HeadsetReceiver extends BroadcastReceiver {
    final AudioService service;

    HeadsetReceiver(AudioService audioService) {
        service = audioService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (service.isPlaying()) {
            service.pause(true);
        } else {
            service.start();
        }
    }
}
