/*
 * Turns a Bundle whose "type" is "appadv" into a system notification built from its title, text,
 * url and image_url. A missing or different type does nothing.
 */
package audiobooks.search.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import audiobooks.search.R;
import audiobooks.search.image.Utils;

import java.util.Random;

public class GcmListenerService extends com.google.android.gms.gcm.a {

  @Override
  public final void a(Bundle data) {
    String type = data.getString("type");
    String title = data.getString("title");
    String text = data.getString("text");
    String url = data.getString("url");
    String imageUrl = data.getString("image_url");
    if (type != null) {
      switch (type) {
        case "appadv":
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // The referrer parameters are appended with "&", so url is expected to carry a query
          // already. For example, "…?id=7" becomes
          // "…?id=7&referrer=utm_source=<package>&utm_campaign=notification".
          intent.setData(Uri.parse(url + "&referrer=utm_source=" + getApplicationContext().getPackageName() + "&utm_campaign=notification"));
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                  Intent.FLAG_ACTIVITY_SINGLE_TOP);
          // FLAG_ONE_SHOT lets the pending intent be sent only once.
          PendingIntent pendingIntent = PendingIntent
                  .getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
          // Blocks until the image is fetched, since the bitmap is returned directly.
          Bitmap bitmap = Utils.downloadBitmap(imageUrl);
          Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
          NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                  .setSmallIcon(R.drawable.ic_mail)
                  .setContentTitle(title)
                  .setContentText(text)
                  .setAutoCancel(true)
                  .setSound(defaultSoundUri)
                  .setContentIntent(pendingIntent)
                  .setLargeIcon(bitmap);
          NotificationManager notificationManager = (NotificationManager)
                  getSystemService(Context.NOTIFICATION_SERVICE);
          // A random id from 1 to 9999 keeps most notifications from replacing each other. A
          // repeated id replaces the earlier notification.
          notificationManager.notify(new Random().nextInt(9999) + 1, notificationBuilder.getNotification());
          break;
        default:
          break;
      }
    }
  }
}
