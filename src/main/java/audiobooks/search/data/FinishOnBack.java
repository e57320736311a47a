/*
 * Dialog key listener: the back key dismisses the dialog and finishes the activity. The context
 * must be an Activity or the cast fails.
 */
package audiobooks.search.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class FinishOnBack implements DialogInterface.OnKeyListener {
	final Context context;
	final NetworkChecker owner;

	public FinishOnBack(NetworkChecker owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			((Activity) context).finish();
		}
		// Returning true for every key consumes all keys while the dialog has focus.
		return true;
	}
}
