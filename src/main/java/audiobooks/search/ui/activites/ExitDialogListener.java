/*
 * Handles a dialog click by stopping AudioService, possibly calling into AppBrain, and then
 * finishing MainActivity. The last-shown time is kept under "appbrain_repeat" in the private
 * "general" preferences.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;

import audiobooks.search.services.AudioService;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.stopService(new Intent(this.activity, AudioService.class));
        SharedPreferences sharedPrefs = this.activity.getSharedPreferences("general", Context.MODE_PRIVATE);
        // AppBrain is shown at most once every 12 hours
        if (sharedPrefs.getLong("appbrain_repeat", 0L) + 43200000L < System.currentTimeMillis()) {
            // With no saved time the default is 0, and 0 plus 43200000 is always in the past, so
            // the first exit records a time and calls AppBrain.
            SharedPreferences.Editor prefsEdit = sharedPrefs.edit();
            prefsEdit.putLong("appbrain_repeat", System.currentTimeMillis());
            // The new time is committed before the AppBrain call, so it counts even if that call
            // throws.
            prefsEdit.commit();
            if (com.appbrain.a.an.a().b()) {
                com.appbrain.a.an.a().a(this.activity);
            } else {
                // Throwing here skips finish(), so the activity stays open.
                throw new IllegalStateException("Please call AppBrain.init(context) in the onCreate of your Activity, or AppBrain.initApp() in the onCreate of your Application or Service or as the first thing in a BroadcastReceiver");
            }
        }
        this.activity.finish();
    }
}
