// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// canPresentShareDialog answers yes, so the code's posting paths run (the stand-in
// feed dialog and request); the Callback and PendingCall types are for the
// lifecycle helper, which never calls them.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	private FacebookDialog() {
	}

	public static boolean canPresentShareDialog(Context context,
			ShareDialogFeature... features) {
		return true;
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}
}
