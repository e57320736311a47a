/*
 * View click handler that opens the store page for this app's own package. Once that launch
 * returns, it records dont_show_again through the editor so the prompt is not offered again.
 */
package audiobooks.search.promo;

public final class MarketClickListener implements android.view.View.OnClickListener {
  final android.content.Context context;
  final android.content.SharedPreferences.Editor editor;
  final android.app.Dialog dialog;

  public MarketClickListener(android.content.Context context,
      android.content.SharedPreferences.Editor editor, android.app.Dialog dialog) {
    this.context = context;
    this.editor = editor;
    this.dialog = dialog;

  }

  @Override
  public final void onClick(android.view.View v) {
    try {
      android.net.Uri uri = android.net.Uri.parse("market://details?id=" + context.getPackageName());
      android.content.Intent marketIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);

      // Without a store app this throws: the catch below tells the user, and the prompt stays.
      context.startActivity(marketIntent); //jump into market app

      // A null editor skips the recording step, but the store page has already been opened.
      if(editor != null) {
        editor.putBoolean("dont_show_again", true);
        editor.commit();
      }

    } catch (Throwable  t) {
      // Any failure, including a missing store app, is shown as a long toast with the exception
      // text, and the flag is not stored.
      android.widget.Toast.makeText(context, "Action failed: " + t.toString(), android.widget.Toast.LENGTH_LONG).show();
    }
    // This runs after both the success and the failure branch, so the dialog always closes.
    dialog.dismiss();
  }

}
