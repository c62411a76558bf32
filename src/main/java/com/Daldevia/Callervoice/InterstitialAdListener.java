package com.Daldevia.Callervoice;

import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener implements io.presage.IADHandler {
	final VoiceChangerMain main;

	InterstitialAdListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onAdNotFound() {
		// A new request is made only when no ad is loaded, so a repeat callback does not request
		// again.
		if (!main.interstitialAd.isLoaded()) {
			main.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onAdFound() {
		// Clicking the active buttons runs their stop branches, so recording and playback end.
		if (!main.recorderReady) {
			main.recordButton.performClick();
		}
		if (main.playPending) {
			main.playButton.performClick();
		}
	}

	@Override
	public void onAdClosed() {
	}
}
