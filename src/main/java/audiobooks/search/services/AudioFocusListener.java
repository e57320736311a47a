/*
 * Maps AudioManager focus callbacks onto AudioService's pause and start. One flag records whether
 * the current pause came from a transient loss, so a regained focus undoes only that kind of
 * pause.
 */
package audiobooks.search.services;

import android.media.AudioManager;

/**
 * A loss of audio focus pauses playback. A transient loss pauses it keeping the focus, and
 * regaining the focus resumes it.
 */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioService service;
    private boolean pausedForTransientLoss = false;

    AudioFocusListener(AudioService audioService) {
        service = audioService;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Clearing the flag means a later gain will not restart playback after a permanent
                // loss.
                pausedForTransientLoss = false;
                service.pause(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // A duckable loss gets the same full transient pause, not a lowered volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (service.isPlaying()) {
                    pausedForTransientLoss = true;
                    service.pause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedForTransientLoss) {
                    pausedForTransientLoss = false;
                    service.start();
                }
                break;
            default:
                break;
        }
    }
}
