/*
 * Restarts MainActivity from a dialog click. It finishes the current instance and then launches a
 * new one with an explicit intent for the same class.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartOnClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        Intent startIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(startIntent);
    }
}
