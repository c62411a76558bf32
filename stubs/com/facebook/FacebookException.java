// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// The SDK's error type.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
