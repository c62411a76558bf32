// Stand-in for the Google Play services ads SDK (ad service, not rebuilt).
// Only the banner size that the code passes to AdView.setAdSize.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
