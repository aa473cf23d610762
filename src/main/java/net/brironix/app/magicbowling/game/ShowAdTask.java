/*
 * Runnable that shows the activity's ad view and makes it focusable, mirroring HideAdTask. It
 * reads the view from the activity only when run.
 */
package net.brironix.app.magicbowling.game;

import android.view.View;

import com.google.ads.AdView;

final class ShowAdTask implements Runnable {
	private BaseActivity activity;

	ShowAdTask(BaseActivity ba) {
		activity = ba;
	}

	@Override
	public final void run() {
		AdView av = activity.adView;
		av.setDrawingCacheBackgroundColor(400707);
		av.setVisibility(View.VISIBLE);
		av.setFocusable(true);
	}
}
