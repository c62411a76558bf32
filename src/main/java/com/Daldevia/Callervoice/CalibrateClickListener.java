/*
 * Starts noise calibration on the owning MouthChoiseAct each time the attached view is clicked.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class CalibrateClickListener implements View.OnClickListener{
	final MouthChoiseAct activity;
	
	CalibrateClickListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.calibrateNoise();
	}
}
