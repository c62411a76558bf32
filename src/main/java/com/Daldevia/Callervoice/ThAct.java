package com.Daldevia.Callervoice;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.stream.StreamCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The soundboard: a grid of sound buttons. Position 0 plays the last rendered voice
 * (VoiceChanger/.output.wav), position i the bundled sound soundNames[i - 1].
 */
public class ThAct extends Activity implements SensorEventListener {

	// raw resource names of the bundled sounds, with their resources and titles in the same order
	static final String[] soundNames = { "snd_boo", "snd_burp2", "snd_cavalry", "snd_circus",
			"snd_hallelujah", "snd_ola", "snd_firework", "snd_violin", "snd_cricket", "snd_feliz",
			"snd_jinglebells", "snd_whitexmas", "snd_wewishyou", "th_church", "th_baby", "th_zombie",
			"th_siren", "th_stadium", "th_storm", "th_war", "th_disco", "th_rock", "th_wind",
			"th_seaside", "th_farting", "th_train", "th_traffic", "th_applause", "th_war2" };
	/**
	 * buttonCount comes from soundNames.length, so soundRes and soundTitles must be at least that
	 * long, or button creation and playback throw ArrayIndexOutOfBoundsException.
	 */
	static final int[] soundRes = { R.raw.snd_boo, R.raw.snd_burp2, R.raw.snd_cavalry, R.raw.snd_circus,
			R.raw.snd_hallelujah, R.raw.snd_ola, R.raw.snd_firework, R.raw.snd_violin, R.raw.snd_cricket,
			R.raw.snd_feliz, R.raw.snd_jinglebells, R.raw.snd_whitexmas, R.raw.snd_wewishyou,
			R.raw.th_church, R.raw.th_baby, R.raw.th_zombie, R.raw.th_siren, R.raw.th_stadium,
			R.raw.th_storm, R.raw.th_war, R.raw.th_disco, R.raw.th_rock, R.raw.th_wind, R.raw.th_seaside,
			R.raw.th_farting, R.raw.th_train, R.raw.th_traffic, R.raw.th_applause, R.raw.th_war2 };
	static final int[] soundTitles = { R.string.thBoo, R.string.thBurp, R.string.thCavalry,
			R.string.thCircus, R.string.thHalleluja, R.string.thHola, R.string.thFireworks,
			R.string.thViolins, R.string.thCricket, R.string.thFeliz, R.string.thJingleBells,
			R.string.thWhiteXMas, R.string.thWeWishYou, R.string.thChurch, R.string.thBaby,
			R.string.thZombie, R.string.thSiren, R.string.thStadium, R.string.thStorm, R.string.thWar,
			R.string.thDisco, R.string.thConcert, R.string.thWind, R.string.thSeaside, R.string.thFarting,
			R.string.thTrain, R.string.thTraffic, R.string.thApplause, R.string.thExtremeWar };
	// the recording plus the bundled sounds
	static final int buttonCount = soundNames.length + 1;

	// same values as NavAct's TYPE_RINGTONE / TYPE_NOTIFICATION
	static final int ringtoneType = 1;
	static final int notificationType = 0;

	/**
	 * This field is static, so every new soundboard overwrites it from its intent and the value
	 * outlives the activity.
	 */
	static int isMarketVersion = 0;
	boolean isFreeVersion = false;

	Button[] soundButtons = new Button[buttonCount];
	Button timerButton;
	Button accelerometerButton;
	boolean timerMode = false;
	boolean accelerometerMode = false;
	ActivityCountdownTimer countdownTimer;
	SensorManager sensorManager;
	private long lastShakeTime = 0;

	SoundPool soundPool;
	int soundId;
	int selectedPosition = 0;

	String[] optionItems;
	String baseName;
	String fileName;
	String inputName;
	String exportName;

	AdView adView = null;
	private InterstitialAd interstitialAd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_th);

		Intent intent = getIntent();
		String pack = getPackageName();
		isFreeVersion = intent.getBooleanExtra(pack + ".isFreeVersion", false);
		isMarketVersion = intent.getIntExtra(pack + ".isMarketVersion", 0);

		// At most four sounds play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		countdownTimer = new ActivityCountdownTimer(this, 5000, 1000);
		optionItems = getResources().getStringArray(R.array.soundOptions);

		timerButton = (Button) findViewById(R.id.btn_timer);
		timerButton.setOnClickListener(new TimerToggleListener(this));
		accelerometerButton = (Button) findViewById(R.id.btn_accelerometer);
		accelerometerButton.setOnClickListener(new AccelerometerToggleListener(this));

		PlayButtonListener playListener = new PlayButtonListener(this);
		FileLongClickListener longClickListener = new FileLongClickListener(this);
		// The buttons are made once and reused by the grid; each carries its position in its tag
		// for the shared listeners.
		for (int i = 0; i < buttonCount; i++) {
			soundButtons[i] = new Button(this);
			soundButtons[i].setText(i == 0 ? R.string.myVoice : soundTitles[i - 1]);
			soundButtons[i].setTag(i);
			soundButtons[i].setOnClickListener(playListener);
			soundButtons[i].setOnLongClickListener(longClickListener);
		}
		GridView grid = (GridView) findViewById(R.id.gridView1);
		// Layout id 0 is never inflated, because getView always returns the stored button and
		// ignores convertView.
		grid.setAdapter(new ArrayAdapter<Button>(this, 0, soundButtons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return soundButtons[position];
			}
		});

		// adView and interstitialAd stay null in the paid version, which is why the lifecycle
		// methods check for null.
		if (isFreeVersion) {
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new BannerAdListener(this));
			adView.loadAd(new AdRequest.Builder().build());

			// shown when the soundboard is closed; AdCloseFinishListener finishes on close
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.id_adMob_interstitial3));
			interstitialAd.setAdListener(new AdCloseFinishListener(this));
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Devices without an accelerometer skip registration and get no shake playback.
		Sensor accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accSensor != null) {
			sensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// Unregistering here pairs with registering in onResume, so shakes are ignored while the
		// activity is paused.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		countdownTimer.cancel();
		soundPool.release();
	}

	@Override
	public void onBackPressed() {
		// When the ad has not loaded, or there is none in the paid version, back leaves at once.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			super.onBackPressed();
		}
	}

	int getButtonPosition(View view) {
		// The tag holds the Integer position set in onCreate; a view without a tag fails with
		// NullPointerException on unboxing.
		return (Integer) view.getTag();
	}

	/**
	 * Loads the sound of the given position; SoundLoadListener plays it once loaded. trigger is 1
	 * for a tap and 0 for the countdown or a shake: both play the same way.
	 */
	void playSound(int position, int trigger) {
		// Valid positions run from 0 to buttonCount - 1. Every call loads the sound again, even
		// the same one, and soundId keeps only the latest id.
		if (position == 0) {
			soundId = soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/VoiceChanger/.output.wav", 1);
		} else {
			soundId = soundPool.load(this, soundRes[position - 1], 1);
		}
	}

	// A shake (more than 2.5 g) plays the selected sound in accelerometer mode, at most once a second.
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by GRAVITY_EARTH gives g units, so a phone at rest reads about 1 and the 2.5
		// threshold needs a real shake.
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (accelerometerMode && Math.sqrt(x * x + y * y + z * z) > 2.5 && now - lastShakeTime > 1000) {
			lastShakeTime = now;
			playSound(selectedPosition, 0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Writes the selected sound into VoiceChanger/exportName: the recording (.output.wav) for
	 * position 0, the raw resource otherwise. Copy failures are ignored.
	 */
	void exportSound(String exportName, String baseName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
		// The mkdirs result is not checked; if the folder is missing, FileOutputStream throws an
		// IOException and the catch below ignores it.
		if (!dir.exists()) dir.mkdirs();
		try {
			if (selectedPosition == 0) {
				// For the recording the source is baseName plus .wav, so baseName .output reads
				// .output.wav.
				copyFile(new File(dir, baseName + ".wav"), new File(dir, exportName));
			} else {
				copyStream(getResources().openRawResource(soundRes[selectedPosition - 1]), new FileOutputStream(new File(dir, exportName)));
			}
		} catch (IOException e) {
		}
	}

	void copyFile(File src, File dst) throws IOException {
		copyStream(new FileInputStream(src), new FileOutputStream(dst));
	}

	private void copyStream(InputStream in, OutputStream out) throws IOException {
		StreamCopier.copy(in, out, 1024, -1, null, false);
		in.close();
		out.close();
	}

	// Copies the bundled sound into VoiceChanger/fileName and makes it the default tone.
	void setSoundAsTone(String fileName, String title, int type) {
		// Export has to finish before the MediaStore insert, which reads the file just written.
		// The sound exported is the one at selectedPosition, not one chosen by these arguments.
		exportSound(fileName, title);
		setRecordingAsTone(fileName, title, type);
	}

	/**
	 * Adds VoiceChanger/fileName to MediaStore as a ringtone and makes it the default ringtone or
	 * notification sound, as NavAct does. The row is written through the provider (its content
	 * copied into it), since the provider takes no file path (_data) from an app. Failures,
	 * including a missing write-settings permission, are swallowed as in NavAct.
	 */
	void setRecordingAsTone(String fileName, String title, int type) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger", fileName);
		ContentResolver mCr = getContentResolver();

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.MediaColumns.TITLE, title);
		// The MIME type comes from the file extension; an unknown extension gives null.
		values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName)));
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		// The row is flagged as ringtone, notification, alarm and music at once, whatever type
		// asks for.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);

		try {
			Uri uri = mCr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			// The content is copied into the new row before any default is set, so a failed copy
			// skips the default-setting below.
			copyStream(new FileInputStream(file), mCr.openOutputStream(uri));
			// A type other than 0 or 1 still inserts and fills the row but sets no default.
			if (type == notificationType) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
				Settings.System.putString(mCr, Settings.System.NOTIFICATION_SOUND, uri.toString());
			} else if (type == ringtoneType) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
				Settings.System.putString(mCr, Settings.System.RINGTONE, uri.toString());
			}
		} catch (Throwable err) {
		}
	}
}
