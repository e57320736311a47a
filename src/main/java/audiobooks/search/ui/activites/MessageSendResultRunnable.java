/*
 * Reports a feedback reply from WriterState. hasError() chooses ErrorUtils' toast for errorCode;
 * otherwise a short success toast is shown. In both cases feedbackDialog is dismissed afterwards,
 * so the dialog closes even when sending fails.
 */
package audiobooks.search.ui.activites;

import android.widget.Toast;

import audiobooks.search.R;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.util.ErrorUtils;

/**
 * The feedback reply: the server's error, or word that the message was sent; then the dialog
 * closes.
 */
final class MessageSendResultRunnable implements Runnable {
    final PlayerActivity activity;
    final WriterState state;

    MessageSendResultRunnable(PlayerActivity playerActivity, WriterState writerState, String response) {
        activity = playerActivity;
        state = writerState;
    }

    @Override
    public final void run() {
        if (state.hasError()) {
            ErrorUtils.showErrorToast(activity, state.errorCode);
        } else {
            Toast.makeText(activity, R.string.message_sent, Toast.LENGTH_SHORT).show();
        }
        activity.feedbackDialog.dismiss();
    }
}
