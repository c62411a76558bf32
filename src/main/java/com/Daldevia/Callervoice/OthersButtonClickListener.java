package com.Daldevia.Callervoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Shares the voice file itself with any app through the system chooser; no upload is needed.
 */
class OthersButtonClickListener implements View.OnClickListener{
	final SocialAct activity;
	
	OthersButtonClickListener(SocialAct activity){
		this.activity = activity; 
	}

	@Override
	public void onClick(View arg0) {
		// streamUri is used as a bare file name inside VoiceChanger on external storage, so
		// voice.wav becomes <storage>/VoiceChanger/voice.wav.
		File voice = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger" + "/" + activity.streamUri);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("audio/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(voice));
		activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.menu_share_ctx)));
	}
}
