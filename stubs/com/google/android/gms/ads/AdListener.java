// Stand-in for the Google Play services ads SDK (ad service, not rebuilt).
// The ad listener: onAdLoaded() and onAdClosed() do nothing here; the project's listeners
// override the one they need.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
