/*
 * Watches telephony state and drives AudioService through one flag, so going idle restarts only
 * the playback that this listener itself stopped.
 */
package audiobooks.search.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A call pauses playback, or keeps a track that is still loading from starting; the end of the
 * call resumes what it paused.
 */
final class CallStateListener extends PhoneStateListener {
    final AudioService service;
    private boolean pausedByCall = false;

    CallStateListener(AudioService audioService) {
        service = audioService;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (pausedByCall) {
                pausedByCall = false;
                service.resumePending = false;
                service.start();
            }
        } else if (service.isPlaying() || service.isLoading()) {
            pausedByCall = true;
            // True only when the track was still loading at the moment of the call. It is cleared
            // again just before the restart at idle.
            service.resumePending = service.isLoading();
            service.pause(true);
        }
    }
}
