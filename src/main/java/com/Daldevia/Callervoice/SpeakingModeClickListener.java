/*
 * Click handler that flips the owning MouthChoiseAct between mouth modes 0 and 1 and relabels
 * speakingModeButton to match. Any other mouthMode value is left unchanged.
 */
package com.Daldevia.Callervoice;

import android.view.View;

// toggles between moving mode (0) and speaking mode (1)
class SpeakingModeClickListener implements View.OnClickListener{
	final MouthChoiseAct activity;
	
	SpeakingModeClickListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		if(activity.mouthMode == 0){
			activity.mouthMode = 1;
			activity.speakingModeButton.setText(R.string.mouthModeSpeaking);
		}
		else if(activity.mouthMode == 1){
			activity.mouthMode = 0;
			activity.speakingModeButton.setText(R.string.mouthModeMoving);
		}
	}
}
