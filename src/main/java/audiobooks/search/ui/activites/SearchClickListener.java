package audiobooks.search.ui.activites;

import android.view.View;
import android.widget.EditText;

import audiobooks.search.data.DataController;
import audiobooks.search.data.FeedbackTask;

/**
 * The feedback dialog's Send: posts the typed text about the current recording.
 */
final class SearchClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final EditText input;

    SearchClickListener(PlayerActivity playerActivity, EditText inputText) {
        activity = playerActivity;
        input = inputText;
    }

    @Override
    public final void onClick(View v) {
        new Thread(new FeedbackTask(DataController.getInstance(), activity.audioService.currentSource.id,
                input.getText().toString(), activity)).start();
    }
}
