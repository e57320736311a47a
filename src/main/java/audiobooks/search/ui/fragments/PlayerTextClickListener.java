/*
 * Click handler for the download prompt's shaded text. Like the image handler, it needs playerRef
 * set; it starts the download and then closes the dialog.
 */
package audiobooks.search.ui.fragments;

import android.view.View;

import audiobooks.search.ui.activites.PlayerActivity;

final class PlayerTextClickListener
	implements View.OnClickListener
{
	
	final UpgradeDialogFragment dialog;
	
	PlayerTextClickListener( final UpgradeDialogFragment dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick( View view ) {
		// Start a download.
		PlayerActivity.downloadBookFiles(dialog.playerRef.activity);
		dialog.dismiss();
	}
	
}
