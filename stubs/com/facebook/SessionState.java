// Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt).
// The states a stand-in Session can be in.
package com.facebook;

public enum SessionState {
	CREATED, OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
