// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A graph request that is never sent: running it (see RequestAsyncTask) hands its
// callback a Response whose graph object holds the request's own parameters.
package com.facebook;

import android.os.Bundle;

public class Request {

	final Bundle parameters;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.parameters = parameters;
		this.callback = callback;
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
