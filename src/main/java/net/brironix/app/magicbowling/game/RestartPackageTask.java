package net.brironix.app.magicbowling.game;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

final class RestartPackageTask implements Runnable {
	private BaseActivity activity;

	RestartPackageTask(BaseActivity ba) {
		activity = ba;
	}

	/**
	 * Picks the package family from the build flags. The first matching flag wins in the order
	 * koreanBuild, altBuild, amazonBuild. restartPackage is called only on SDK versions below 8, and
	 * any failure is logged, not thrown.
	 */
	@Override
	public final void run() {
		try {
			String families[] = { "net.brironix.app.magicbowling.full",
					"net.brironix.app.magicbowling.lite" };
			if (BaseActivity.koreanBuild)
				families = (new String[] {
						"net.brironix.app.magicbowling.full.korean",
						"net.brironix.app.magicbowling.lite.korean" });
			else if (BaseActivity.altBuild)
				families = (new String[] {
						"com.xoom.app.bowling.full",
						"com.xoom.app.bowling.lite" });
			else if (BaseActivity.amazonBuild)
				families = (new String[] {
						"net.brironix.app.magicbowling.full.amazon",
						"net.brironix.app.magicbowling.lite.amazon" });
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Lite builds take entry 1 of the pair and others take entry 0.
			String family = BaseActivity.liteVersion ? families[1] : families[0];
			if (BaseActivity.SDK_VERSION < 8)
				am.restartPackage(family);
		} catch (Exception e) {
			Log.e(BaseActivity.TAG, "", e);
		}
	}
}
