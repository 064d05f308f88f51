/*
 * A mutable record with public fields and no logic. In the tests, an allowed ad has an empty
 * filtered_out_reason, and a failed icon download leaves icon null.
 */
package com.selnedor.game.ads;

import com.selnedor.game.util.ImageBuffer;

import java.util.ArrayList;

/** What the engine reads of a native ad. */
public class NativeAdInfo
{
	public String provider;
	public String title;
	public String subtitle;
	public String body;
	public String call_to_action;
	public String social_context;
	public String filtered_out_reason;
	public ImageBuffer icon;
	public ArrayList<ImageBuffer> images;
	public NativeAdViewBridge ad_view_bridge;
}
