// Stand-in for the Presage ads SDK (ad service, not rebuilt).
// a() gives the one instance; a(Context) and h() (start) do nothing; a(type, handler)
// asks for an ad to show: there is none here, so the handler hears a() ("no ad") at once.
package io.presage;

import android.content.Context;

public final class a_2 {

	private static final a_2 INSTANCE = new a_2();

	private a_2() {
	}

	public static a_2 a() {
		return INSTANCE;
	}

	public void a(Context context) {
	}

	public void h() {
	}

	public void a(String adType, io.presage.f.a_2 handler) {
		handler.a();
	}
}
