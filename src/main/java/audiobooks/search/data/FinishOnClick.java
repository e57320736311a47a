/*
 * Dialog click listener that finishes the Activity passed as context, whichever button was
 * pressed. The cast fails if the context is not an Activity.
 */
package audiobooks.search.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnClick implements DialogInterface.OnClickListener {
	final Context context;
	final NetworkChecker owner;

	public FinishOnClick(NetworkChecker owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((Activity) context).finish();
	}
}
