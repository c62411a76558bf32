// Stand-in for the Google Play services ads SDK (ad service, not rebuilt).
// An empty ad request; its Builder builds it under both names the code uses, a() and build().
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest a() {
			return new AdRequest();
		}

		public AdRequest build() {
			return a();
		}
	}
}
