/*
 * Dialog button handler that records acceptance twice, in the static hasSavedMouths flag and in
 * the private MyPrefMouth preferences, then opens a store page through a market ACTION_VIEW
 * intent.
 */
package com.Daldevia.Callervoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class DialogOkListener implements DialogInterface.OnClickListener{
		final MouthChoiseAct activity;
		
		DialogOkListener(MouthChoiseAct activity){
			this.activity = activity; 
		}

		public void onClick(DialogInterface dialog, int whichButton) {	
			MouthChoiseAct.hasSavedMouths = true;			
			SharedPreferences.Editor myEditor = 
    				activity.getSharedPreferences("MyPrefMouth", 
							Context.MODE_PRIVATE).edit();
		    myEditor.putBoolean("HasSavedMouths", MouthChoiseAct.hasSavedMouths);		    
		    // commit writes synchronously, so the flag is stored before the store intent is
		    // started.
		    myEditor.commit();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
	    	    		"market://details?id=com.example.otherapp"
	    	    		));
			activity.startActivity(marketIntent);	    			
		}
	}
