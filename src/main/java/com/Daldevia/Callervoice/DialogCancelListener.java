/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
		final MouthChoiseAct activity;
		
		DialogCancelListener(MouthChoiseAct activity){
			this.activity = activity; 
		}

		public void onClick(DialogInterface dialog,
	    		int whichButton) { 
		dialog.dismiss();}
}
