// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// execute() runs the request at once, without network: its callback gets a Response
// built from the request's parameters.
package com.facebook;

public class RequestAsyncTask {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public final RequestAsyncTask execute() {
		// The callback runs before execute() returns, unlike the SDK's, which runs later.
		if (request.callback != null) {
			request.callback.onCompleted(new Response(request.parameters));
		}
		return this;
	}
}
