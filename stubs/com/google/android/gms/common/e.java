// Stand-in for the Play Services availability check (Play Services are not served here): the
// services always count as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class e {
    /** 0: available */
    public static int a(Context context) {
        return 0;
    }

    /** whether the user can fix the given result */
    public static boolean a(int resultCode) {
        // Any non-zero code counts as fixable here; Play Services accepts only some codes.
        return resultCode != 0;
    }

    /** the dialog that tells the user how to fix the given result */
    public static Dialog a(int resultCode, Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + resultCode).create();
    }
}
