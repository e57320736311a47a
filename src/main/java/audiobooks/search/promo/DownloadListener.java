/*
 * Positive button of the update dialog. It opens the update URL held by its UpdateDialogTask with
 * an ACTION_VIEW intent, using the context that UpdateChecker.performCheck stored.
 */
package audiobooks.search.promo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/*package*/ final class DownloadListener implements DialogInterface.OnClickListener {
  final UpdateDialogTask owner;

  /*package*/ DownloadListener(UpdateDialogTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.checkTask.checker.context.startActivity(new Intent(Intent.ACTION_VIEW,
      Uri.parse(owner.updateUrl)));
  }
}
