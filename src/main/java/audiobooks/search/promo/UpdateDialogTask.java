/*
 * Runs on the UI thread to show an alert with the new version name formatted into
 * update_is_available. The alert cannot be cancelled, so the user must choose Download
 * (DownloadListener) or Remind later (RemindLaterListener). Both listeners reach the checker's
 * context back through this task.
 */
package audiobooks.search.promo;

import android.app.AlertDialog;

import audiobooks.search.R;

/*package*/ final class UpdateDialogTask implements Runnable {
  final UpdateCheckTask checkTask;
  final String versionName;
  final String updateUrl;

  /*package*/ UpdateDialogTask(UpdateCheckTask checkTask, String versionName, String updateUrl) {
    this.checkTask = checkTask;
    this.versionName = versionName;
    this.updateUrl = updateUrl;
  }

  @Override
  public final void run() {
    new AlertDialog.Builder(checkTask.checker.context)
      .setTitle(R.string.update)
      .setMessage(String.format(checkTask.checker.context
        .getString(R.string.update_is_available), versionName))
      .setCancelable(false)
      .setPositiveButton(R.string.download, new DownloadListener(this))
      .setNegativeButton(R.string.remind_later, new RemindLaterListener(this))
      .create().show();
  }
}
