/*
 * View click handler that sets dont_show_again to true through the given preferences editor, then
 * dismisses the dialog.
 */
package audiobooks.search.promo;

public final class DontShowClickListener implements android.view.View.OnClickListener {
  final android.content.SharedPreferences.Editor editor;
  final android.app.Dialog dialog;

  public DontShowClickListener(android.content.SharedPreferences.Editor editor,
      android.app.Dialog dialog) {
    this.editor = editor;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(android.view.View v) {
    // A null editor records nothing, but the dialog is still closed below.
    if(editor != null) {
      editor.putBoolean("dont_show_again", true);
      editor.commit();
    }
    dialog.dismiss();
  }
}
