/*
 * Click handler that shows the dialog passed to its constructor each time the view is clicked.
 */
package audiobooks.search.ui.activites;

import android.app.Dialog;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Built by the caller; this class only shows it.
     */
    final Dialog dialog;

    ShowDialogClickListener(MainActivity mainActivity, Dialog langPickerDialog) {
        activity = mainActivity;
        dialog = langPickerDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.show();
    }
}
