/*
 * Negative button of the update dialog. It stamps the current time under the checker's
 * last-checked key, in the same preferences file performCheck reads. This makes later checks wait
 * another intervalMillis from this moment, and then the dialog is dismissed.
 */
package audiobooks.search.promo;

import android.content.DialogInterface;

/*package*/ final class RemindLaterListener implements DialogInterface.OnClickListener {
  final UpdateDialogTask owner;

  /*package*/ RemindLaterListener(UpdateDialogTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final android.content.SharedPreferences.Editor dateEdit =
        owner.checkTask.checker.context.getSharedPreferences(
            owner.checkTask.checker.prefsFileName, 0).edit();
    dateEdit.putLong(owner.checkTask.checker.lastCheckedKey, System.currentTimeMillis());
    dateEdit.commit();
    dialog.dismiss();
  }
}
