/*
 * Stand-in for Chartboost's ad SDK (an ad service that cannot be reached here): an in-memory cache
 * of interstitials and rewarded videos by location, calling the delegate as the SDK would. No ad
 * server: caching succeeds at once, and a watched video gives the reward that a test or run set.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
    public static int reward = 0;
    public static String app_id;
    public static String app_signature;
    public static boolean data_collection_restricted;

    private static final Set<String> s_interstitials = new HashSet<>();
    private static final Set<String> s_rewarded_videos = new HashSet<>();
    private static ChartboostDelegate s_delegate = new ChartboostDelegate();

    public static void startWithAppId(Activity activity, String id, String signature)
    {
        app_id = id;
        app_signature = signature;
    }

    public static void setDelegate(ChartboostDelegate delegate)
    {
        s_delegate = delegate;
    }

    public static void cacheInterstitial(String location)
    {
        s_interstitials.add(location);
        s_delegate.didCacheInterstitial(location);
    }

    public static void cacheRewardedVideo(String location)
    {
        s_rewarded_videos.add(location);
        s_delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasInterstitial(String location)
    {
        return s_interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location)
    {
        return s_rewarded_videos.contains(location);
    }

    public static void showInterstitial(String location)
    {
        if (!s_interstitials.contains(location) || !s_delegate.shouldDisplayInterstitial(location))
            return;
        s_interstitials.remove(location);
        s_delegate.didDisplayInterstitial(location);
        s_delegate.didCloseInterstitial(location);
        s_delegate.didDismissInterstitial(location);
    }

    public static void showRewardedVideo(String location)
    {
        if (!s_rewarded_videos.contains(location) || !s_delegate.shouldDisplayRewardedVideo(location))
            return;
        s_rewarded_videos.remove(location);
        s_delegate.didDisplayRewardedVideo(location);
        s_delegate.didCompleteRewardedVideo(location, reward);
        s_delegate.didCloseRewardedVideo(location);
        s_delegate.didDismissRewardedVideo(location);
    }

    /**
     * Always false here; the real SDK gives true when the press closed an ad on screen.
     */
    public static boolean onBackPressed()
    {
        return false;
    }

    public static void restrictDataCollection(Context context, boolean restrict)
    {
        data_collection_restricted = restrict;
    }

    // Configuration and lifecycle calls: nothing to do without an ad server.

    public static void setAutoCacheAds(boolean auto_cache)
    {}

    public static void onCreate(Activity activity)
    {}

    public static void onStart(Activity activity)
    {}

    public static void onResume(Activity activity)
    {}

    public static void onPause(Activity activity)
    {}

    public static void onStop(Activity activity)
    {}

    public static void onDestroy(Activity activity)
    {}
}
