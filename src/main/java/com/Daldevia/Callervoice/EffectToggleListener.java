package com.Daldevia.Callervoice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

/**
 * Starts or stops live microphone-to-speaker processing when the effect button is pressed, if the
 * selected effect supports real time.
 */
class EffectToggleListener implements View.OnClickListener {
	final VoiceChangerMain main;
	
	  EffectToggleListener(final VoiceChangerMain main)
	  {
		  this.main=main;
	  }
      @Override
	   public void onClick(View v) {        
	        // Both rates are reset to 16000 Hz on every press, so the recorder, track and buffer
	        // sizing below all use 16000.
	        VoiceChangerMain.sampleRate = 16000;
	        VoiceChangerMain.outputSampleRate = 16000;
			
			// A fresh handler is made per press so status messages from the processing thread
			// update this listener's buttons.
			main.statusHandler = new StatusHandler(this);
			
			if (main.effects[main.effectIndex].isRealTime()) {
				
				// The static flag both toggles state here and tells the processing thread's loop
				// when to exit.
				VoiceChangerMain.recording=!VoiceChangerMain.recording;
		        if (VoiceChangerMain.recording) {
		        	// Set toggle button graphics
		        	main.effectButton.setBackgroundResource(R.drawable.btn_custom_sound_pressed);
		        	
		        	// Disable buttons
		        	main.firstButton.setEnabled(false);
		        	main.secondButton.setEnabled(false);
			        main.stopButton.setEnabled(false);
			        main.loopButton.setEnabled(false);
			        // The effect button stays enabled so the user can press it again to stop.
			        main.effectButton.setEnabled(true);
			        main.fxButton.setEnabled(false);
		        			
		        	if (main.audioManager.isWiredHeadsetOn()) {
		 	        	// Head phones in use
		 		        main.audioManager.setMode(AudioManager.MODE_NORMAL);
		 		        main.audioManager.setSpeakerphoneOn(false);
		 		        main.gain = 1.0f;
		 	        } else {
		 	        	// Speaker sound
		 	        	main.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		 	        	main.audioManager.setSpeakerphoneOn(true);
		 	        	main.gain = 1.0f;
		 	        }
		 	        
		 	        // The buffer must satisfy both the recorder and the track minimums, so the
		 	        // larger of the two is taken.
		 	        VoiceChangerMain.bufferSize = Math.max(
		 	        			AudioRecord.getMinBufferSize(VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
		 	        			AudioTrack.getMinBufferSize(VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
		 	        		);
		 	        
		 	        // Use a buffer size that is a power of 2
		 	       double max = Math.log(VoiceChangerMain.bufferSize) / Math.log(2.0);
		 	        // Rounds up to the next power of two, e.g. 1280 bytes gives log2 of about
		 	        // 10.32, so 2^11 = 2048. An exact power such as 1024 is kept as is.
		 	        int maxInt = (int) max;
		 	        if((double) maxInt != max){
		 	        	maxInt++;
		 	        	VoiceChangerMain.bufferSize = (int) Math.pow(2, maxInt);
		 	        }
		 	        else VoiceChangerMain.bufferSize = (int) Math.pow(2, maxInt);
		 	        
		 	        // Half the byte count is the number of 16-bit samples per block, e.g. 2048
		 	        // bytes gives 1024 samples.
		 	        VoiceChangerMain.halfBufferSize = VoiceChangerMain.bufferSize / 2;
		 	        
		        	main.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.bufferSize);
		 	        main.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, VoiceChangerMain.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, VoiceChangerMain.bufferSize, AudioTrack.MODE_STREAM);
		 	        main.audioTrack.setPlaybackRate(VoiceChangerMain.sampleRate);

		 	        
		 	        // Initialize buffers
		 	        main.recordBytes = new byte[VoiceChangerMain.bufferSize];
		 	        main.shortBuffer1 = new short[VoiceChangerMain.bufferSize];
		 	        main.shortBuffer2 = new short[VoiceChangerMain.bufferSize];
		 	        main.floatInput = new float[VoiceChangerMain.bufferSize];
		 	        main.floatOutput = new float[VoiceChangerMain.bufferSize];
		 	        main.byteSample = new byte[2];
		 	        
		 	        // Ten seconds of samples at 16000 Hz is 160000 floats, shared with the
		 	        // processing thread as its loop store.
		 	        float[] longSample = new float[VoiceChangerMain.sampleRate * 10];
		 	        
		 	        try {
		 	        	// Start playback
		 	        	main.audioRecord.startRecording();
		 	        	main.audioTrack.play();
		 	        	Toast.makeText(main.getBaseContext(), R.string.parrotON, Toast.LENGTH_LONG).show();
		 	        	
		 	        } catch (java.lang.IllegalStateException e) {
		 	        	// An IllegalStateException from start means the device rejected this
		 	        	// configuration; the stop button is clicked to tear things down, and no
		 	        	// thread is started.
		 	        	Toast.makeText(main.getApplicationContext(), R.string.sampleRateNotAvailable, Toast.LENGTH_LONG).show();
		 	        	// Automagically stop the playback 
		 	        	main.stopButton.performClick();
		 	        	return;
		 	        }
		        	
		 	        // The thread starts only after recording and playback have started, so its
		 	        // first read and write find running objects.
		 	        main.processingThread = new Thread(new AudioProcessingRunnable(this,longSample));
		 	    	main.processingThread.start();
		        } else {
		        	// Redundant after the toggle but keeps the flag false even if this branch is
		        	// reached another way.
		        	VoiceChangerMain.recording = false;
		        	
		        	// Set toggle button graphics
		        	main.effectButton.setBackgroundResource(R.drawable.btn_custom_sound_normal);
		        	main.firstButton.setBackgroundResource(R.drawable.btn_custom_normal);
		        	main.secondButton.setBackgroundResource(R.drawable.btn_custom_normal);
		        	
		        	// Enable buttons
		        	main.firstButton.setEnabled(true);
		        	main.secondButton.setEnabled(true);
			        main.stopButton.setEnabled(true);
			        main.loopButton.setEnabled(true);
			        main.effectButton.setEnabled(true);
			        main.fxButton.setEnabled(true);
			        
			        // Stop and flush playback
			        main.stopEffect();
			        
			        if(VoiceChangerMain.isFreeVersion) {
			        	main.refreshState();
			        }
		        }
				
			} else {
				Toast.makeText(main.getApplicationContext(), R.string.notRealTimeEffect, Toast.LENGTH_LONG).show();
			}
	    }
	}
