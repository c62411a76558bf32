// Stand-in for the Facebook SDK 3.x (analytics service, not rebuilt).
// App activation logging: no-ops.
package com.facebook;

import android.content.Context;

public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
