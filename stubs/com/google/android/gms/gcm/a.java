// Stand-in for Play Services' push listener service: a start whose intent carries a message hands
// the message's extras to a(Bundle) on a worker thread, as the push host does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class a extends Service {
    public abstract void a(Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Bundle extras = intent == null ? null : intent.getExtras();
        // Any start with extras reaches a(Bundle) here; Play Services first sorts by action and
        // message type.
        if (extras == null) {
            stopSelf(startId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    a(extras);
                    stopSelf(startId);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
