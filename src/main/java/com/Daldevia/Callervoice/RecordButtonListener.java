/*
 * Toggles recording. Each click calls setRecording with the current recorderReady value and flips
 * recorderReady at the end, so true means this click starts a recording and false means it stops
 * one. Starting opens a non-cancelable dialog with a stop button, a VU meter image and a text
 * view, starts the elapsed-time updater and disables the other controls; stopping undoes all of
 * these.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class RecordButtonListener implements View.OnClickListener {
	final VoiceChangerMain main;

	RecordButtonListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		// reset gui
		main.lastEffectIndex = 999;
		// Both indexes are set to 999 on every click, before setRecording runs; ProcessingRunnable
		// does the same to lastEffectIndex.
		main.lastThemeIndex = 999;
		// A new VuMeterHandler is made on the UI thread for each click; it draws into
		// main.vuMeter, which is assigned from the dialog layout below.
		main.vuHandler = new VuMeterHandler(RecordButtonListener.this);
		main.setRecording(main.recorderReady);
		if (main.recorderReady) {
			// create recording dialog
			final LayoutInflater inflater = (LayoutInflater) main
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.timer,
					(ViewGroup) main.findViewById(R.id.layouttimer));
			main.stopButton = (ImageButton) layout.findViewById(R.id.stop);
			main.stopButton.setSoundEffectsEnabled(false);
			main.tvRepeat = (TextView) layout.findViewById(R.id.tv);
			main.vuMeter = (ImageView) layout
					.findViewById(R.id.imageView_vumeter);
			final AlertDialog.Builder builder = new AlertDialog.Builder(main);
			builder.setView(layout);
			builder.setTitle(R.string.recording);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			// Because the dialog can't be cancelled, the stop button is its exit; that button's
			// listener clicks the record button again to reach the stop branch.
			main.promptDialog = builder.create();
			main.promptDialog.show();
			// add action for recording stop
			main.stopButton
					.setOnClickListener(new StopRecordingListener(
							RecordButtonListener.this));
			// start meter updating
			main.elapsedStart = SystemClock.uptimeMillis();
			// With a delay of 0 the updater runs on the next loop turn, measuring from
			// elapsedStart.
			main.uiHandler.postDelayed(main.elapsedUpdater, 0L);
			// update ui
			main.recordButton
					.setBackgroundResource(R.drawable.btn_custom_pressed);
			main.recordButton.setImageDrawable(main.getResources().getDrawable(
					R.drawable.rec_on));
			main.playButton.setEnabled(false);
			main.effectButton.setEnabled(false);
			main.shareButton.setEnabled(false);
			main.parrotButton.setEnabled(false);
			main.realTimeButton.setEnabled(false);
			main.preferencesButton.setEnabled(false);
			main.themeButton.setEnabled(false);
		} else {
			// the clock and the dialog end with the recording, also when resetToggles stops it (a
			// microphone that did not open comes here before any dialog)
			main.uiHandler.removeCallbacks(main.elapsedUpdater);
			// promptDialog is still null if no recording dialog was ever shown.
			if (main.promptDialog != null)
				main.promptDialog.dismiss();
			// update ui
			main.recordButton
					.setBackgroundResource(R.drawable.btn_custom_normal);
			main.recordButton.setImageDrawable(main.getResources().getDrawable(
					R.drawable.rec_off));
			main.playButton.setEnabled(true);
			main.effectButton.setEnabled(true);
			main.shareButton.setEnabled(true);
			main.parrotButton.setEnabled(true);
			main.realTimeButton.setEnabled(true);
			main.preferencesButton.setEnabled(true);
			main.themeButton.setEnabled(true);
		}
		main.recorderReady = !main.recorderReady;
	}
}
