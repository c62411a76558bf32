package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

class MouthBannerAdListener extends com.google.android.gms.ads.AdListener{
	final MouthChoiseAct activity;
	
	MouthBannerAdListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	// adds the banner to the bottom layout once
	@Override
	public void onAdLoaded() {
			// The cast throws ClassCastException unless linearLayout_bottom is a LinearLayout in
			// the activity's layout.
			LinearLayout layout_bottom = (LinearLayout)activity.findViewById(R.id.linearLayout_bottom); 
			if(layout_bottom.getChildCount() == 0)
				layout_bottom.addView(activity.bannerAd);		
		}
	}
