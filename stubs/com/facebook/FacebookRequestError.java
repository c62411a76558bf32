// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A request's error and its message.
package com.facebook;

public final class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
