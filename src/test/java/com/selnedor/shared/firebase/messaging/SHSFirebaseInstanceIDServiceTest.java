/*
 * Checks that a token refresh delivered to SHSFirebaseInstanceIDService stores the new token in
 * the default shared preferences and announces it by local broadcast. A receiver registered before
 * the service starts captures the intent. The main looper is idled so the broadcast is delivered
 * before the checks.
 */
package com.selnedor.shared.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHSFirebaseInstanceIDServiceTest
{
    @Test
    public void tokenRefreshStoresAndBroadcastsTheToken()
    {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand the intent back, since captured
        // locals must be effectively final.
        final Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("fcm_registration_complete"));

        // Uses the action the system sends for token refreshes; the arguments to startCommand are
        // the flags (0) and the start id (1).
        Robolectric.buildService(SHSFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("fcm_registration_token", null);
        assertNotNull(token);
        assertNotNull(received[0]);
        assertTrue(received[0].getBooleanExtra("fcm_registration_result", false));
        assertEquals(token, received[0].getStringExtra("fcm_registration_token"));
    }
}
