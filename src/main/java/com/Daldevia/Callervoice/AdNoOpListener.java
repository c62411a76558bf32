/*
 * Ad listener whose close callback only calls the default, so closing the ad changes nothing.
 */
package com.Daldevia.Callervoice;

// do nothing
class AdNoOpListener extends com.google.android.gms.ads.AdListener {
	final VoiceChangerMain main;

	AdNoOpListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}
}
