package com.Daldevia.Callervoice;

import android.widget.LinearLayout;

class BannerAdListener3 extends com.google.android.gms.ads.a_2{
	final MouthChoiseAct activity;
	
	BannerAdListener3(MouthChoiseAct activity){
		this.activity = activity; 
	}

	// adds the banner to the bottom layout once
	@Override
	public void a() {
			LinearLayout layout_bottom = (LinearLayout)activity.findViewById(R.id.linearLayout_bottom); 
			if(layout_bottom.getChildCount() == 0)
				layout_bottom.addView(activity.bannerAd);		
		}
	}
