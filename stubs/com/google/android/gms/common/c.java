// Stand-in for Google Play services (sign-in service, not rebuilt).
// Connection callbacks under the names the code uses: a(Bundle) = connected, m_() = disconnected.
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {

	void a(Bundle connectionHint);

	void m_();
}
