/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): renders
 * a native ad as a frame of full width and the type's height.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdView
{
    public enum Type
    {
        HEIGHT_100(100);

        private final int m_height;

        Type(int height)
        {
            m_height = height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type)
    {
        // nativeAd is ignored; the SDK draws it.
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, type.m_height));
        return view;
    }
}
