/*
 * Stand-in for the analytics SDK's tracker (not the real SDK): it records the session it is
 * given and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class b {
	private static final b instance = new b();

	private String accountId;
	private String page;

	/** Returns the tracker. */
	public static b a() {
		return instance;
	}

	/** Starts a session for the account. */
	public void a(String account, Context context) {
		accountId = account;
	}

	/** Tracks a page view. */
	public void a(String pageName) {
		page = pageName;
	}

	/** Dispatches the tracked views: nothing is sent here. */
	public void b() {
	}

	/** Stops the session. */
	public void d() {
		accountId = null;
	}
}
