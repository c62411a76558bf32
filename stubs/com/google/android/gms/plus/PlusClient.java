// Stand-in for Google+ in Google Play services (sign-in service, not rebuilt).
// The client: connect() reports "connected" at once, disconnect() does nothing.
// Its Builder takes the callbacks; clearScopes() changes nothing here.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public final class PlusClient {

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * onConnected runs inside connect(); the real client calls it later.
	 */
	public void connect() {
		callbacks.onConnected(null);
	}

	public void disconnect() {
	}

	public static final class Builder {

		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failureListener) {
			this.callbacks = callbacks;
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks);
		}
	}
}
