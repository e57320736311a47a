/*
 * Checks the dialog's text, then sends it on a new background thread through FeedbackTask, keyed
 * by the service's current source id.
 */
package audiobooks.search.ui.activites;

import android.view.View;
import android.widget.EditText;

import audiobooks.search.data.DataController;
import audiobooks.search.data.FeedbackTask;

/**
 * The feedback dialog's Send: posts the typed text, unless blank, about the current recording.
 */
final class SendFeedbackClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final EditText input;

    SendFeedbackClickListener(PlayerActivity playerActivity, EditText inputText) {
        activity = playerActivity;
        input = inputText;
    }

    @Override
    public final void onClick(View v) {
        String message = input.getText().toString();
        // A blank message is not sent, and the dialog stays open.
        if (message.trim().length() == 0) {
            return;
        }
        // Requires a bound audioService with a non-null currentSource. The thread is started and
        // not kept, and the dialog closes only when the result runnable runs.
        new Thread(new FeedbackTask(DataController.getInstance(), activity.audioService.currentSource.id,
                message, activity)).start();
    }
}
