/*
 * Measures background noise on a recording thread. It reads frames from the shared MouthChoiseAct
 * recorder until analysisLength frame levels fill calibrationBuffer, then combines them into
 * noiseLevel. All buffers, flags and the recorder live on that activity, and the loop ends by
 * saving preferences and stopping recording.
 */
package com.Daldevia.Callervoice;

class AudioRecordingLoop implements Runnable{
		final MouthChoiseAct activity;
		
		AudioRecordingLoop(MouthChoiseAct activity){
			this.activity = activity; 
		}
		
		public void run() {
	        activity.isRecording = true;
	        
	        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
	        int f = 0;
	        	        	        
	        while (f < MouthChoiseAct.analysisLength) {        
	        	if (activity.audioRecord != null){
		        	activity.bufferOffset = activity.audioRecord.read(activity.byteBuffer, 0, MouthChoiseAct.byteBufferSize);
	        	}
	        	// A read returning 0 bytes adds nothing, so f advances only on reads that return
	        	// data; bufferOffset / 2 turns the byte count into a sample count.
	        	if (activity.bufferOffset != 0){	        	
					activity.wavCodec.bytesToShorts(activity.byteBuffer, activity.shortBuffer, MouthChoiseAct.shortBufferSize);
					activity.calibrationBuffer[f++] =
							activity.levelMeter.frameLevel(activity.shortBuffer, activity.bufferOffset / 2);

	        	}
	        }	        
	        activity.noiseLevel =
	        		activity.levelMeter.overallLevel(activity.calibrationBuffer, activity.calibrationBuffer.length);
	        if (activity.noiseLevel > 1000) 
	        	activity.noiseLevel = 1000;
	        
			// The capped level is saved before recording stops and the thread is interrupted.
			activity.savePreferences();	        
			activity.stopRecording();
			activity.interruptRecorderThread();
		}
	}
