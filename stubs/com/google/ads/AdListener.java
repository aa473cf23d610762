/*
 * Stand-in for the ad SDK's listener interface (not the real SDK).
 */
package com.google.ads;

public interface AdListener {
	void onDismissScreen();

	void onFailedToReceiveAd();

	void onLeaveApplication();

	void onPresentScreen();

	void onReceiveAd();
}
