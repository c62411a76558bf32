package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

/**
 * Ad callback for the help screen, adding the ad view to the bottom layout.
 */
class HelpAdListener extends com.google.android.gms.ads.AdListener{

	
	final HelpAct act;
	
	HelpAdListener(final HelpAct act )
	{
		this.act=act;
	}
	// Adds the ad view to the bottom layout once
	@Override
	public void onAdLoaded() {
		LinearLayout ll2 = (LinearLayout) act.findViewById(R.id.linearLayout_bottom);
        // Added only when the layout is empty, so repeated callbacks add no duplicate.
        if (ll2.getChildCount()==0) {
        	ll2.addView(act.adView);
        }
	}
}
