package com.selnedor.game;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.ShadowGameActivityBase;
import com.selnedor.shared.firebase.messaging.SHSFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric (mvn test -Dtest=StartGame): launches the game's activity
 * through its lifecycle, delivers a push-token refresh as the system does, and prints what the
 * engine's stand-in was told and the stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
    @Test
    public void start()
    {
        // Runs the whole lifecycle once; onDestroy quits the GL thread.
        Robolectric.buildActivity(GameActivityBase.class).create().start().resume().pause().stop().destroy();
        // The action is the one sent for a token refresh; startCommand(0, 1) passes no flags and
        // start id 1.
        Robolectric.buildService(SHSFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        System.out.println("The engine was told:");
        for (String call : ShadowGameActivityBase.told)
            System.out.println("  " + call);
        // Prints null if the service stored no token.
        System.out.println("Stored push token: " + PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("fcm_registration_token", null));
    }
}
