/*
 * Loads one Facebook native ad, runs its text and cover size through the game's native filter,
 * copies its text fields into a NativeAdInfo and downloads its icon and cover image in the
 * background. Readiness needs the SDK's loaded flag plus a recorded result for each of the two
 * downloads. The support object's onAdLoaded is called from a successful download once both
 * downloads have a result. getInfo builds the ad view on the UI thread the first time it is asked
 * and waits briefly for it. requestAd always tears down the previous ad first, and isAdReady
 * replaces an ad older than the expiry threshold.
 */
package com.selnedor.game.ads;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.selnedor.game.shared.RuntimeConfiguration;
import com.selnedor.game.util.AsyncHttpBitmapRequest;
import com.selnedor.game.util.ImageBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

public class FacebookNativeAdController extends FacebookAdController
	implements AsyncHttpBitmapRequest.Listener
{
	private final static String TAG = FacebookNativeAdController.class.getCanonicalName();

	

	private NativeAd nativeAd = null;
	private NativeAdInfo m_native_ad_info = null;
	private boolean m_is_ad_ready = false;

	private double m_native_ad_loaded_timestamp = 0.0;

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, so thirty minutes, measured from the timestamp set after
	 * fillInfo.
	 */
	public final static double AD_EXPIRATION_TIME_MILLIS_THRESHOLD = 1000.0 * 60.0 * 30.0;



	private final int AD_ICON_DOWNLOAD_RC = 1;
	private final int AD_IMAGE_DOWNLOAD_RC = 2;
	/**
	 * Keyed by request code; a key's presence means that download finished, true for success and
	 * false for failure, and readiness checks only presence.
	 */
	private HashMap<Integer, Boolean> m_dowload_state_flag = null;
	/**
	 * When false, the cover image's width and height go to the native filter; when true both stay
	 * 0.
	 */
	private final boolean m_allow_vert_banners;



	public FacebookNativeAdController(FacebookAdSDKSupport facebook_sdk_support, String placement,
			boolean allow_vert_banners)
	{
		super(facebook_sdk_support, placement);

		m_is_ad_ready = false;
		m_native_ad_info = null;

		m_dowload_state_flag = new HashMap<Integer, Boolean>(2);

		m_allow_vert_banners = allow_vert_banners;
	}



	@Override
	public void onRequestSucceeded(int id, Bitmap bitmap)
	{
		if (bitmap == null || m_native_ad_info == null)
			return;
		// Converting to ARGB_8888 gives four bytes per pixel, so a 100x100 image fills a buffer of
		// getRowBytes() 400 times height 100 = 40,000 bytes.
		Bitmap argb_bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		ByteBuffer buffer = ByteBuffer.allocate(argb_bitmap.getRowBytes() * argb_bitmap.getHeight());
		argb_bitmap.copyPixelsToBuffer(buffer);
		if (id == AD_ICON_DOWNLOAD_RC)
		{
			m_native_ad_info.icon = new ImageBuffer(argb_bitmap.getWidth(), argb_bitmap.getHeight(),
					1, buffer.array());
		}
		else
		if (id == AD_IMAGE_DOWNLOAD_RC)
		{
			if (m_native_ad_info.images == null)
				m_native_ad_info.images = new ArrayList <>(1);
			// Images under 128 pixels on either side are dropped, yet the download below still
			// counts as finished.
			if (argb_bitmap.getWidth() >= 128 && argb_bitmap.getHeight() >= 128)
				m_native_ad_info.images.add(new ImageBuffer(argb_bitmap.getWidth(), argb_bitmap.getHeight(),
						1, buffer.array()));
		}
		m_dowload_state_flag.put(id, true);
		// Both keys must be present, and a failed download also adds its key, so one success plus
		// one failure still reports the ad as loaded when the success arrives second.
		if (m_dowload_state_flag.containsKey(AD_ICON_DOWNLOAD_RC) && m_dowload_state_flag.containsKey(AD_IMAGE_DOWNLOAD_RC))
			m_facebook_sdk_support.onAdLoaded();
	}



	@Override
	public void onRequestFailed(int id)
	{
		if (id == AD_ICON_DOWNLOAD_RC)
		{
			if (m_native_ad_info != null)
				m_native_ad_info.icon = null; // release internal bitmap memory copy
		}
		else
		if (id == AD_IMAGE_DOWNLOAD_RC)
		if (m_native_ad_info != null && m_native_ad_info.images != null)
			m_native_ad_info.images.clear(); // release internal bitmap memory copy
		// Recording false instead of leaving the key absent lets isAdReady treat this download as
		// finished.
		m_dowload_state_flag.put(id, false);
	}



	/**
	 * nativeAd is kept so a teardown already posted to the UI thread can still unregister its
	 * view.
	 */
	private void cleanup()
	{
		m_is_ad_ready = false;
		m_native_ad_info = null;
		m_dowload_state_flag.clear();
		m_native_ad_loaded_timestamp = 0.0;
	}



	@Override
	public void terminate()
	{
		try
		{
			// View teardown is posted to the UI thread, while cleanup() below runs at once on the
			// calling thread; the teardown keeps its own reference to the ad info.
			final NativeAdInfo native_ad_info = m_native_ad_info;
			if (m_facebook_sdk_support != null)
				m_facebook_sdk_support.accessGameActivity().runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						if (nativeAd != null)
							nativeAd.unregisterView();
						// The captured local is used because cleanup() nulls the field before this
						// runnable runs.
						if (native_ad_info != null
						&& native_ad_info.ad_view_bridge != null)
							native_ad_info.ad_view_bridge.destroy();
					}
				});
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		cleanup();
	}



	@Override
	public void requestAd()
	{
		// Releases the previous ad's view and resets the ready state and the download flags so
		// results from a previous ad cannot mark this one ready.
		terminate();
		try
		{

			// Instructs the ad to load
			nativeAd = new NativeAd(m_facebook_sdk_support.accessGameActivity(), m_placement);
			nativeAd.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError)
				{
					m_is_ad_ready = false;
					m_native_ad_info = null;
					if (m_facebook_sdk_support != null) {
						m_facebook_sdk_support.onError(ad, adError);
					}
				}

				@Override
				public void onAdLoaded(Ad ad)
				{
					// Set before filtering so a rejected ad is turned back to not ready below.
					m_is_ad_ready = true;
					if (m_facebook_sdk_support != null) {
						NativeAd fb_native_ad = (NativeAd) ad;
						String filtered_out_reason = checkIfAdIsAllowed(fb_native_ad);
						// An empty reason means the ad is allowed; in debug builds a rejected ad
						// is kept and its reason stored in filtered_out_reason.
						if (!filtered_out_reason.isEmpty() && !RuntimeConfiguration.IS_DEBUG) {
							m_is_ad_ready = false;
							m_native_ad_info = null;
							return;
						}
						fillInfo(fb_native_ad);
						// isAdReady compares the current time against this value to expire the ad.
						m_native_ad_loaded_timestamp = System.currentTimeMillis();
						m_native_ad_info.filtered_out_reason = filtered_out_reason;
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					if (m_facebook_sdk_support != null) {
						m_facebook_sdk_support.onAdClicked(ad);
					}
				}

				@Override
				public void onLoggingImpression(Ad ad)
				{}
			});
			// Asks the SDK to cache the icon and cover image along with the ad.
			EnumSet<NativeAd.MediaCacheFlag> cache_flags = EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE);
			nativeAd.loadAd(cache_flags);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}



	@Override
	public boolean isAdReady()
	{
		try
		{
			// All four conditions must hold; a missing download result keeps the ad not ready even
			// after the SDK has loaded it.
			boolean ready = nativeAd != null && nativeAd.isAdLoaded()
				&& m_dowload_state_flag.containsKey(AD_ICON_DOWNLOAD_RC) && m_dowload_state_flag.containsKey(AD_IMAGE_DOWNLOAD_RC);
			if (ready == false)
				return false;
			double now = System.currentTimeMillis();
			// For example, an ad loaded at time T is expired at T + 1,800,001 ms.
			if (now - m_native_ad_loaded_timestamp > AD_EXPIRATION_TIME_MILLIS_THRESHOLD)
			{
				// The state is cleared here and a fresh request is posted to the UI thread, so
				// callers see false until the new ad and its downloads finish.
				terminate();
				m_facebook_sdk_support.accessGameActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "Refresh banner info");
						requestAd();
					}
				});
				return false;
			}
			return true;
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
	}



	@Override
	public void show()
	{}



	/* Fill data in m_native_ad_info */
	private void fillInfo(NativeAd nativeAd)
	{
		if (nativeAd == null)
		{
			Log.e(TAG, "Error: ad argument is null!");
			return;
		}
		try
		{
			m_native_ad_info = new NativeAdInfo();
			m_native_ad_info.provider = "f";
			m_native_ad_info.body = nativeAd.getAdBody();
			m_native_ad_info.call_to_action = nativeAd.getAdCallToAction();
			m_native_ad_info.social_context = nativeAd.getAdSocialContext();
			m_native_ad_info.title = nativeAd.getAdTitle();
			m_native_ad_info.subtitle = nativeAd.getAdSubtitle();
			// this will asynchronously load images
			(new AsyncHttpBitmapRequest(AD_ICON_DOWNLOAD_RC, this)).execute(nativeAd.getAdIcon().getUrl());
			(new AsyncHttpBitmapRequest(AD_IMAGE_DOWNLOAD_RC, this)).execute(nativeAd.getAdCoverImage().getUrl());
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}



	public final NativeAdInfo getInfo()
	{
		// A non-null ad_view_bridge means the view was already built for this ad info, so it is
		// built at most once per ad.
		if (m_native_ad_info != null && m_native_ad_info.ad_view_bridge == null)
		{
			// create and load main ad view object in ui thread
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Unregister last ad
						if (nativeAd != null) {
							nativeAd.unregisterView();
						}

						View nativeAdView = NativeAdView.render(m_facebook_sdk_support.accessGameActivity(), nativeAd, NativeAdView.Type.HEIGHT_100);
						m_native_ad_info.ad_view_bridge = new NativeAdViewBridge(m_facebook_sdk_support.accessGameActivity(), nativeAdView);

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1, Gravity.LEFT);
						// The rendered view is added to the activity, then shrunk to 1x1, made
						// transparent and emptied, so it holds only the AdChoices view while still
						// being registered for interaction.
						m_facebook_sdk_support.accessGameActivity().addContentView(nativeAdView, nativeAdView.getLayoutParams());
						nativeAdView.setLayoutParams(params);
						nativeAdView.setBackgroundColor(Color.TRANSPARENT);
						ViewGroup parent = (ViewGroup)nativeAdView;
						parent.removeAllViews();

						AdChoicesView adChoicesView = new AdChoicesView(nativeAdView.getContext(), nativeAd, true);
						parent.addView(adChoicesView);

						nativeAd.registerViewForInteraction(nativeAdView);
					}
					catch (Throwable e)
					{
						Log.e(TAG, e.getLocalizedMessage(), e);
					}
					// Inside the anonymous Runnable, this is r, so this wakes the r.wait below.
					synchronized (this)
					{
						notify();
					}
				}
			};
			// The lock on r is held while posting, and wait releases it, so the UI thread cannot
			// notify before the caller is waiting; after 500 ms the info is returned even if the
			// view is not built yet.
			synchronized (r)
			{
				m_facebook_sdk_support.accessGameActivity().runOnUiThread(r);
				try
				{
					r.wait(500);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		return m_native_ad_info;
	}



	/* Check if the ad have some prohibited words. */
	private String checkIfAdIsAllowed(NativeAd fb_ad)
	{
		// A null ad gets an empty reason, which the caller treats as allowed.
		if (fb_ad == null)
			return "";
		String filter_string = "";
		int adcover_width = 0, adcover_height = 0;

		try
		{
			// The text fields are joined with spaces into one string for the native word check.
			filter_string += fb_ad.getAdBody();
			filter_string += " " + fb_ad.getAdCallToAction();
			filter_string += " " + fb_ad.getAdSocialContext();
			filter_string += " " + fb_ad.getAdTitle();
			filter_string += " " + fb_ad.getAdSubtitle();
			filter_string += " " + fb_ad.getAdSocialContext();
			NativeAd.Image adcover_image = fb_ad.getAdCoverImage();
			if (m_allow_vert_banners == false && adcover_image != null)
			{
				adcover_width = adcover_image.getWidth();
				adcover_height = adcover_image.getHeight();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
			// On failure the text and height are reset, while the width keeps any value already
			// read.
			filter_string = "";
			adcover_height = 0;
		}

		return m_facebook_sdk_support.accessGameActivity().nativeCheckIfAdIsAllowed(filter_string,
				adcover_width, adcover_height, m_allow_vert_banners, "FB");
	}
}
