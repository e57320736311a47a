/*
 * Forwards a media-button key-down as the app's own "ACTION_REMOTE_BUTTON" broadcast and consumes
 * the media-button broadcast.
 */
package audiobooks.search.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return;
            }
            // Skipping the up event forwards each press once instead of twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            // AudioService registers its HeadsetReceiver for this action.
            Intent remoteButtonIntent = new Intent();
            remoteButtonIntent.setAction("ACTION_REMOTE_BUTTON");
            context.sendBroadcast(remoteButtonIntent);

            // Stops lower-priority receivers from getting the ordered media-button broadcast and
            // clears its result data.
            abortBroadcast();
            setResultData(null);
        }
    }
}
