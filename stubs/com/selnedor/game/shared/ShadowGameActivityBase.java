/*
 * Stand-in for the game's native engine (C++, not in this repository): a Robolectric shadow of
 * GameActivityBase whose native methods record what the engine was told, one line a call with the
 * thread it came on, for tests and the start example to read. nativeCheckIfAdIsAllowed answers
 * with ad_filter_reason: "" (allowed) unless a test or run has set one.
 */
package com.selnedor.game.shared;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(GameActivityBase.class)
public class ShadowGameActivityBase extends ShadowActivity
{
    public static final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    public static String ad_filter_reason = "";

    @Resetter
    public static void reset()
    {
        told.clear();
        ad_filter_reason = "";
    }

    private static void tell(String call)
    {
        told.add(call + " on " + Thread.currentThread().getName());
    }

    @Implementation
    protected void nativeSetChartboost(String app_id, String signature)
    {
        tell("nativeSetChartboost(" + app_id + ", " + signature + ")");
    }

    @Implementation
    protected void nativeChartboostDidCompleteRewardedVideo(int reward)
    {
        tell("nativeChartboostDidCompleteRewardedVideo(" + reward + ")");
    }

    @Implementation
    protected void nativeChartboostDidCacheRewardedVideo()
    {
        tell("nativeChartboostDidCacheRewardedVideo()");
    }

    @Implementation
    protected void nativeChartboostFailedRewardedVideo()
    {
        tell("nativeChartboostFailedRewardedVideo()");
    }

    @Implementation
    protected String nativeCheckIfAdIsAllowed(String ad_text, int adcover_width, int adcover_height,
            boolean allow_vert_banners, String provider)
    {
        tell("nativeCheckIfAdIsAllowed(" + ad_text + ", " + adcover_width + ", " + adcover_height + ", "
                + allow_vert_banners + ", " + provider + ")");
        return ad_filter_reason;
    }

    @Implementation
    protected void nativeFacebookAdLoaded()
    {
        tell("nativeFacebookAdLoaded()");
    }

    @Implementation
    protected void nativeFacebookAdFailed(String error_message)
    {
        tell("nativeFacebookAdFailed(" + error_message + ")");
    }

    @Implementation
    protected void nativeFacebookAdClicked()
    {
        tell("nativeFacebookAdClicked()");
    }
}
