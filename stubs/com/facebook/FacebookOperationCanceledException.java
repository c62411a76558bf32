// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// Reported when the user (or, here, the stand-in dialog) cancels.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
