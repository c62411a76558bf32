// Stand-in for the Google Play services ads SDK (ad service, not rebuilt).
// The ad listener under the name the code uses: a() = ad loaded, c() = ad closed.
// Both do nothing here; the project's listeners override the one they need.
package com.google.android.gms.ads;

public abstract class a_2 {

	public void a() {
	}

	public void c() {
	}
}
