// Stand-in for Google Play services (sign-in service, not rebuilt).
// Availability check: a(Context) always reports success (0); a(int, Activity, int) is
// the error dialog, a plain empty Dialog here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class g {

	private g() {
	}

	public static int a(Context context) {
		return 0;
	}

	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return new Dialog(activity);
	}
}
