// Stand-in for the Google Play services ads SDK (ad service, not rebuilt).
// A full-screen ad that shows nothing: a(AdRequest) loads at once and reports "loaded";
// b() (show) reports "closed" at once, so code that continues on close goes on.
// a(String) sets the unit id, a(a_2) the listener, a() tells whether an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private a_2 listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void a(String adUnitId) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.a();
		}
	}

	public boolean a() {
		return loaded;
	}

	public void b() {
		loaded = false;
		if (listener != null) {
			listener.c();
		}
	}
}
