// Stand-in for Play Services' push topic subscriber: subscribing asks the instance id for a token
// scoped to the topic.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.regex.Pattern;

public final class d {
    public static final Pattern b = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private static d instance;
    public final com.google.android.gms.iid.a a_3;

    private d(Context context) {
        a_3 = com.google.android.gms.iid.a.b(context);
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }
}
