/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): a native
 * ad for a placement. loadAd serves the ad that a test or run put in with serve() for that
 * placement, or reports a no-fill error when there is none.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad
{
    public enum MediaCacheFlag
    {
        ICON, IMAGE
    }

    public static class Image
    {
        private final String m_url;
        private final int m_width;
        private final int m_height;

        public Image(String url, int width, int height)
        {
            m_url = url;
            m_width = width;
            m_height = height;
        }

        public String getUrl()
        {
            return m_url;
        }

        public int getWidth()
        {
            return m_width;
        }

        public int getHeight()
        {
            return m_height;
        }
    }

    private static final Map<String, NativeAd> s_served = new HashMap<>();

    private final String m_placement;
    private AdListener m_listener;
    private NativeAd m_loaded = null;
    private View m_registered_view = null;
    private String m_title, m_subtitle, m_body, m_call_to_action, m_social_context;
    private Image m_icon, m_cover;

    public NativeAd(Context context, String placement)
    {
        m_placement = placement;
    }

    /** Puts in the ad that loadAd serves for the placement from now on. */
    public static void serve(String placement, String title, String subtitle, String body, String call_to_action,
            String social_context, Image icon, Image cover)
    {
        NativeAd ad = new NativeAd(null, placement);
        ad.m_title = title;
        ad.m_subtitle = subtitle;
        ad.m_body = body;
        ad.m_call_to_action = call_to_action;
        ad.m_social_context = social_context;
        ad.m_icon = icon;
        ad.m_cover = cover;
        s_served.put(placement, ad);
    }

    public void setAdListener(AdListener listener)
    {
        m_listener = listener;
    }

    /**
     * Calls the listener synchronously and ignores the cache flags, unlike the real SDK, which
     * loads over the network, calls back later and uses the flags to pre-fetch the icon and image.
     */
    public void loadAd(EnumSet<MediaCacheFlag> flags)
    {
        m_loaded = s_served.get(m_placement);
        if (m_loaded == null)
            m_listener.onError(this, new AdError("No fill"));
        else
            m_listener.onAdLoaded(this);
    }

    public boolean isAdLoaded()
    {
        return m_loaded != null;
    }

    public String getAdTitle()
    {
        return m_loaded.m_title;
    }

    public String getAdSubtitle()
    {
        return m_loaded.m_subtitle;
    }

    public String getAdBody()
    {
        return m_loaded.m_body;
    }

    public String getAdCallToAction()
    {
        return m_loaded.m_call_to_action;
    }

    public String getAdSocialContext()
    {
        return m_loaded.m_social_context;
    }

    public Image getAdIcon()
    {
        return m_loaded.m_icon;
    }

    public Image getAdCoverImage()
    {
        return m_loaded.m_cover;
    }

    /**
     * Only a click listener is set here and onLoggingImpression is never called, unlike the real
     * SDK, which also logs impressions for the registered view.
     */
    public void registerViewForInteraction(View view)
    {
        m_registered_view = view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView()
    {
        if (m_registered_view != null)
            m_registered_view.setOnClickListener(null);
        m_registered_view = null;
    }
}
