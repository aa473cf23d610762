/*
 * Stand-in for the analytics SDK's tracker (not the real SDK): it records the session it is
 * given and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String accountId;
	private String page;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String account, Context context) {
		accountId = account;
	}

	/**
	 * Only the latest page is kept, unlike the real tracker, which queues each view for dispatch.
	 */
	public void trackPageView(String pageName) {
		page = pageName;
	}

	/** Nothing is sent here. */
	public void dispatch() {
	}

	public void stop() {
		accountId = null;
	}
}
