package com.Daldevia.Callervoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvanix.dsp.SignalResampler;
import com.melvanix.dsp.WavCodec;
import com.melvanix.dsp.WavFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

@SuppressLint("CutPasteId")
public class MouthAct extends Activity {

	private static int sampleBits;
	static int sampleRate = 16000;
	static int channels = 1;
	private static int halfBufferSize = 0;
	private static int bufferSize = 0;
	private static int minBytes = 0;
	private BroadcastReceiver screenReceiver;
	private boolean freeVersion = false;
	ImageView mouthView = null;
	private AudioRecord audioRecord = null;
	private AudioTrack audioTrack = null;
	int lastLevel = 0;
	int sampleCount = 0;
	int peakLevel = 0;
	int silentFrames = 0;
	int loudFrames = 0;
	private int wavSampleRate = 0;
	private boolean wavLoaded = false;
	byte[] recordBuffer = null;
	byte[] spareBuffer = null;
	float[] samples = null;
	float[] spareSamples = null;
	float[] tempSamples = null;
	SignalResampler levelDetector = new SignalResampler();
	WavCodec wavCodec = new WavCodec();
	WavFile wavFile = null;
	FileInputStream wavStream = null;
	private Thread workerThread = null;
	volatile boolean running = false;
	private int mouthType = 0;
	private int noiseValue = 0;
	int frameIndex = 0;
	int animationStep = 1;
	int mode = 0;
	TypedArray mouthFrames = null;

	/**
	 * Runs on the worker thread and posts each UI change back to the main thread.
	 */
	final void recordLoop() {
		int sampleCount = 0;
		while (running) {
			// One read of the field: the main thread may null it while the screen closes.
			AudioRecord record = audioRecord;
			if (record != null) {
				sampleCount = // Blocking read
						record.read(recordBuffer, 0, bufferSize);
			}
			// Convert the recorded byte buffer to floats
			wavCodec.bytesToFloats(recordBuffer, samples, halfBufferSize);
			// The read count is in bytes, so halving it gives 16-bit samples; before the first
			// read it stays 0.
			final int in = levelDetector.averageMagnitude(samples,
					sampleCount / 2);
			int change = 7;
			// A level below seven times the noise value counts as silence and clears the mouth
			// image.
			if (in < noiseValue * change) {
				// Inside record loop
				runOnUiThread(new ClearBackgroundRunnable(this));
			} else {
				runOnUiThread(new RandomBackgroundRunnable(this));
			}
		}
	}

	final void playbackLoop() {
		int sampleCount = 0;
		while (running) {
			if (wavStream != null) {
				try {
					sampleCount = wavStream.read(recordBuffer, 0, bufferSize);
					// The byte count is halved to give the number of 16-bit samples.
					sampleCount /= 2;
					// Past the end of the file the rest of the buffer is zeroed, so the track plays
					// silence instead of repeating the last chunk.
					if (sampleCount * 2 < bufferSize) {
						for (int i = Math.max(0, sampleCount * 2); i < bufferSize; i++) {
							recordBuffer[i] = 0;
						}
					}
				} catch (IOException e) {
					wavStream.mark(0);
					e.printStackTrace();
				}
			}
			// Convert the Stream's byte buffer to floats
			wavCodec.bytesToFloats(recordBuffer, samples, sampleCount);
			// A full buffer is always written, even when the read returned fewer bytes. The field
			// is read once: the main thread may null it while the screen closes.
			AudioTrack track = audioTrack;
			if (track != null) {
				track.write(recordBuffer, 0, bufferSize);
			}
			final int in = levelDetector.averageMagnitude(samples, sampleCount);
			int change = 7;
			if (in < noiseValue * change) {
				// Inside playback loop
				runOnUiThread(new ResetBackgroundRunnable(this));
			} else {
				runOnUiThread(new RandomBackgroundTaskRunnable(this));
			}
		}
	}

	public void stopRecording() {
		// Clearing running first ends the loop before the recorder is released.
		running = false;
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	public boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is checked; an empty list counts as foreground. Since Android 5 the
		// list holds only this app's own tasks (and maybe home), so this screen still on top of
		// its task also means that another app came in front.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		return (!runningTasks.isEmpty() && (runningTasks.get(0).topActivity.equals(getComponentName())
				|| !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())));
	}

	public void stopPlayback() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	public void stopWorkerThread() {
		if (workerThread != null) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mouth);
		Intent i = getIntent();
		String pack = getPackageName();
		freeVersion = i.getBooleanExtra(pack + ".isFreeVersion", false);
		mouthType = i.getIntExtra(pack + ".isMouthType", 0);
		noiseValue = i.getIntExtra(pack + ".noiseValue", 0);
		mode = i.getIntExtra(pack + ".mode", 0);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver(this);
		registerReceiver(screenReceiver, filter);
		// Choose the mouth type 
		if (mouthType == 0) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_blue);
		} else if (mouthType == 1) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_green);
		} else if (mouthType == 2) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_orange);

		} else if (mouthType == 3) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_yellow);

		} else if (mouthType == 4) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_ciano);
		} else if (mouthType == 5) {
			mouthFrames = getResources().obtainTypedArray(R.array.mouth_violet);
		}
		mouthView = (ImageView) findViewById(R.id.fx_imageView);
		mouthView.setBackgroundResource(R.drawable.blue_mouth1);
		mouthView.setOnClickListener(new FinishClickListener(this));

		// Open wav file
		try {
			// Both the header reader and the raw stream open the same file; a missing file leaves
			// wavLoaded false and the rate falls back to 16000.
			wavFile = new WavFile(Environment.getExternalStorageDirectory().getPath()+"/" + "VoiceChanger"+ "/"+ ".output"+ ".wav");
			wavStream = new FileInputStream(Environment.getExternalStorageDirectory().getPath()+"/" + "VoiceChanger"+ "/"+ ".output"+ ".wav");
			wavSampleRate = wavFile.getSampleRate();
			wavLoaded = true;
		} catch (FileNotFoundException e) {
			wavLoaded = false;
		}
		
	// Release any previous audio objects and worker thread
		if (audioTrack != null) {
			stopPlayback();
		}
		if (audioRecord != null) {
			stopRecording();
		}
		if (workerThread != null) {
			stopWorkerThread();
		}
		
	//Preparation of parameters for the recording!
		if (wavSampleRate != 0) {
			sampleRate = wavSampleRate;
		} else {
			sampleRate = 16000;
		}
		
		int recordBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int playBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Bytes per tenth of a second
		minBytes = sampleRate * 2 / 10;

		// The buffer must satisfy both the recorder and the player minimums as well as a tenth of
		// a second.
		bufferSize = Math.max(recordBufferSize, playBufferSize);
		bufferSize = Math.max(minBytes, bufferSize);

		// round up to nearest 2 power
		double log2 = Math.log(bufferSize) / Math.log(2.0);
		if (log2 != (int) log2) {
			log2++;
			bufferSize = (int) Math.pow(2, (int) log2);
		} else {
			bufferSize = (int) Math.pow(2, log2);
		}
		halfBufferSize = bufferSize / 2;
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize, AudioTrack.MODE_STREAM);
		audioTrack.setPlaybackRate(sampleRate);
		// Keep the audioBuffer the same size so we can reuse for playback
		recordBuffer = new byte[bufferSize];
		samples = new float[bufferSize];
		spareSamples = new float[bufferSize];
		tempSamples = new float[bufferSize];
		sampleBits = 16;
		if (wavFile != null) {
			if (wavFile.hasHeader()) {
				// Jump past the wav header
				try {
					// Skips the standard 44-byte WAV header so that only PCM data reaches the
					// track.
					wavStream.read(recordBuffer, 0, 44);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Start buffering and watching for levels
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Toast.makeText(getApplicationContext(), R.string.recorderBusy,
					Toast.LENGTH_LONG).show();
			audioRecord = null;

		} else {
			try {
				// Mode 0 only records; mode 1 also plays the file, and any other mode starts
				// neither while the thread still runs.
				if (mode == 0) {
					audioRecord.startRecording();
				} else if (mode == 1) {
					audioRecord.startRecording();
					audioTrack.play();
				}
				// Start the worker thread
				workerThread = new Thread(new MouthAudioRunnable(this),
						"AudioRecorder Thread");
				// set before the thread starts, so a stop that lands before it runs is kept
				running = true;
				workerThread.start();
			} catch (IllegalStateException ise) {
				Toast.makeText(getApplicationContext(),
						R.string.sampleRateNotAvailable, Toast.LENGTH_LONG)
						.show();
				if (workerThread != null) {
					workerThread = null;
				}
				audioRecord.release();
				audioRecord = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		stopRecording();
		stopPlayback();
		stopWorkerThread();
		try {
			if (wavStream != null) {
				wavStream.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void onPause() {
		// Stops audio and finishes only when another app is on top; an in-app pause keeps running.
		if (isAppInBackground(this) == true) {
			stopRecording();
			stopPlayback();
			stopWorkerThread();
			finish();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
