/*
 * Every broadcast flips playback: pause(true) when the service reports playing, otherwise start().
 * A loading or paused service therefore gets start().
 */
package audiobooks.search.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notification's toggle: pauses playback, or starts it again.
 */
class ControlBroadcastReceiver extends BroadcastReceiver {
    final AudioService service;

    ControlBroadcastReceiver(AudioService audioService) {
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
