/*
 * Runnable that hides the activity's ad view and makes it unfocusable, reading the view from the
 * activity only when run.
 */
package net.brironix.app.magicbowling.game;

import android.view.View;

import com.google.ads.AdView;

final class HideAdTask implements Runnable {
	private BaseActivity activity;

	HideAdTask(BaseActivity ba) {
		activity = ba;
	}

	@Override
	public final void run() {
		AdView av = activity.adView;
		av.setVisibility(View.INVISIBLE);
		av.setFocusable(false);
	}
}
