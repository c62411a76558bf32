// Stand-in for Google+ in Google Play services (sign-in service, not rebuilt).
// The client builder under the names the code uses: a() returns the builder, b() builds the client.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class b_2 {

	private final c callbacks;

	public b_2(Context context, c callbacks, d failureListener) {
		this.callbacks = callbacks;
	}

	public b_2 a() {
		return this;
	}

	public a_2 b() {
		return new a_2(callbacks);
	}
}
