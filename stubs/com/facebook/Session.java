// Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt).
// No network and no login screen. There is no active session until a caller sets one
// (setActiveSession) or opens one (openActiveSession opens at once, with no permissions).
// Asking for new publish permissions grants them at once.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity,
			boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		session.state = SessionState.OPENED;
		setActiveSession(session);
		if (callback != null) {
			callback.call(session, session.state, null);
		}
		return session;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {

		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this(activity, Arrays.asList(permissions));
		}
	}
}
