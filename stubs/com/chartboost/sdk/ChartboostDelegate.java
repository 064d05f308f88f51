/*
 * Stand-in for Chartboost's ad SDK (an ad service that cannot be reached here): the callbacks that
 * the stand-in Chartboost makes, doing nothing by default.
 */
package com.chartboost.sdk;

public class ChartboostDelegate
{
    public void didCacheInterstitial(String location)
    {}

    public void didCacheRewardedVideo(String location)
    {}

    public boolean shouldDisplayInterstitial(String location)
    {
        return true;
    }

    public void didDisplayInterstitial(String location)
    {}

    public void didCloseInterstitial(String location)
    {}

    public void didDismissInterstitial(String location)
    {}

    public boolean shouldDisplayRewardedVideo(String location)
    {
        return true;
    }

    public void didDisplayRewardedVideo(String location)
    {}

    public void didCompleteRewardedVideo(String location, int reward)
    {}

    public void didCloseRewardedVideo(String location)
    {}

    public void didDismissRewardedVideo(String location)
    {}
}
