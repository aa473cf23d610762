/*
 * Stand-in for the ad SDK's listener interface (not the real SDK): dismiss screen (k), failed to
 * receive (l), leave application (m), present screen (n), receive ad (o).
 */
package com.google.ads;

public interface b {
	void k();

	void l();

	void m();

	void n();

	void o();
}
