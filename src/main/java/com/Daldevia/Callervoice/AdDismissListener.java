/*
 * Handles the ad-closed event with the base AdListener behaviour alone, so the activity stays
 * open.
 */
package com.Daldevia.Callervoice;

class AdDismissListener extends com.google.android.gms.ads.AdListener {
    final ThAct activity;

    AdDismissListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
