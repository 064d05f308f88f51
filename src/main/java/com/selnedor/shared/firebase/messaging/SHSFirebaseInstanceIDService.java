/*
 * Handles Firebase instance-ID token refreshes: onTokenRefresh fetches the current token and hands
 * it to sendRegistrationToServer. That method sends nothing to a server. It stores the token in
 * default shared preferences and announces it to in-process receivers with a local
 * "fcm_registration_complete" broadcast.
 */
package com.selnedor.shared.firebase.messaging;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class SHSFirebaseInstanceIDService extends FirebaseInstanceIdService {

    static final String TAG = "SHSFirebaseIIdSrvc";

    private void sendRegistrationToServer(String refreshedToken) {

        //write to shared preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // apply updates the in-memory preferences at once and writes to disk later, so receivers
        // of the broadcast below can already read the new token.
        sp.edit().putString("fcm_registration_token", refreshedToken).apply();

        //notify UI with a LocalBroadcast
        Intent regCompleteBroadcast = new Intent("fcm_registration_complete");
        // The result flag is false only when the token is an empty string.
        regCompleteBroadcast.putExtra("fcm_registration_result", !refreshedToken.isEmpty());
        regCompleteBroadcast.putExtra("fcm_registration_token", refreshedToken);

        LocalBroadcastManager.getInstance(this).sendBroadcast(regCompleteBroadcast);

    }

    /**
     * Called when the InstanceID token is updated, including when it is initially generated.
     */
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);

    }

}
