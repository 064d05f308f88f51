/*
 * Drives a real FacebookNativeAdController against the test NativeAd, whose serve() decides what
 * loadAd returns, while a local HTTP server provides the images. Engine calls are read from
 * ShadowGameActivityBase.told, a queue that each test reads in order. Each test serves an ad,
 * requests it and drains the main looper so the download results arrive. It then checks readiness,
 * the NativeAdInfo, the ad view added to the activity's content, and which thread each engine call
 * ran on.
 */
package com.selnedor.game.ads;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.ShadowGameActivityBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdControllerTest
{
    private static final String PLACEMENT = "placement";

    private HttpServer server;
    private GameActivityBase activity;
    private ViewGroup content;

    @Before
    public void startGame() throws IOException
    {
        // Port 0 asks the OS for a free port, which requestAd reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The sizes matter: 64 is the icon, 128 a cover kept in info.images, and 100 a cover the
        // controller leaves out.
        serve("/icon.png", 64);
        serve("/cover.png", 128);
        serve("/small_cover.png", 100);
        server.start();
        // Downloads run at once on the calling thread; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(GameActivityBase.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Clears the calls made during activity setup, such as Chartboost's start, so each test's
        // first poll sees its own ad's calls.
        ShadowGameActivityBase.told.clear();
    }

    @After
    public void stopServer()
    {
        // Stops at once; a delay of 0 means no waiting for open exchanges.
        server.stop(0);
    }

    private void serve(String path, int size) throws IOException
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an all-transparent square PNG of the given size once; the same bytes go out on
        // every request to that path.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
        server.createContext(path, exchange -> {
            // Sends the exact length, so the client reads a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
    }

    /** Serves an ad with the given icon and cover paths and requests it as the engine does. */
    private FacebookNativeAdController requestAd(String icon, String cover)
    {
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // serve() replaces any earlier ad for the placement, so this request gets this icon and
        // cover. The cover is declared 128 by 96, the size the engine's check then sees.
        NativeAd.serve(PLACEMENT, "Title", "Subtitle", "Body", "Install", "Friends",
                new NativeAd.Image(url + icon, 64, 64), new NativeAd.Image(url + cover, 128, 96));
        FacebookNativeAdController controller =
                new FacebookNativeAdController(activity.accessFacebookAdSDKSupport(), PLACEMENT, false);
        controller.requestAd();
        // Delivers the download results posted to the main looper; without this idle they would
        // not have arrived before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String engineWasTold() throws InterruptedException
    {
        // Waits up to five seconds because GL-thread calls come from another thread; null means
        // nothing arrived in time, which fails the assertion that follows.
        return ShadowGameActivityBase.told.poll(5, SECONDS);
    }

    /** The engine was asked whether the ad may be shown (on the main thread), then told that it loaded. */
    private static void engineWasToldTheAdLoaded() throws InterruptedException
    {
        // The checked text joins body, call to action, social context, title, subtitle and social
        // context again. The check runs on the thread running the test, not on GLThread.
        assertEquals("nativeCheckIfAdIsAllowed(Body Install Friends Title Subtitle Friends, 128, 96, false, FB) on "
                + Thread.currentThread().getName(), engineWasTold());
        assertEquals("nativeFacebookAdLoaded() on GLThread", engineWasTold());
    }

    private View adView()
    {
        // Takes the ad's view to be the last child added to the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void requestedAdIsReadyWithItsTextsImagesAndView() throws Exception
    {
        FacebookNativeAdController controller = requestAd("/icon.png", "/cover.png");
        engineWasToldTheAdLoaded();
        assertTrue(controller.isAdReady());

        NativeAdInfo info = controller.getInfo();
        assertEquals("f", info.provider);
        assertEquals("Title", info.title);
        assertEquals("Subtitle", info.subtitle);
        assertEquals("Body", info.body);
        assertEquals("Install", info.call_to_action);
        assertEquals("Friends", info.social_context);
        // An empty reason is what marks the ad as allowed.
        assertEquals("", info.filtered_out_reason);
        assertEquals(64, info.icon.width);
        // Four bytes a pixel: 64 by 64 by 4 is 16384 bytes.
        assertEquals(64 * 64 * 4, info.icon.data.length);
        assertEquals(1, info.images.size());
        // The 128-pixel PNG is kept, and its height comes from the decoded image, not from the 96
        // the ad declared.
        assertEquals(128, info.images.get(0).height);
        assertTrue(((ViewGroup) adView()).getChildAt(0) instanceof AdChoicesView);
    }

    @Test
    public void filteredAdIsDroppedAndMissingImagesLeaveTheAdReady()
    {
        // The engine's check returns this static value, and a non-empty reason drops the ad; it is
        // reset to empty below before the next requests.
        ShadowGameActivityBase.ad_filter_reason = "gambling";
        FacebookNativeAdController filtered = requestAd("/icon.png", "/cover.png");
        assertFalse(filtered.isAdReady());
        assertNull(filtered.getInfo());

        ShadowGameActivityBase.ad_filter_reason = "";
        // A 100-pixel cover is left out of images, while the ad stays ready.
        FacebookNativeAdController small_cover = requestAd("/icon.png", "/small_cover.png");
        assertTrue(small_cover.isAdReady());
        assertTrue(small_cover.getInfo().images.isEmpty());

        // No context is registered for this path, so the server answers 404, the icon download
        // fails and icon stays null.
        FacebookNativeAdController no_icon = requestAd("/missing.png", "/cover.png");
        assertTrue(no_icon.isAdReady());
        assertNull(no_icon.getInfo().icon);
    }

    @Test
    public void noFillAndClicksReachTheEngine() throws Exception
    {
        // No ad was served for this placement, so loadAd reports No fill at once.
        new FacebookNativeAdController(activity.accessFacebookAdSDKSupport(), "unserved", false).requestAd();
        assertEquals("nativeFacebookAdFailed(No fill) on GLThread", engineWasTold());

        FacebookNativeAdController controller = requestAd("/icon.png", "/cover.png");
        engineWasToldTheAdLoaded();
        controller.getInfo();
        adView().performClick();
        assertEquals("nativeFacebookAdClicked() on GLThread", engineWasTold());
    }

    @Test
    public void adOlderThanThirtyMinutesIsDroppedAndRequestedAgain() throws Exception
    {
        FacebookNativeAdController controller = requestAd("/icon.png", "/cover.png");
        engineWasToldTheAdLoaded();
        controller.getInfo();
        View old_ad_view = adView();
        // Reflection back-dates the private load time, a double in milliseconds, by 31 minutes,
        // one more than the limit the test name gives.
        Field loaded = FacebookNativeAdController.class.getDeclaredField("m_native_ad_loaded_timestamp");
        loaded.setAccessible(true);
        loaded.setDouble(controller, System.currentTimeMillis() - 31 * 60 * 1000.0);

        // The stale ad reads as not ready, and a new request starts; the idle below delivers its
        // results.
        assertFalse(controller.isAdReady());
        shadowOf(Looper.getMainLooper()).idle();
        engineWasToldTheAdLoaded();
        assertTrue(controller.isAdReady());
        // Once the ad is replaced, the old view is no longer in the content.
        assertNull(old_ad_view.getParent());
    }

    @Test
    public void terminateRemovesTheAdsViewAndClearsTheInfo()
    {
        FacebookNativeAdController controller = requestAd("/icon.png", "/cover.png");
        controller.getInfo();
        View ad_view = adView();
        controller.terminate();
        assertNull(ad_view.getParent());
        assertFalse(controller.isAdReady());
        assertNull(controller.getInfo());
    }
}
