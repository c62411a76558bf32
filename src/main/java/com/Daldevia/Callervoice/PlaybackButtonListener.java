/*
 * Toggles playback of the last recording. A click plays only when firstRecord is false, voiceDir
 * and its .record_temp.raw file exist and sampleRate is nonzero; otherwise it clicks the record
 * button instead. Starting shows a progress dialog and runs setPlayback through ProcessingRunnable
 * on a new thread, with the toast passed along to report an OutOfMemoryError; stopping calls
 * stopPlayback on the UI thread.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;

// toggle button audio playback
class PlaybackButtonListener implements View.OnClickListener {
	final VoiceChangerMain main;

	PlaybackButtonListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		final Toast outOfMemory = Toast.makeText(main.getBaseContext(),
				R.string.outOfMemory, Toast.LENGTH_LONG);
		final File mTempFile = new File(
				main.voiceDir.getAbsolutePath() + "/"
						+ ".record_temp.raw");
		// check whether record() was called
		if (!VoiceChangerMain.firstRecord && main.voiceDir.exists()
				&& VoiceChangerMain.sampleRate != 0 && mTempFile.exists()) {
			// playPending flips on each accepted click, so true here means this click starts
			// playback and false means it stops it.
			main.playPending = !main.playPending;
			if (main.playPending) {
				// clickCount grows only on starting clicks: plays 1 and 2 load ads in the free
				// version, and plays 3 and 7 show one-time prompts.
				main.clickCount++;
				// add Banner to Bottom after several play buttons clicks
				if (VoiceChangerMain.isFreeVersion) {
					if (main.clickCount == 1) {
						// load and show  bannerAd
						main.bannerAd.loadAd(new AdRequest.Builder()
						.build());
					}
					if (main.clickCount == 2) {
						main.interstitialAd2
						.loadAd(new AdRequest.Builder()
						.build());
					}
				}
				if (main.clickCount == 3 && !VoiceChangerMain.hasSaved) {
					// hasSaved is set and committed under HasSaved before the dialog appears, so
					// this branch does not run again while it stays true.
					VoiceChangerMain.hasSaved = true;
					final SharedPreferences.Editor mEditor = main.getSharedPreferences(
							"MyPref", Context.MODE_PRIVATE).edit();
					mEditor.putBoolean("HasSaved", VoiceChangerMain.hasSaved);
					mEditor.commit();
					// build and show dialog
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							main);
					builder.setTitle(R.string.rating_title);
					builder.setMessage(main.getString(R.string.rating_message));
					builder.setIcon(R.drawable.ic_launcher);
					// Positive button with callback implemented for this class.
					builder.setPositiveButton(R.string.goToRating,
							new GoToRatingListener(
									PlaybackButtonListener.this));

					builder.setNegativeButton(R.string.cancel,
							new CancelRatingListener(
									PlaybackButtonListener.this));
					builder.show();
				}
				// show Gplus button on main screen
				if ((main.clickCount == 7) && VoiceChangerMain.hasSavedGplus == false) {
					// Same one-shot pattern, stored as HasSavedGplus; it swaps the scroll view for
					// the gplus layout until ShowScrollListener swaps them back.
					VoiceChangerMain.hasSavedGplus = true;
					final SharedPreferences.Editor mEditor = main.getSharedPreferences(
							"MyPref", Context.MODE_PRIVATE).edit();
					mEditor.putBoolean("HasSavedGplus", VoiceChangerMain.hasSavedGplus);
					mEditor.commit();
					main.findViewById(R.id.scroll_view).setVisibility(
							View.INVISIBLE);
					main.findViewById(R.id.linearLayout_gplus)
					.setVisibility(View.VISIBLE);
				}
				// setting the playback loudspeaker
				if (!main.audioManager.isWiredHeadsetOn()) {
					// The stop branch and the out-of-memory reset turn the speaker off again.
					main.audioManager.setSpeakerphoneOn(true);
				}
				// show processing dialog
				final ProgressDialog dialog = ProgressDialog
						.show(main, main.getResources().getString(
								R.string.please_wait), main.getResources()
								.getString(R.string.processing), true);
				// setPlayback runs off the UI thread so the progress dialog stays visible;
				// ProcessingRunnable dismisses it.
				final Thread processingThread = new Thread(new ProcessingRunnable(
						PlaybackButtonListener.this, dialog, outOfMemory));
				processingThread.start();
				// update gui
				main.playButton
				.setBackgroundResource(R.drawable.btn_custom_pressed);
				main.playButton.setImageDrawable(main.getResources()
						.getDrawable(R.drawable.play_on));
				// Other controls stay disabled during playback, so the next click here takes the
				// stop branch.
				main.recordButton.setEnabled(false);
				main.effectButton.setEnabled(false);
				main.shareButton.setEnabled(false);
				main.parrotButton.setEnabled(false);
				main.realTimeButton.setEnabled(false);
				main.preferencesButton.setEnabled(false);
				main.themeButton.setEnabled(false);
			} else {
				main.audioManager.setSpeakerphoneOn(false);
				// clean up resources involved with audioTrack
				main.stopPlayback();
			}
		} else {
			// No usable recording exists yet, so the click starts a recording instead.
			main.recordButton.performClick();
		}
	}
}
