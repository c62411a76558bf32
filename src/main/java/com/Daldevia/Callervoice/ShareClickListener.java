/*
 * Share button handler that first asks the user to name the current output before sharing. It
 * opens a dialog with a text field only when .output.wav exists in the voice folder; otherwise it
 * shows a toast. SaveNameClickListener handles the OK button with the same text field, and
 * CancelClickListener closes the dialog.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class ShareClickListener implements View.OnClickListener {

	final VoiceChangerMain main;
	
	   ShareClickListener(final VoiceChangerMain owner)
	   {
		   this.main=owner;
	   }
	   
       @Override
	   public void onClick(View v) {
		// Ask for a file name to save the output before sharing
		if (new File(main.voiceDir, ".output.wav").exists()) {
				
			    AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());

				EditText editText = new EditText(v.getContext());
				editText.setHint(R.string.file_name_hint);
				alert.setTitle(R.string.saveBeforeShare);
				alert.setView(editText);
				 
				// The same EditText is passed in, so OK reads what the user typed.
				alert.setPositiveButton(R.string.ok, new SaveNameClickListener(this,editText));
				 
				alert.setNegativeButton(R.string.cancel, new CancelClickListener(this));
				 
				alert.show();
		} else {
				Toast.makeText(main.getApplicationContext(), R.string.noFileToShare, Toast.LENGTH_SHORT).show();
		}
   }
}
