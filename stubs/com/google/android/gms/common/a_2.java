// Stand-in for Google Play services (sign-in service, not rebuilt).
// A connection result: a() tells whether it can be resolved (never, here),
// a(Activity, int) would start the resolution (does nothing here).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class a_2 {

	public boolean a() {
		return false;
	}

	public void a(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}
}
