// Stand-in for Play Services' instance id (the push host is not served here): one token for this
// install, whatever scope it is asked for.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public final class a {
    private static a instance;
    /**
     * New in each process here; Play Services keeps the install's token across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized a b(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public synchronized String a(String authorizedEntity, String scope, Bundle extras) {
        return token;
    }
}
