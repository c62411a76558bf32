/*
 * Adds the banner ad to the activity's bottom layout once an ad loads, doing nothing if the layout
 * already holds a child.
 */
package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

class BottomAdListener  extends com.google.android.gms.ads.AdListener{
    final FacebookActivity activity;

    BottomAdListener(final FacebookActivity activity) {
        this.activity=activity;
    }
    // Adds the ad view to the bottom layout once
    @Override
    public void onAdLoaded() {
        LinearLayout ll2 = (LinearLayout) activity.findViewById(R.id.linearLayout_bottom);
        // The child-count check stops a second load from adding the same view again.
        if (ll2.getChildCount()==0) {
        	ll2.addView(activity.adView);
        }
    }
}
