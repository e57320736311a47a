/*
 * Click handler for the upgrade dialog's image. It opens the store listing with an ACTION_VIEW
 * intent and then dismisses the dialog, so the prompt does not stay on screen when the user
 * returns.
 */
package audiobooks.search.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PlayStoreImageClickListener
	implements View.OnClickListener
{
	
	final UpgradeDialogFragment dialog;
	
	PlayStoreImageClickListener( final UpgradeDialogFragment dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick( View view ) {
		// Go to Play Store.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tiny.player&utm_source=audiobooks.search&utm_campaign=player"));
		this.dialog.startActivity(intent);
		this.dialog.dismiss();
	}
	
}
