package com.Daldevia.Callervoice;

class AdCloseFinishListener2 extends com.google.android.gms.ads.a_2 {
	final VoiceChangerMain main;

	AdCloseFinishListener2(final VoiceChangerMain main) {
		this.main = main;
	}

	/**
	 * Finishes the activity once this callback fires, after the superclass handler has run.
	 */
	@Override
	public void c() {
		super.c();
		// closing app after the interstitial ad was closed
			main.finish();
	}
}
