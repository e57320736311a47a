/*
 * Dialog click handler that closes MainActivity with finish(), whatever dialog or button index it
 * receives.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishOnClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
