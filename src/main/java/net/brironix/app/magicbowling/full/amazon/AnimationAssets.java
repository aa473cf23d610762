package net.brironix.app.magicbowling.full.amazon;

import com.xoom.app.bowling.lite.R;

/**
 * Drawables of the second splash texture, which LoadingAnimation reads by field name.
 */
public final class AnimationAssets {
	/**
	 * The Korean build's splash.
	 */
	public static int b_allsimida = R.drawable.b_allsimida;

	/**
	 * The alternative build's splash.
	 */
	public static int a = R.drawable.b_alt_loading;
}
