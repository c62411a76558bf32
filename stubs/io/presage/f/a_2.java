// Stand-in for the Presage ads SDK (ad service, not rebuilt).
// The ad handler under the names the code uses: a() = no ad to show, b() = an ad is
// about to show, c() = the ad closed. The stand-in only ever calls a().
package io.presage.f;

public interface a_2 {

	void a();

	void b();

	void c();
}
