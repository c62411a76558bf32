package com.Daldevia.Callervoice;

/**
 * Any ad that uses this listener ends the main activity when the user closes that ad.
 */
class MainAdCloseFinishListener extends com.google.android.gms.ads.AdListener {
	final VoiceChangerMain main;

	MainAdCloseFinishListener(final VoiceChangerMain main) {
		this.main = main;
	}

	/**
	 * Finishes the activity once this callback fires, after the superclass handler has run.
	 */
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		// closing app after the interstitial ad was closed
			main.finish();
	}
}
