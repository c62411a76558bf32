package com.Daldevia.Callervoice;

import android.view.View;

/**
 * Starts noise calibration; mouthMode is left unchanged.
 */
class MovingModeClickListener implements View.OnClickListener{
	final MouthChoiseAct activity;
	
	MovingModeClickListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		activity.calibrateNoise();
	}
}
