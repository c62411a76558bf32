package com.Daldevia.Callervoice;

/**
 * The interstitial is shown as the mouth chooser closes; once the ad is closed the activity
 * finishes.
 */
class InterstitialAdListener2 extends com.google.android.gms.ads.a_2 {
	final MouthChoiseAct activity;

	InterstitialAdListener2(MouthChoiseAct activity) {
		this.activity = activity;
	}

	@Override
	public void c() {
		super.c();
		activity.finish();
	}
}
