/*
 * Closes the owning SocialAct by calling finish on it when its view is clicked.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener{
	final SocialAct activity;
	
	BackButtonClickListener(SocialAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
