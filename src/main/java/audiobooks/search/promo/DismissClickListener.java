/*
 * View click handler that only dismisses the dialog it was built with, storing nothing.
 */
package audiobooks.search.promo;

public final class DismissClickListener implements android.view.View.OnClickListener {

  final android.app.Dialog dialog;

  public DismissClickListener(android.app.Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(android.view.View v) {
    dialog.dismiss();
  }
}
