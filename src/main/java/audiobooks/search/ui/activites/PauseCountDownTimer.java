/*
 * A CountDownTimer that ticks once a second. onTick only broadcasts; receivers compute the
 * remaining time themselves from service.timestamp.
 */
package audiobooks.search.ui.activites;

import android.os.CountDownTimer;

import audiobooks.search.services.AudioService;

/**
 * The sleep timer's countdown: each second refreshes the timer label, the end pauses playback.
 */
final class PauseCountDownTimer extends CountDownTimer {
    final AudioService service;

    PauseCountDownTimer(AudioService audioService, long millis) {
        super(millis, 1000L);
        service = audioService;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        service.broadcastAction("AUDIOSERVICE_UPDATE_TIMER");
    }

    @Override
    public final void onFinish() {
        // Cleared first, so the service no longer holds the finished timer when the final update
        // broadcast goes out.
        service.timer = null;
        service.pause(true);
        service.broadcastAction("AUDIOSERVICE_UPDATE_TIMER");
    }
}
