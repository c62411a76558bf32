// Stand-in for Google Play services (sign-in service, not rebuilt).
// A connection result: it can never be resolved here, and starting its resolution does nothing.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}
}
