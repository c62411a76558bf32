package com.Daldevia.Callervoice;

/**
 * Ad listener whose callback c only defers to the base class.
 */
class AdDismissListener extends com.google.android.gms.ads.a_2 {
    final ThAct activity;

    AdDismissListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        super.c();
    }
}
