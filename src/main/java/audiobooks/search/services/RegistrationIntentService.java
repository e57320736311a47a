/*
 * Runs registration on the IntentService worker thread and ends by sending "registrationComplete"
 * through LocalBroadcastManager, whether it succeeded or not. The sentTokenToServer preference
 * records server registration. write sets it true on an "ok" reply, and any exception in
 * onHandleIntent sets it false so a later run tries again.
 */
package audiobooks.search.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import audiobooks.search.R;
import audiobooks.search.data.DataController;
import audiobooks.search.data.RegisterTask;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;

import org.json.JSONObject;

/**
 * Fetches a push token and subscribes it to each topic. Once per token, it registers the device
 * with the app's server; RegisterTask reports back through write.
 */
public class RegistrationIntentService extends IntentService implements StateWriter {

    /**
     * Each name is turned into a "/topics/" path before use.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * Only a reply without error whose JSON "status" is "ok" sets the flag. Other replies and
     * parse failures leave the flag as it was.
     */
    @Override
    public final void write(WriterState writerState) {
        if (!writerState.hasError()) {
            try {
                String response = writerState.value.toString();
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("ok")) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", true).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // String literals are interned, so every instance locks the same object and these
            // blocks run one at a time within the process.
            synchronized ("RegIntentService") {
                com.google.android.gms.iid.a instanceID = com.google.android.gms.iid.a.b(this);
                String token = instanceID.a(getString(R.string.gcm_defaultSenderId),
                        "GCM", null);

                for (String topic : topics) {
                    com.google.android.gms.gcm.d pubSub = com.google.android.gms.gcm.d.a(this);
                    String topicPath = "/topics/" + topic;
                    // A null or empty token throws, and the catch below clears the flag.
                    if (token == null || token.isEmpty()) {
                        throw new IllegalArgumentException("Invalid appInstanceToken: " + token);
                    }
                    if (topicPath == null || !com.google.android.gms.gcm.d.b.matcher(topicPath).matches()) {
                        throw new IllegalArgumentException("Invalid topic name: " + topicPath);
                    }
                    Bundle extras = new Bundle();
                    extras.putString("gcm.topic", topicPath);
                    pubSub.a_3.a(token, topicPath, extras);
                }

                // Skips server registration once a previous reply has set the flag.
                if (!sharedPreferences.getBoolean("sentTokenToServer", false)) {

                    // The device id, SIM country and package name go to the server together with
                    // the token.
                    String deviceId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String pkg = getApplicationContext().getPackageName();
                    String country = tm.getSimCountryIso().toLowerCase();

                    DataController dataController = DataController.getInstance();
                    // Runs on its own thread, so write sets the flag after this method may
                    // have returned.
                    Thread regTaskThread = new Thread(new RegisterTask(dataController, token, deviceId, country, pkg, this));
                    regTaskThread.start();
                }

            }
        } catch (Exception e) {
            // Any failure clears the flag, so the next run repeats the server registration.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent on every run, including after a failure, and possibly before the register thread
        // has replied.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
