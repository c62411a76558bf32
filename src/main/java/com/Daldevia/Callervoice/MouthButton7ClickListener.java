package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.view.View;

/**
 * MouthAct knows mouth types 0 to 5 only, so the seventh button shows the mouths-app offer that
 * onResume shows.
 */
class MouthButton7ClickListener implements View.OnClickListener{
	final MouthChoiseAct activity;
	
	MouthButton7ClickListener(MouthChoiseAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		// The builder uses the activity as its context, so the dialog is tied to that activity's
		// window and goes with it.
		AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(activity);
		mAlertBuilder.setTitle(R.string.mouths_app);
		mAlertBuilder.setMessage(R.string.about_message_soundboard);
		mAlertBuilder.setIcon(R.drawable.mobile_mouth);
		mAlertBuilder.setPositiveButton(android.R.string.ok, new DialogOkListener(activity));
		mAlertBuilder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(activity));
		mAlertBuilder.show();
	}
}
