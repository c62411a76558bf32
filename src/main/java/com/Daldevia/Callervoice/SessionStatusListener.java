/*
 * Session status callback with an empty body: every state change and exception is ignored, and the
 * activity is only stored.
 */
package com.Daldevia.Callervoice;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusListener implements Session.StatusCallback {

	final FacebookActivity activity;

	SessionStatusListener(final FacebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(final Session session, final SessionState state,
			final Exception exception) {
	}
}
