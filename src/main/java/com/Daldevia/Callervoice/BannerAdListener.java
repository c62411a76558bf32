package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

class BannerAdListener extends com.google.android.gms.ads.AdListener {
    final ThAct activity;

    BannerAdListener(ThAct activity) {
        this.activity = activity;
    }

    /**
     * Adds the banner on load. The child-count check keeps repeated loads from adding the same
     * adView again, which would throw.
     */
    @Override
    public void onAdLoaded() {
        //It gets the container linear layout of the ad and adds the ad view once
        final LinearLayout ll_top = (LinearLayout) activity.findViewById(R.id.linearLayout_bottom);
        if (ll_top.getChildCount() == 0) {
            ll_top.addView(activity.adView);
        }
    }
}
