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
        // Broadcasts with any other action are ignored.
        if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            long downloadId = intent.getLongExtra("extra_download_id", 0L);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Only the finished download's row is checked; an empty result refreshes nothing.
            Cursor c = activity.downloadManager.query(query);
            // 8 is DownloadManager.STATUS_SUCCESSFUL
            if (c.moveToFirst() && (8 == c.getInt(c.getColumnIndex("status")))) {
                activity.updateDownloadButtons();
            }
            c.close();
        }
    }
}
