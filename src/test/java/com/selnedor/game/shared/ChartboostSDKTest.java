/*
 * Checks ChartboostSDK as built by a fully set-up GameActivityBase, against the test Chartboost,
 * whose static fields record what it was given and whose caches fill at once. Engine calls are
 * read from ShadowGameActivityBase.told, which records each call with the name of the thread it
 * ran on.
 */
package com.selnedor.game.shared;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.chartboost.sdk.Chartboost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartboostSDKTest
{
    private ActivityController<GameActivityBase> controller;
    private ChartboostSDK chartboost;

    @Before
    public void startGame()
    {
        // setup() runs create, start, postCreate, resume and visible, so Chartboost is started and
        // its locations cached before each test.
        controller = Robolectric.buildActivity(GameActivityBase.class).setup();
        chartboost = controller.get().accessChartboostSDK();
    }

    private static String engineWasTold() throws InterruptedException
    {
        return ShadowGameActivityBase.told.poll(5, SECONDS);
    }

    @Test
    public void startStartsChartboostWithTheAppsIdAndTellsTheEngine() throws Exception
    {
        assertEquals("chartboost-app-id", Chartboost.app_id);
        assertEquals("chartboost-app-signature", Chartboost.app_signature);
        // nativeSetChartboost runs on the thread that started the activity, unlike the
        // rewarded-video calls, which run on GLThread.
        assertEquals("nativeSetChartboost(chartboost-app-id, chartboost-app-signature) on "
                + Thread.currentThread().getName(), engineWasTold());
    }

    @Test
    public void dataCollectionIsRestrictedUnlessThePlayerAllowsPersonalizedAds()
    {
        // No preference is stored yet, so isAdPersonalizationEnabled gives false and collection is
        // restricted.
        assertTrue(Chartboost.data_collection_restricted);
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean("ad_personalization_enabled", true).commit();
        // A second activity is built so the new preference is read again at its start; the first
        // one applied the old value already.
        Robolectric.buildActivity(GameActivityBase.class).setup();
        assertFalse(Chartboost.data_collection_restricted);
    }

    @Test
    public void resumeCachesTheThreeLocationsAndBackFinishes()
    {
        // All three locations were cached during setup.
        assertTrue(chartboost.isChartBoostInterstitialAdAvailable());
        assertTrue(chartboost.isChartBoostVideoAdAvailable());
        assertTrue(chartboost.isChartBoostRewardedVideoAdAvailable());

        controller.get().onBackPressed();
        // Chartboost did not take the back press, so the default handling finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void showingUsesUpACachedAdAndCachesAnUncachedOne()
    {
        // Showing a cached interstitial uses it up, and a second show with none cached caches a
        // new one instead. The video location stays untouched.
        chartboost.showChartBoostInterstitialAd();
        assertFalse(chartboost.isChartBoostInterstitialAdAvailable());
        assertTrue(chartboost.isChartBoostVideoAdAvailable());
        chartboost.showChartBoostInterstitialAd();
        assertTrue(chartboost.isChartBoostInterstitialAdAvailable());

        chartboost.showChartBoostVideoAd();
        assertFalse(chartboost.isChartBoostVideoAdAvailable());
        chartboost.showChartBoostVideoAd();
        assertTrue(chartboost.isChartBoostVideoAdAvailable());
    }

    @Test
    public void rewardedVideoReachesTheEngineOnTheGlThreadWhileListening() throws Exception
    {
        ShadowGameActivityBase.told.clear();
        Chartboost.reward = 7;
        chartboost.showChartBoostRewardedVideoAd();   // listener off: uses the video up, tells nothing
        chartboost.turnListenerOn();
        chartboost.showChartBoostRewardedVideoAd();   // none cached: caches one
        assertEquals("nativeChartboostDidCacheRewardedVideo() on GLThread", engineWasTold());
        chartboost.showChartBoostRewardedVideoAd();
        assertEquals("nativeChartboostDidCompleteRewardedVideo(7) on GLThread", engineWasTold());

        String location = chartboost.chartboost_location_rewarded_video;
        // Calling shouldDisplay and then close with no completion acts out a video closed early,
        // which the engine hears as a failure.
        chartboost.chartboost_delegate.shouldDisplayRewardedVideo(location);
        chartboost.chartboost_delegate.didCloseRewardedVideo(location);
        assertEquals("nativeChartboostFailedRewardedVideo() on GLThread", engineWasTold());

        // While the listener is off, the show tells the engine nothing; a close after turning it
        // back on still reports a failure.
        chartboost.turnListenerOff();
        chartboost.showChartBoostRewardedVideoAd();
        chartboost.turnListenerOn();
        chartboost.chartboost_delegate.didCloseRewardedVideo(location);
        assertEquals("nativeChartboostFailedRewardedVideo() on GLThread", engineWasTold());
        // Nothing else arrives within 200 ms, so exactly one failure was sent and the show made
        // while not listening stayed silent.
        assertNull(ShadowGameActivityBase.told.poll(200, MILLISECONDS));
    }
}
