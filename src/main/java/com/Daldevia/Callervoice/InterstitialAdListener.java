package com.Daldevia.Callervoice;

import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener implements io.presage.f.a_2 {
	final VoiceChangerMain main;

	InterstitialAdListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void a() {
		// A new request is made only when a.a() is false, so a repeat callback does not request
		// again.
		if (!main.interstitialAd.a()) {
			final AdRequest.Builder adRequest = new AdRequest.Builder();
			main.interstitialAd.a(adRequest.a());
		}
	}

	@Override
	public void b() {
		// Clicking the active buttons runs their stop branches, so recording and playback end.
		if (!main.recorderReady) {
			main.recordButton.performClick();
		}
		if (main.playPending) {
			main.playButton.performClick();
		}
	}

	@Override
	public void c() {
	}
}
