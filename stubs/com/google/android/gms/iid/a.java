// Stand-in for Play Services' instance id (the push host is not served here): one token for this
// install; asking for a token with a topic as its scope subscribes the token to that topic.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class a {
    private static a instance;
    private final String token = UUID.randomUUID().toString();
    /** the scopes that tokens were asked for, topics among them */
    public final Set<String> scopes = new LinkedHashSet<String>();

    public static synchronized a b(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public synchronized String a(String authorizedEntity, String scope, Bundle extras) {
        scopes.add(scope);
        return token;
    }
}
