/*
 * Receives download-complete broadcasts for PlayerActivity. It refreshes the download buttons only
 * when the finished download succeeded. To find out, it looks up the broadcast's download id in
 * the activity's DownloadManager and reads that row's status.
 */
package audiobooks.search.ui.activites;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final PlayerActivity activity;

    DownloadCompleteReceiver(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // If the extra is missing, the id defaults to 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Only the finished download's row is checked; an empty result refreshes nothing.
            Cursor c = activity.downloadManager.query(query);
            if (c.moveToFirst() && (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)))) {
                activity.updateDownloadButtons();
            }
            // The cursor is closed whether or not the status matched.
            c.close();
        }
    }
}
