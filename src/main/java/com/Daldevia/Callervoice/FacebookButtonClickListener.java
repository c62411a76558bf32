/*
 * Marks the owning SocialAct as sharing to Facebook by setting facebookMode, then starts its
 * upload.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class FacebookButtonClickListener implements View.OnClickListener{
	final SocialAct activity;
	
	FacebookButtonClickListener(SocialAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.facebookMode = true;
		activity.startUpload();
	}
}
