/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): what an ad
 * tells its listener.
 */
package com.facebook.ads;

public interface AdListener
{
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
