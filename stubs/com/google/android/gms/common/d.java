// Stand-in for Google Play services (sign-in service, not rebuilt).
// Connection-failure listener under the name the code uses: a(a_2) = connection failed.
package com.google.android.gms.common;

public interface d {

	void a(a_2 result);
}
