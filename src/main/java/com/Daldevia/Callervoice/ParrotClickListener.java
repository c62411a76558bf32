/*
 * Toggles parrot mode, where microphone audio is processed live and played back. The first press
 * sizes buffers and creates the recorder and track, then starts AudioProcessingRunnable on a
 * worker thread. That runnable reads the shared static parrotActive flag and the buffers stored on
 * the main screen. A later press clears the flag, restores the buttons and stops audio, and the
 * worker loop exits on its next check.
 */
package com.Daldevia.Callervoice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

/**
 * Starts or stops live microphone-to-speaker processing when the parrot button is pressed, if the
 * selected effect supports real time.
 */
class ParrotClickListener implements View.OnClickListener {
	final VoiceChangerMain main;
	
	  ParrotClickListener(final VoiceChangerMain main)
	  {
		  this.main=main;
	  }
      @Override
	   public void onClick(View v) {        
	        // The rate is reset to 16000 Hz on every press, so the recorder, track and buffer
	        // sizing below all use 16000.
	        VoiceChangerMain.sampleRate = 16000;
			
			// A new handler is made on each press on the calling thread, so status messages from
			// the worker update buttons on that thread.
			main.progressHandler = new StatusHandler(this);
			
			// Effects without real-time support only get a toast, and parrotActive is left
			// unchanged.
			if (main.effects[main.effectIndex].isRealTime()) {
				
				// The flag is flipped before branching, so the same button both starts and stops.
				VoiceChangerMain.parrotActive=!VoiceChangerMain.parrotActive;
		        if (VoiceChangerMain.parrotActive) {
		        	// Set toggle button graphics
		        	main.parrotButton.setBackgroundResource(R.drawable.btn_custom_sound_pressed);
		        	
		        	// Disable buttons
		        	main.recordButton.setEnabled(false);
		        	main.playButton.setEnabled(false);
			        main.parrotButton.setEnabled(false);
			        main.realTimeButton.setEnabled(false);
			        // The parrot button stays enabled so the user can press it again to stop.
			        main.parrotButton.setEnabled(true);
			        main.themeButton.setEnabled(false);
		        			
		        	// Both branches set gain to 1.0; only the audio mode and speakerphone routing
		        	// differ.
		        	if (main.audioManager.isWiredHeadsetOn()) {
		 	        	// Head phones in use
		 		        main.audioManager.setMode(AudioManager.MODE_NORMAL);
		 		        main.audioManager.setSpeakerphoneOn(false);
		 		        main.gainLevel = 1.0f;
		 	        } else {
		 	        	// Speaker sound
		 	        	main.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		 	        	main.audioManager.setSpeakerphoneOn(true);
		 	        	main.gainLevel = 1.0f;
		 	        }
		 	        
		 	        // The larger of the two minimum sizes is used, so one buffer size fits both
		 	        // recorder and track.
		 	        VoiceChangerMain.byteBufferSize = Math.max(
		 	        			AudioRecord.getMinBufferSize(VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
		 	        			AudioTrack.getMinBufferSize(VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
		 	        		);
		 	        
		 	        // Use a buffer size that is a power of 2
		 	       double max = Math.log(VoiceChangerMain.byteBufferSize) / Math.log(2.0);
		 	        // For example, a minimum of 1280 bytes gives log2 about 10.32, so maxInt rises
		 	        // to 11 and the size becomes 2048; an exact 1024 stays 1024.
		 	        int maxInt = (int) max;
		 	        if((double) maxInt != max){
		 	        	maxInt++;
		 	        	VoiceChangerMain.byteBufferSize = (int) Math.pow(2, maxInt);
		 	        }
		 	        else VoiceChangerMain.byteBufferSize = (int) Math.pow(2, maxInt);
		 	        
		 	        // Samples are 16-bit, so one block holds half as many samples as bytes, for
		 	        // example 1024 for 2048 bytes.
		 	        VoiceChangerMain.shortBufferSize = VoiceChangerMain.byteBufferSize / 2;
		 	        
		        	main.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.byteBufferSize);
		 	        main.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.byteBufferSize, AudioTrack.MODE_STREAM);
		 	        main.audioTrack.setPlaybackRate(VoiceChangerMain.sampleRate);

		 	        
		 	        // Initialize buffers
		 	        main.tempBytesA = new byte[VoiceChangerMain.byteBufferSize];
		 	        // These arrays use the byte count as their length, which leaves room for the
		 	        // sample count.
		 	        main.tempShortsA = new short[VoiceChangerMain.byteBufferSize];
		 	        main.tempShortsB = new short[VoiceChangerMain.byteBufferSize];
		 	        main.floatInput = new float[VoiceChangerMain.byteBufferSize];
		 	        main.floatOutput = new float[VoiceChangerMain.byteBufferSize];
		 	        main.tempBytesB = new byte[2];
		 	        
		 	        // Ten seconds of samples at the 16000 Hz rate, which is 160000 floats, shared
		 	        // with the worker as its hold buffer.
		 	        float[] longSample = new float[VoiceChangerMain.sampleRate * 10];
		 	        
		 	        try {
		 	        	// Start playback
		 	        	main.audioRecord.startRecording();
		 	        	main.audioTrack.play();
		 	        	Toast.makeText(main.getBaseContext(), R.string.parrotON, Toast.LENGTH_LONG).show();
		 	        	
		 	        } catch (java.lang.IllegalStateException e) {
		 	        	Toast.makeText(main.getApplicationContext(), R.string.sampleRateNotAvailable, Toast.LENGTH_LONG).show();
		 	        	// Automagically stop the playback 
		 	        	main.parrotButton.performClick();
		 	        	return;
		 	        }
		        	
		 	        // The worker runs until parrotActive turns false, and then restores sampleRate
		 	        // from selectedSampleRate.
		 	        main.workerThread = new Thread(new AudioProcessingRunnable(this,longSample));
		 	    	main.workerThread.start();
		        } else {
		        	VoiceChangerMain.parrotActive = false;
		        	
		        	// Set toggle button graphics
		        	main.parrotButton.setBackgroundResource(R.drawable.btn_custom_sound_normal);
		        	main.recordButton.setBackgroundResource(R.drawable.btn_custom_normal);
		        	main.playButton.setBackgroundResource(R.drawable.btn_custom_normal);
		        	
		        	// Enable buttons
		        	main.recordButton.setEnabled(true);
		        	main.playButton.setEnabled(true);
			        main.parrotButton.setEnabled(true);
			        main.realTimeButton.setEnabled(true);
			        main.parrotButton.setEnabled(true);
			        main.themeButton.setEnabled(true);
			        
			        // Stop and flush playback
			        main.stopAudio();
			        
			        // Only the free version shows an interstitial after stopping.
			        if(VoiceChangerMain.isFreeVersion) {
			        	main.showSecondInterstitial();
			        }
		        }
				
			} else {
				Toast.makeText(main.getApplicationContext(), R.string.notRealTimeEffect, Toast.LENGTH_LONG).show();
			}
	    }
	}
