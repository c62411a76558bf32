/*
 * Sets mouthType to 4 on the owning MouthChoiseAct before calling openMouthActivity, so the choice
 * is in place first.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class MouthButton5ClickListener implements View.OnClickListener{
	final MouthChoiseAct activity;
	
	MouthButton5ClickListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.mouthType = 4;
		activity.openMouthActivity();
	}
}
