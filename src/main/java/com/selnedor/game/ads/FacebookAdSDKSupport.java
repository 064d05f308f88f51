package com.selnedor.game.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.selnedor.game.shared.GameActivityBase;

/**
 * Made by GameActivityBase; hands the activity to the Facebook ad controllers and tells the engine,
 * on the GL thread, what happened to their ads.
 */
public class FacebookAdSDKSupport
{
	private final GameActivityBase m_game_activity;

	public FacebookAdSDKSupport(GameActivityBase game_activity)
	{
		m_game_activity = game_activity;
	}

	public GameActivityBase accessGameActivity()
	{
		return m_game_activity;
	}

	public void onAdLoaded()
	{
		// Engine calls are posted to the GL thread rather than made on the SDK's calling thread;
		// the tests expect them there.
		m_game_activity.runOnGlThreadUICritical(new Runnable() {
			public void run() {
				m_game_activity.nativeFacebookAdLoaded();
			}
		});
	}

	/**
	 * adError is final so the posted runnable can read it later; ad is not used.
	 */
	public void onError(Ad ad, final AdError adError)
	{
		m_game_activity.runOnGlThreadUICritical(new Runnable() {
			public void run() {
				m_game_activity.nativeFacebookAdFailed(adError.getErrorMessage());
			}
		});
	}

	public void onAdClicked(Ad ad)
	{
		m_game_activity.runOnGlThreadUICritical(new Runnable() {
			public void run() {
				m_game_activity.nativeFacebookAdClicked();
			}
		});
	}
}
