package com.Daldevia.Callervoice;

/**
 * The interstitial is shown as the mouth chooser closes; once the ad is closed the activity
 * finishes.
 */
class MouthAdCloseFinishListener extends com.google.android.gms.ads.AdListener {
	final MouthChoiseAct activity;

	MouthAdCloseFinishListener(MouthChoiseAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		// Finishing here rather than when the ad is shown keeps the activity alive under the ad.
		activity.finish();
	}
}
