package com.Daldevia.Callervoice;

import android.app.ProgressDialog;

/**
 * Starts recording, waits until isRecording is cleared elsewhere, then dismisses the dialog and
 * saves.
 */
class CalibrationTask implements Runnable{
		final MouthChoiseAct activity;
		private final ProgressDialog progressDialog;
		
		CalibrationTask(MouthChoiseAct activity, ProgressDialog progressDialog){
			this.activity = activity; 
			this.progressDialog = progressDialog;
		}
		
		public void run() {
			try {
				activity.isRecording = true;
				// The recorder starts on the UI thread, where its failure toasts can show.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.startRecording();
					}
				});
			} catch (OutOfMemoryError e) {
				
				progressDialog.dismiss();
			}
			
			// wait until the recording has finished
			try {
				// This loop ends only when another thread sets isRecording to false.
				while (activity.isRecording) {
				}
			}			 
			finally{
				progressDialog.dismiss(); 
			}
			
			activity.savePreferences();
		}
	}
