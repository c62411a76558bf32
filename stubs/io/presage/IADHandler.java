// Stand-in for the Presage ads SDK (ad service, not rebuilt).
// The ad handler: onAdNotFound() = no ad to show, onAdFound() = an ad is about to show,
// onAdClosed() = the ad closed. The stand-in only ever calls onAdNotFound().
package io.presage;

public interface IADHandler {

	void onAdNotFound();

	void onAdFound();

	void onAdClosed();
}
