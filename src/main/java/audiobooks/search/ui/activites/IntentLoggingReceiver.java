/*
 * Broadcast receiver held by MainActivity. Its onReceive only builds a text from the received
 * intent and changes no activity state.
 */
package audiobooks.search.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentLoggingReceiver extends BroadcastReceiver {
    final MainActivity activity;

    IntentLoggingReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder("onReceive(): ")
                .append(intent);
    }
}
