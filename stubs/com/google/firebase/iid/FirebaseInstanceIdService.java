/*
 * Stand-in for Firebase Instance ID's service (a Google service that cannot be reached here):
 * the system starts it on a token refresh, and each start calls onTokenRefresh().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service
{
    public void onTokenRefresh()
    {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs for any intent, unlike Firebase's service.
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
