/*
 * Ends the activity once the ad is closed, after the base AdListener handling has run.
 */
package com.Daldevia.Callervoice;

class AdCloseFinishListener extends com.google.android.gms.ads.AdListener {
    final ThAct activity;

    AdCloseFinishListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.finish();
    }
}
