package com.selnedor.game.shared;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/*
    Vars/functionality
    ---
    chartboost_delegate                       - Implements the listener
    m_rewarded_video_completely_watched       - Used to determine if the user has watched the rewarded video, if not call nativeChartboostFailedRewardedVideo

    App strings
    ---
    app_chartboost_id               - Needs to be set in the strings.xml file
    app_chartboost_signature        - Needs to be set in the strings.xml file

    Chartboost strings
    ---
    chartboost_location_interstitial    - String used to reference interstitial
    chartboost_location_video           - String used to reference video
    chartboost_location_rewarded_video  - String used to reference rewarded videos

    Functions
    ---
    public boolean isChartBoostRewardedVideoAdAvailable()
    public boolean isChartBoostVideoAdAvailable()
    public boolean isChartBoostInterstitialAdAvailable()

    public void showChartBoostVideoAd()
    public void showChartBoostInterstitialAd()
    public void showChartBoostRewardedVideoAd()

    public final void init()                                        - Called from the constructor
    public void onStart()                                           - Must be called in onStart
    public void onResume()                                          - Must be called in onResume
    public void onPause()                                           - Must be called in onPause
    public void onStop()                                            - Must be called in onStop
    public void onDestroy()                                         - Must be called in onDestroy
    public boolean onBackPressed()                                  - Must be called in onBackPressed

    Native functions called on GameActivityBase
    public void nativeSetChartboost(String app_id, String signature);
    public void nativeChartboostDidCompleteRewardedVideo(int reward);
    public void nativeChartboostDidCacheRewardedVideo();
    public void nativeChartboostFailedRewardedVideo();

 */

public class ChartboostSDK
{
    final private GameActivityBase gameActivityBase;    // Need a reference to the main class

    public final String chartboost_location_interstitial;
    public final String chartboost_location_video;
    public final String chartboost_location_rewarded_video;
    public ChartboostDelegate chartboost_delegate;
    /**
     * Starts false, so the rewarded-video cache, close and complete callbacks are dropped until
     * turnListenerOn is called. While it is off they neither reach native code nor change the
     * watched flag.
     */
    private boolean is_listening = false;

    public ChartboostSDK(final GameActivityBase gameActivityBase)
    {
        this.gameActivityBase = gameActivityBase;
        // The delegate must exist before init runs at the end of the constructor, because init
        // passes it to Chartboost.setDelegate.
        this.chartboost_delegate = new ChartboostDelegate() {      // Implement chartboost delegate to handle opening and closing ads
            private final String DELEGATE_TAG = "ChartboostDelegate";

            // Gets a value to determine if the video has been fully watched
            // If false call a failure function
            private boolean m_rewarded_video_completely_watched = false;

            /**
             * Passes in the location name of the impression:
             * - Called when an interstitial has been received and cached
             *
             * @param location The location of the interstitial that was cached.
             */
            public void didCacheInterstitial(String location) {
                Log.d(DELEGATE_TAG, "DID CACHE INTERSTITIAL '" + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called when the "More Apps" view controller has been received.
             *
             * @param location The location of the "More Apps" view controller that was cached.
             */
            public void didCacheMoreApps(String location) {
                Log.d(DELEGATE_TAG, "DID CACHE MORE APPS: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called when a rewarded video has been received
             *
             * @param location The location of the rewarded video that was cached.
             */
            public void didCacheRewardedVideo(String location) {
                // Ignored while not listening, so native code hears of no cached rewarded video
                // until turnListenerOn is called.
                if ( ! is_listening )
                {
                    return;
                }
                Log.d(DELEGATE_TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location == null ? "null" : location)));

                // Any Throwable from posting the native call is logged and kept out of the SDK's
                // callback. The close and complete handlers have no such guard.
                try {
                    gameActivityBase.runOnGlThreadUICritical(new Runnable() {
                        public void run() {
                            gameActivityBase.nativeChartboostDidCacheRewardedVideo();   // Comms with GameActivity
                        }
                    });
                } catch (Throwable e) {
                    Log.e(DELEGATE_TAG, e.getLocalizedMessage(), e);
                }
            }

            /**
             * Passes in the location name of the impression:
             * - Called when an interstitial is clicked
             *
             * @param location The location of the interstitial that was clicked.
             */
            public void didClickInterstitial(String location) {
                Log.d(DELEGATE_TAG, "DID CLICK INTERSTITIAL: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression:
             * - Called when the "More Apps" view controller is clicked.
             *
             * @param location The location of the "More Apps" view controller clicked
             */
            public void didClickMoreApps(String location) {
                Log.d(DELEGATE_TAG, "DID CLICK MORE APPS: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called when a rewarded video is clicked
             *
             * @param location The location of the rewarded video that was clicked.
             */
            public void didClickRewardedVideo(String location) {
                Log.d(DELEGATE_TAG, String.format("DID CLICK REWARDED VIDEO '%s'", (location == null ? "null" : location)));
            }

            /**
             * Passes in the location name of the impression:
             * - Called after interstitial has finished displaying and has returned to the application.
             *   If are using interstitial ads with a close button in your app, this would be the function that you would call to dismiss the ad view.
             *
             * @param location The location of the interstitial that the user's interaction dismissed.
             */
            public void didCloseInterstitial(String location) {
                Log.d(DELEGATE_TAG, "DID CLOSE INTERSTITIAL: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression:
             * - Called right before the "More Apps" view controller shown when displaying from a 'wrap', as
             *   opposed to when using a view controller directly. If you are using a wrap, this
             *   would be the function that you would call to dismiss the view controller..
             *
             * @param location The location of the "More Apps" view controller shown beneath the fold
             */
            public void didCloseMoreApps(String location) {
                Log.d(DELEGATE_TAG, "DID CLOSE MORE APPS: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called before a rewarded video view controller is closed
             *
             * @param location The location of the rewarded video that was closed.
             */
            public void didCloseRewardedVideo(String location) {
                if ( ! is_listening )
                {
                    return;
                }
                Log.d(DELEGATE_TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", (location == null ? "null" : location)));

                // A close with no completion since the last shouldDisplayRewardedVideo reports a
                // failure to native code. This relies on didCompleteRewardedVideo arriving before
                // didCloseRewardedVideo; if close came first, a fully watched video would report a
                // failure and then a reward. The flag is not cleared here, only at the next
                // shouldDisplayRewardedVideo or load failure.
                if(m_rewarded_video_completely_watched == false)
                {
                    gameActivityBase.runOnGlThreadUICritical(new Runnable() {
                        public void run() {
                            gameActivityBase.nativeChartboostFailedRewardedVideo();   // Comms with GameActivity
                        }
                    });
                }
            }

            /**
             * Passes in the location name of the impression::
             * - Called when a rewarded video has been viewed completely
             *
             * @param location The location of the rewarded video that was completed.
             * @param the_reward The reward value that should be given in this case
             *
             */
            public void didCompleteRewardedVideo(String location, final int the_reward) {
                // When not listening, this returns before the flag is set. A close that arrives
                // after listening is turned back on would then report a failure for a video that
                // was watched.
                if ( ! is_listening )
                {
                    return;
                }
                Log.d(DELEGATE_TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location == null ? "null" : location), the_reward));

                // Mark the video as fully watched so closing it does not report a failure
                m_rewarded_video_completely_watched = true;

                // the_reward is final so the posted Runnable can capture it. The native call runs
                // through runOnGlThreadUICritical rather than on the SDK's callback thread.
                gameActivityBase.runOnGlThreadUICritical(new Runnable() {
                    public void run() {
                        gameActivityBase.nativeChartboostDidCompleteRewardedVideo(the_reward);   // Comms with GameActivity
                    }
                });
            }

            /**
             * Passes in the location name of the impression:
             * - Called after the user has dismissed the interstitial and it has completely dimissed from the view. If you are using interstitial
             *   ads without a "close" button, this would be the function that you would call to dismiss the ad view.
             *
             * @param location The location of the interstitial that the user's interaction dismissed
             */
            public void didDismissInterstitial(String location) {
                Log.d(DELEGATE_TAG, "DID DISMISS INTERSTITIAL: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression:
             * - Called after the user has dismissed the "More Apps" view controller and it has completely dismissed from the view.
             *
             * @param location The location of the "More Apps" view controller that the user's interaction dismissed
             */
            public void didDismissMoreApps(String location) {
                Log.d(DELEGATE_TAG, "DID DISMISS MORE APPS " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called after a rewarded video view controller has been closed and its view dismissed
             *
             * @param location The location of the rewarded video that was dismissed.
             */
            public void didDismissRewardedVideo(String location) {
                Log.d(DELEGATE_TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", (location == null ? "null" : location)));
            }

            /**
             * Passes in the location name of the impression:
             * - Called when an interstitial is about to be shown on the screen
             *
             * @param location The location of the interstitial about to be displayed
             */
            public void didDisplayInterstitial(String location) {
                Log.d(DELEGATE_TAG, "DID DISPLAY INTERSTITIAL: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression:
             * - Called when the "More Apps" view controller is about to be shown on the screen from a wrap, as
             * opposed to when the view controller is embedded in your hierarchy.
             *
             * @param location The location of the "More Apps" view controller about to be displayed from a wrap
             */
            public void didDisplayMoreApps(String location) {
                Log.d(DELEGATE_TAG, "DID DISPLAY MORE APPS: " + (location==null?"null":location));
            }

            /**
             * Passes in the location name of the impression::
             * - Called after a rewarded video view controller has been displayed in the Actvity hierarchy
             *
             * @param location The location of the rewarded video that was displayed.
             */
            public void didDisplayRewardedVideo(String location) {
                // location is passed unguarded, but String.format prints a null argument as
                // "null", so no null check is needed for the log.
                Log.d(DELEGATE_TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
            }

            /**
             * Passes in the location name of the impression:
             * - Called when an interstitial has failed to fetch and prepare
             *
             * @param location The location of the interstitial that failed
             * @param impressionError The error of the interstitial that failed
             */
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError impressionError) {
                Log.d(DELEGATE_TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location==null?"null":location) + " Error: " + impressionError.name());
            }

            /**
             * Passes in the location name of the impression:
             * - Called when the "More Apps" view controller has failed to fetch and prepare
             *
             * @param location The location of the "More Apps" view controller that failed
             * @param impressionError The error of the "More Apps" view controller that failed
             */
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError impressionError) {
                Log.d(DELEGATE_TAG, "DID FAIL TO LOAD MOREAPPS " + (location==null?"null":location) + " Error: " + impressionError.name());
            }

            /**
             * Passes in the location name of the impression::
             * - Called when a rewarded video has failed to load
             *
             * @param location The location of the rewarded video that failed.
             * @param impressionError The error of the rewarded video that failed
             */
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError impressionError) {
                // Clearing the flag means a close that follows a failed load reports a failure,
                // not a reward.
                Log.d(DELEGATE_TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location == null ? "null" : location), impressionError.name()));

                // The video was not watched
                m_rewarded_video_completely_watched = false;
            }

            /**
             * Passes in a CBLocation ID and a CBClickError and returns void:
             * - Called when an ad click fails, due to invalid data or internet connectivity issues. Use this
             * to tell when if an ad click fails
             *
             * @param location The location of the ad that had a click failure
             * @param clickError The click error of the ad that had a click failure
             */
            public void didFailToRecordClick(String location, CBError.CBClickError clickError) {
                Log.d(DELEGATE_TAG, "DID FAILED TO RECORD CLICK " + (location == null ? "null" : location) + ", error: " + clickError.name());
            }

            /**
             * Passes in the location name of the impression:
             * - Called before an interstitial will be displayed on the screen.
             *   Use this to override all cache average and first session restrictions for the interstitial popup
             *
             * @param location The location of the interstitial about to be displayed.
             * @return Whether or not to continue with the impression and override all interstital restrictions. Should return true.
             */
            public boolean shouldDisplayInterstitial(String location) {
                Log.d(DELEGATE_TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location==null?"null":location));
                // Returning false here would cancel the impression; true lets every interstitial
                // show, including the video location.
                return true;
            }

            /**
             * Passes in the location name of the impression:
             * - Called before the "More Apps" view controller will be shown on the screen from a wrap, as
             *   opposed to when the view controller is embedded in your hierarchy.
             *   Use this to allow Chartboost to override all cache average and first session restrictions for the show each app store
             * @param location The location of the "More Apps" view controller about to be displayed from a wrap
             * @return Whether or not to continue with the impression and override all show each app store restrictions. Should return true.
             */
            public boolean shouldDisplayMoreApps(String location) {
                Log.d(DELEGATE_TAG, "SHOULD DISPLAY MORE APPS: " + (location==null?"null":location));
                return true;
            }

            /**
             * Passes in the location name of the impression::
             * - Called before a rewarded video impression will display an ad
             *
             * @param location The location of the rewarded video that should display.
             * @return Whether or not to continue with the impression
             */
            public boolean shouldDisplayRewardedVideo(String location) {
                Log.d(DELEGATE_TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location == null ? "null" : location)));

                // Reset the flag for the new impression
                m_rewarded_video_completely_watched = false;
                // Resetting here, before every rewarded impression, keeps a completion from an
                // earlier video from hiding a skip on this one.
                return true;
            }

            /**
             * Passes in the location name of the impression:
             * - Called before an interstitial will be loaded from the server. If implemented by the
             *   developer, allows for more control over what impressions are fetched. Returning 'false' skips the load.
             *
             * @param location The location of the interstitial about to be loaded from the server
             * @return Whether or not to continue with the impression. Should return true.
             */
            public boolean shouldRequestInterstitial(String location) {
                Log.d(DELEGATE_TAG, "SHOULD REQUEST INTERSTITIAL '" + (location==null?"null":location));
                return true;
            }

            /**
             * Passes in the location name of the impression:
             * - Called before the "More Apps" view controller will be loaded from the server. If implemented
             *   by the developer, allows for more control over what impressions are fetched. Returning 'false'
             *   skips the load.
             *
             * @param location The location of the "More Apps" view controller about to be loaded from the server
             * @return Whether or not to continue with the impression. Should return true.
             */
            public boolean shouldRequestMoreApps(String location) {
                Log.d(DELEGATE_TAG, "SHOULD REQUEST MORE APPS: " + (location==null?"null":location));
                return true;
            }

            /**
             * Passes in the location name of the impression:
             * - Called before a video is shown on the screen.
             *
             * @param location The location of the video about to be displayed
             */
            public void willDisplayVideo(String location) {
                Log.d(DELEGATE_TAG, String.format("WILL DISPLAY VIDEO '%s", location));
            }
        };

        this.chartboost_location_interstitial = "Home Screen";
        // The "video" ad is an interstitial shown at its own location. All checks, caching and
        // showing for it go through the interstitial calls with this location.
        this.chartboost_location_video        = "Startup";
        this.chartboost_location_rewarded_video = "Main Menu";

        // init is final because it is called from the constructor. An override would run before
        // any subclass fields were initialised.
        this.init();
    }

    /**
     * Called from the constructor
     */
    public final void init()
    {
        // Load strings from resources
        int chartboost_app_id_resource_id = gameActivityBase.getResources().getIdentifier(
                R_APP_CHARTBOOST_ID,
                RESOURCE_TYPE,
                gameActivityBase.getPackageName());

        int chartboost_signature_resource_id = gameActivityBase.getResources().getIdentifier(
                R_APP_CHARTBOOST_SIGNATURE,
                RESOURCE_TYPE,
                gameActivityBase.getPackageName());

        // If either does not exist
        if(chartboost_app_id_resource_id == 0 || chartboost_signature_resource_id == 0)
        {
            // getIdentifier returns 0 for a missing resource. When either string is absent, the
            // SDK is never started, no delegate is set, native code never receives the ID or
            // signature and onCreate is skipped. The has, cache, show and lifecycle methods still
            // call Chartboost after that.
            return;
        }

        String app_id = gameActivityBase.getString(chartboost_app_id_resource_id);
        String signature = gameActivityBase.getString(chartboost_signature_resource_id);

        // Initialize the Chartboost Library, set delegate & configure settings
        Chartboost.restrictDataCollection(gameActivityBase.getApplicationContext(), !gameActivityBase.isAdPersonalizationEnabled());
        // Data-collection restriction is the inverse of ad personalisation and is set before the
        // SDK is started with the app ID and signature.
        Chartboost.startWithAppId(gameActivityBase, app_id, signature);
        // The delegate is registered right after start, so its callbacks (and the is_listening
        // checks) apply to all later SDK events.
        Chartboost.setDelegate(this.chartboost_delegate);
        // With auto-caching on, the SDK can fetch ads on its own as well as through the explicit
        // cache calls in onPostResume and the show methods.
        Chartboost.setAutoCacheAds(true);

        // Pass the ID & Signature to the native code
        gameActivityBase.nativeSetChartboost(app_id, signature);

        // onCreate comes last, after start, delegate and settings. Native code has already been
        // given the ID and signature before this call.
        Chartboost.onCreate(gameActivityBase);
    }

    public boolean isChartBoostInterstitialAdAvailable()
    {
        return Chartboost.hasInterstitial(this.chartboost_location_interstitial);
    }

    public boolean isChartBoostRewardedVideoAdAvailable()
    {
        return Chartboost.hasRewardedVideo(this.chartboost_location_rewarded_video);
    }

    public boolean isChartBoostVideoAdAvailable()
    {
        // Checks the video location through hasInterstitial, matching how the video ad is cached
        // and shown.
        return Chartboost.hasInterstitial(this.chartboost_location_video);
    }

    /**
     * Call this from onBackPressed
     * Notify the Chartboost SDK of an onBackPressed lifecycle event.
     */
    public boolean onBackPressed()
    {
        // The SDK's result is returned unchanged so the activity can tell whether Chartboost
        // handled the back press.
        return Chartboost.onBackPressed();
    }

    /**
     * Call this from inside onDestroy
     */
    public void onDestroy()
    {
        // Any Exception from Chartboost.onDestroy is swallowed, so destroying the activity never
        // fails here, for example when init returned early.
        try
        {
            // Notify the end of the user session.
            Chartboost.onDestroy(gameActivityBase);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Call this from inside onPause
     */
    public void onPause()
    {
        Chartboost.onPause(gameActivityBase);
    }

    /**
     * Call this from on inside onPostResume
     */
    void onPostResume()
    {
        // Cache Chartboost ads
        if( ! Chartboost.hasInterstitial(chartboost_location_interstitial) )
            Chartboost.cacheInterstitial(this.chartboost_location_interstitial);
        // Each location is requested only when nothing is cached for it, so resuming with all
        // three already cached starts no new requests.
        if( ! Chartboost.hasInterstitial(chartboost_location_video) )
            Chartboost.cacheInterstitial(this.chartboost_location_video);
        if ( ! Chartboost.hasRewardedVideo(chartboost_location_rewarded_video) )
            Chartboost.cacheRewardedVideo(this.chartboost_location_rewarded_video);
    }

    /**
     * Call this from inside onResume
     */
    public void onResume()
    {
        Chartboost.onResume(gameActivityBase);
    }

    /**
     * Call this from inside onStart
     * Notify the beginning of the user session.
     */
    public void onStart()
    {
        Chartboost.onStart(gameActivityBase);
    }

    /**
     * Call this from onStop
     * Notify the Chartboost SDK of an onStop lifecycle event.
     */
    public void onStop()
    {
        Chartboost.onStop(gameActivityBase);
    }

    /*
        Shows a Chartboost Interstitial Ad
     */
    public void showChartBoostInterstitialAd()
    {
        // With nothing cached, this call only asks for a cache and shows nothing. The caller must
        // call again once an ad is available.
        if( ! Chartboost.hasInterstitial(this.chartboost_location_interstitial) )
        {
            Chartboost.cacheInterstitial(this.chartboost_location_interstitial);
        }
        else
        {
            // The show call is posted to the UI thread, so this method can be called from any
            // thread, for instance the GL thread.
            gameActivityBase.runOnUiThread(new Runnable() {
                public void run() {
                    // Show the cached ad to the user
                    Chartboost.showInterstitial(chartboost_location_interstitial);
                }
            });
        }
    }

    /**
     * Show's a Chartboost rewarded video
     */
    public void showChartBoostRewardedVideoAd()
    {
        // Check the cache
        if( ! Chartboost.hasRewardedVideo(this.chartboost_location_rewarded_video) )
        {
            // No rewarded video is shown on this call; once the cache fills and listening is on,
            // nativeChartboostDidCacheRewardedVideo tells native code it can retry.
            Chartboost.cacheRewardedVideo(this.chartboost_location_rewarded_video);
        }
        else
        {
            gameActivityBase.runOnUiThread(new Runnable() {
                public void run() {
                    // Show the cached ad to the user
                    Chartboost.showRewardedVideo(chartboost_location_rewarded_video);
                }
            });
        }
    }

    /**
     * Show's a Chartboost video
     */
    public void showChartBoostVideoAd()
    {
        // Same cache-or-show rule as the interstitial, at the video location.
        if( ! Chartboost.hasInterstitial(this.chartboost_location_video) )
        {
            Chartboost.cacheInterstitial(this.chartboost_location_video);
        }
        else
        {
            gameActivityBase.runOnUiThread(new Runnable() {
                public void run() {
                    // Show the cached ad to the user
                    Chartboost.showInterstitial(chartboost_location_video);
                }
            });
        }
    }

    public void turnListenerOff()
    {
        // Only the rewarded-video cache, close and complete callbacks check this; the other
        // callbacks, including shouldDisplayRewardedVideo, run either way.
        is_listening = false;
    }

    public void turnListenerOn()
    {
        is_listening = true;
    }

    /*
        Static variables used
     */
    public static final String R_APP_CHARTBOOST_ID            = "app_chartboost_id";
    public static final String R_APP_CHARTBOOST_SIGNATURE     = "app_chartboost_signature";
    /**
     * getIdentifier looks up the two names above under this type in the app's own package, so both
     * must be defined as string resources.
     */
    public static final String RESOURCE_TYPE                  = "string";
}
