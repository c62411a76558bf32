package com.Daldevia.Callervoice;

import com.google.android.gms.ads.d_2;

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
			final d_2 adRequest = new d_2();
			main.interstitialAd.a(adRequest.a());
		}
	}

	@Override
	public void b() {
		// Clicking the active buttons runs their stop branches, so recording and playback end.
		if (main.recordingState) {
			main.recordButton.performClick();
		}
		if (main.playbackState) {
			main.playButton.performClick();
		}
	}

	@Override
	public void c() {
	}
}
