/*
 * Ad listener for the NavAct screen. Each time a banner finishes loading, it puts bannerAd into
 * the linearLayout_bottom view, unless that layout already holds a view.
 */
package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

class NavBannerAdListener extends com.google.android.gms.ads.AdListener{
	final NavAct activity;
	
	NavBannerAdListener(NavAct activity){
		this.activity = activity; 
	}

	// adds the banner to the bottom layout once
	@Override
	public void onAdLoaded() {
			LinearLayout layout_bottom = (LinearLayout)activity.findViewById(R.id.linearLayout_bottom); 
			if(layout_bottom.getChildCount() == 0)
				layout_bottom.addView(activity.bannerAd);		
		}
	}
