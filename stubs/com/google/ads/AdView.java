/*
 * Stand-in for the ad SDK's banner view (not the real SDK): a plain empty View that takes the
 * calls the game makes. No ad is ever requested or served here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private b listener;

	public AdView(Activity activity, f size, String adUnitId) {
		super(activity);
	}

	/** Loads an ad: nothing is served here. */
	public void a(e request) {
	}

	/** Sets the ad listener. */
	public void a(b adListener) {
		listener = adListener;
	}

	/** Destroys the view. */
	public void a() {
		listener = null;
	}
}
