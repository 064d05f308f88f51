/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): the
 * AdChoices view, a plain view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View
{
    /**
     * nativeAd and expandable are ignored; the SDK's view shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable)
    {
        super(context);
    }
}
