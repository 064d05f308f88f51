/*
 * Base for one Facebook ad format's controller: it holds the shared SDK support and the placement,
 * and subclasses do requesting, readiness checks, showing and teardown.
 */
package com.selnedor.game.ads;

public abstract class FacebookAdController
{
	protected final FacebookAdSDKSupport m_facebook_sdk_support;
	protected final String m_placement;

	public FacebookAdController(FacebookAdSDKSupport facebook_sdk_support, String placement)
	{
		m_facebook_sdk_support = facebook_sdk_support;
		m_placement = placement;
	}

	public abstract void terminate();

	public abstract void requestAd();

	public abstract boolean isAdReady();

	public abstract void show();
}
