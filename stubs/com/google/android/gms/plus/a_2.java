// Stand-in for Google+ in Google Play services (sign-in service, not rebuilt).
// The client: a() (connect) reports "connected" at once, b() (disconnect) does nothing.
package com.google.android.gms.plus;

import com.google.android.gms.common.c;

public final class a_2 {

	private final c callbacks;

	a_2(c callbacks) {
		this.callbacks = callbacks;
	}

	public void a() {
		callbacks.a(null);
	}

	public void b() {
	}
}
