/*
 * Positive button of the share-name prompt. It turns the typed name into a file name and copies
 * the hidden .output.wav in the VoiceChanger folder on external storage to that name. It then
 * opens the social screen with the new file name and the version flags.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class SaveNameClickListener implements DialogInterface.OnClickListener  {
	final ShareClickListener owner;
	private final EditText editText;

	SaveNameClickListener(final ShareClickListener owner,final EditText editText)
	{
		this.owner=owner;
		this.editText=editText;
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int whichButton) {
 		
		// Leading and trailing spaces are removed first, so a name of only spaces counts as empty.
		String value = editText.getText().toString().trim();
 		if (value.length() != 0) {
 			
 			// Every space becomes a hyphen, so "my voice" becomes "my-voice", then "my-voice.wav".
 			if (value.contains(" ")) {
 				owner.main.savedFileName = value.replace(" ", "-");
 			} else {
 				owner.main.savedFileName = value;
 			}
 			
 			// The extension is always appended, so a name typed as "a.wav" becomes "a.wav.wav".
 			owner.main.savedFileName += ".wav";
			
			File src = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger", ".output.wav");
			File dst = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger", owner.main.savedFileName);

			try {
				// If the copy fails, the catch below skips the social screen and shows nothing.
				owner.main.copyFile(src, dst);
				
				Intent socialSend = new Intent(owner.main.realTimeButton.getContext(), SocialAct.class);
				String packageName = owner.main.getPackageName();
				// Extra keys are prefixed with the package name; the file name itself goes under
				// EXTRA_STREAM.
				socialSend.putExtra(packageName + ".isFreeVersion", VoiceChangerMain.isFreeVersion);
				socialSend.putExtra(packageName + ".isMarketVersion", VoiceChangerMain.marketType);
				socialSend.putExtra(Intent.EXTRA_STREAM,owner.main.savedFileName);
				socialSend.putExtra(packageName + ".hasSaved", VoiceChangerMain.hasSaved);
				owner.main.startActivity(socialSend);
				
			} catch (Exception e) {}
 		} else {
 			Toast.makeText(owner.main.getApplicationContext(), R.string.noFileNameToShare, Toast.LENGTH_LONG).show();
 		}
    }
}
