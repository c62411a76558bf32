/*
 * When the banner ad loads, it is added to the bottom layout only if that layout is empty, so
 * repeated loads don't add it twice.
 */
package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

// Ad Listener
class MainBannerAdListener extends com.google.android.gms.ads.AdListener {
	final VoiceChangerMain main;

	MainBannerAdListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onAdLoaded() {
		final LinearLayout mll = (LinearLayout) main
				.findViewById(R.id.linearLayout_bottom);
		if (mll.getChildCount() == 0) {
			mll.addView(main.bannerAd);
		}
	}
}
