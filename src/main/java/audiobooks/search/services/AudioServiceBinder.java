/*
 * A binder holding a direct service reference. A client that casts the IBinder, as
 * PlayerServiceConnection does, calls the service's methods directly.
 */
package audiobooks.search.services;

import android.os.Binder;

/**
 * Hands the service to the activity that binds it.
 */
public final class AudioServiceBinder extends Binder {
    public final AudioService service;

    AudioServiceBinder(AudioService audioService) {
        service = audioService;
    }
}
