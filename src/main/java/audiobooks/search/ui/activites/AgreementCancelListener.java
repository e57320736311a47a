/*
 * Only finishes the activity. Nothing is stored, so the agreement flag keeps whatever value it
 * already had.
 */
package audiobooks.search.ui.activites;

import android.view.View;

/**
 * Exit: closes the agreement screen.
 */
final class AgreementCancelListener implements View.OnClickListener {
    final AgreementActivity activity;

    AgreementCancelListener(AgreementActivity agreementActivity) {
        activity = agreementActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
