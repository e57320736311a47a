/*
 * Turns the minutes typed in the timer dialog into a deadline plus a countdown on the service. The
 * minutes are saved under timer_minutes.
 */
package audiobooks.search.ui.activites;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import audiobooks.search.services.AudioService;

/**
 * The timer dialog's Set: keeps the minutes and starts a countdown that pauses playback when it
 * runs out.
 */
final class TimerSetListener implements View.OnClickListener {
    final PlayerActivity activity;
    final EditText minutesInput;
    final SharedPreferences preferences;

    TimerSetListener(PlayerActivity playerActivity, EditText input, SharedPreferences prefs) {
        activity = playerActivity;
        minutesInput = input;
        preferences = prefs;
    }

    @Override
    public final void onClick(View v) {
        String text = minutesInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // parseLong accepts only digits with an optional sign; any other text throws
        // NumberFormatException.
        long minutes = Long.parseLong(text);
        preferences.edit().putLong("timer_minutes", minutes).commit();
        AudioService service = activity.audioService;
        // Example: 15 minutes gives 900000 ms. timestamp becomes elapsedRealtime plus that, the
        // same value PlayerActionReceiver subtracts the clock from.
        long millis = minutes * 60000L;
        service.timestamp = SystemClock.elapsedRealtime() + millis;
        // Stored before it starts: a countdown of 0 ms finishes inside start().
        service.timer = new PauseCountDownTimer(service, millis);
        service.timer.start();
        activity.timerDialog.dismiss();
    }
}
