package com.selnedor.game.ads;

import android.view.View;
import android.view.ViewGroup;

import com.selnedor.game.shared.GameActivityBase;

/** Holds a native ad's view, added to the game's activity. */
public class NativeAdViewBridge
{
	private final View m_view;

	/**
	 * game_activity is not kept; only the view is.
	 */
	public NativeAdViewBridge(GameActivityBase game_activity, View view)
	{
		m_view = view;
	}

	/** Removes the view from its parent; call it on the UI thread. */
	public void destroy()
	{
		ViewGroup parent = (ViewGroup) m_view.getParent();
		// A view never added, or already removed, has no parent, so a second destroy does nothing.
		if (parent != null)
			parent.removeView(m_view);
	}
}
