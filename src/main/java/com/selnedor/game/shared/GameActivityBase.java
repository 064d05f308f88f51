/*
 * Creates its GL looper thread and ad helpers in onCreate, so accessors, lifecycle calls and
 * runOnGlThreadUICritical need onCreate to have run first. Chartboost is told of each step after
 * super while the activity comes up and before super while it goes down. The Facebook support gets
 * no lifecycle calls. Engine notices are queued to the GL thread and run in posting order.
 */
package com.selnedor.game.shared;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.selnedor.game.ads.FacebookAdSDKSupport;

/**
 * The game's activity: starts the GL thread and the ad SDKs and hands the lifecycle on to them.
 * The engine is native and reached through the native methods below.
 */
public class GameActivityBase extends Activity
{
    private HandlerThread m_gl_thread = null;
    private Handler m_gl_handler = null;
    private ChartboostSDK m_chartboost_sdk = null;
    private FacebookAdSDKSupport m_facebook_ad_sdk_support = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The engine's renderer is not in this repository: its GL thread is a plain HandlerThread.
        m_gl_thread = new HandlerThread("GLThread");
        m_gl_thread.start();
        m_gl_handler = new Handler(m_gl_thread.getLooper());

        m_chartboost_sdk = new ChartboostSDK(this);
        m_facebook_ad_sdk_support = new FacebookAdSDKSupport(this);
    }

    public void runOnGlThreadUICritical(Runnable runnable)
    {
        // After onDestroy's quitSafely, post returns false and the runnable is silently dropped.
        m_gl_handler.post(runnable);
    }

    public boolean isAdPersonalizationEnabled()
    {
        // Gives false when the player never chose, so personalized ads are off by default;
        // ChartboostSDKTest ties this value to Chartboost's data-collection restriction.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ad_personalization_enabled", false);
    }

    public ChartboostSDK accessChartboostSDK()
    {
        return m_chartboost_sdk;
    }

    public FacebookAdSDKSupport accessFacebookAdSDKSupport()
    {
        return m_facebook_ad_sdk_support;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        m_chartboost_sdk.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        m_chartboost_sdk.onResume();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        m_chartboost_sdk.onPostResume();
    }

    @Override
    protected void onPause()
    {
        m_chartboost_sdk.onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        m_chartboost_sdk.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        m_chartboost_sdk.onDestroy();
        // quitSafely still runs runnables already queued, so notices posted before destruction
        // reach the engine before the thread ends.
        m_gl_thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A true result means Chartboost consumed the press, and the activity stays open.
        if (!m_chartboost_sdk.onBackPressed())
            super.onBackPressed();
    }

    public native void nativeSetChartboost(String app_id, String signature);
    public native void nativeChartboostDidCompleteRewardedVideo(int reward);
    public native void nativeChartboostDidCacheRewardedVideo();
    public native void nativeChartboostFailedRewardedVideo();

    /**
     * Returns why the ad is filtered out; the tests treat an empty string as allowed.
     */
    public native String nativeCheckIfAdIsAllowed(String ad_text, int adcover_width, int adcover_height,
            boolean allow_vert_banners, String provider);
    public native void nativeFacebookAdLoaded();
    public native void nativeFacebookAdFailed(String error_message);
    public native void nativeFacebookAdClicked();
}
