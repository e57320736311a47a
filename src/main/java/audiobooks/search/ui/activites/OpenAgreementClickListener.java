/*
 * Click handler that opens AgreementActivity from MainActivity's base context, with the boolean
 * extra "from_menu" set to true.
 */
package audiobooks.search.ui.activites;

import android.content.Intent;
import android.view.View;

final class OpenAgreementClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenAgreementClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getBaseContext(), AgreementActivity.class);
        intent.putExtra("from_menu", true);
        activity.startActivity(intent);
    }
}
