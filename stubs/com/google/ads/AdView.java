/*
 * Stand-in for the ad SDK's banner view (not the real SDK): a plain empty View that takes the
 * calls the game makes. No ad is ever requested or served here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		// The size and the ad unit ID are ignored here.
		super(activity);
	}

	/** Nothing is served here. */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void destroy() {
		listener = null;
	}
}
