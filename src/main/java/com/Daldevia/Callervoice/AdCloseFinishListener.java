package com.Daldevia.Callervoice;

/**
 * When the ad is closed, the base callback runs first and then the activity finishes.
 */
class AdCloseFinishListener extends com.google.android.gms.ads.a_2 {
    final ThAct activity;

    AdCloseFinishListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        super.c();
        activity.finish();
    }
}
