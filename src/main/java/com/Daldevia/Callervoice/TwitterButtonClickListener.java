/*
 * Clears facebookMode on the owning SocialAct, so the upload it then starts is not in Facebook
 * mode.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class TwitterButtonClickListener implements View.OnClickListener{
	final SocialAct activity;
	
	TwitterButtonClickListener(SocialAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.facebookMode = false;
		activity.startUpload();
	}
}
