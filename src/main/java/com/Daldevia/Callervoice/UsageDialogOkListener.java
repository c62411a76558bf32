/*
 * OK handler for a dialog that only dismisses it; the index of the button pressed is ignored.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class UsageDialogOkListener implements DialogInterface.OnClickListener{
		final MouthChoiseAct activity;
		
		UsageDialogOkListener(MouthChoiseAct activity){
			this.activity = activity; 
		}

		public void onClick(DialogInterface dialog,int whichButton) { 
				dialog.dismiss();
			}
}
