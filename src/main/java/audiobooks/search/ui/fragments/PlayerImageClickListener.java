/*
 * Click handler for the download prompt's image. playerRef must be set on the dialog before any
 * tap; the handler starts the book download and then dismisses the dialog.
 */
package audiobooks.search.ui.fragments;

import android.view.View;

import audiobooks.search.ui.activites.PlayerActivity;

final class PlayerImageClickListener
	implements View.OnClickListener
{
	
	final UpgradeDialogFragment dialog;
	
	PlayerImageClickListener( final UpgradeDialogFragment dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick( View view ) {
		// Start a download.
		PlayerActivity.downloadBookFiles(dialog.playerRef.activity);
		dialog.dismiss();
	}
	
}
