// Stand-in for the Presage ads SDK (ad service, not rebuilt).
// getInstance() gives the one instance; setContext and start do nothing; adToServe asks for
// an ad to show: there is none here, so the handler hears onAdNotFound() at once.
package io.presage;

import android.content.Context;

public final class Presage {

	private static final Presage INSTANCE = new Presage();

	private Presage() {
	}

	public static Presage getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
	}

	public void start() {
	}

	public void adToServe(String adType, IADHandler handler) {
		handler.onAdNotFound();
	}
}
