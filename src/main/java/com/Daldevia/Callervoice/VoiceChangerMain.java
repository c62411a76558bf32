/*
 * Records microphone audio as raw 16-bit mono PCM into a temporary file, renders it through one
 * selected voice effect with an optional denoiser, background theme and limiter into a WAV file,
 * and plays that file with a MediaPlayer. startRecording starts a worker thread around recordLoop,
 * which writes blocks and posts VU-meter levels to vuHandler, and stopRecording clears the flag
 * and joins that thread. setPlayback compares the current settings with those of the last render,
 * re-renders only when they differ (by whole file or block by block, as the effect allows), and
 * then plays the result. Much state is shared through static fields, chiefly the sample rates and
 * buffer sizes that startRecording sets and the renderers later read. The activity also saves
 * preferences and runs the ad and Google+ lifecycle.
 */
package com.Daldevia.Callervoice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import com.melvanix.dsp.SignalResampler;
import com.melvanix.dsp.WavCodec;
import com.melvanix.effects.BandFilterEffect;
import com.melvanix.effects.BypassEffect;
import com.melvanix.effects.CubicWaveshaper;
import com.melvanix.effects.DoubleRateResampler;
import com.melvanix.effects.DynamicsCompressor;
import com.melvanix.effects.EchoEffect;
import com.melvanix.effects.EchoGender;
import com.melvanix.effects.FirFilterEffect;
import com.melvanix.effects.GenderReverbEffect;
import com.melvanix.effects.GenderShifter;
import com.melvanix.effects.HalfRateDecimator;
import com.melvanix.effects.Denoiser;
import com.melvanix.effects.MagnitudeJitter;
import com.melvanix.effects.ModulatedDelayEffect;
import com.melvanix.effects.ReverbEffect;
import com.melvanix.effects.TimeStretcher;
import com.melvanix.effects.PitchShifter2;
import com.melvanix.effects.ResonantFilterEffect;
import com.melvanix.effects.ResonantFilterEffect2;
import com.melvanix.effects.ReverbGender;
import com.melvanix.effects.ReverseDelayEffect;
import com.melvanix.effects.ReverseEffect;
import com.melvanix.effects.ReverseTwoThirdsResampler;
import com.melvanix.effects.TremoloEffect2;
import com.melvanix.effects.SineToneEffect;
import com.melvanix.effects.CombFilterEffect;
import com.melvanix.effects.Robotizer;
import com.melvanix.effects.Whisperizer;
import com.melvanix.effects.RingModulatorEffect;
import com.melvanix.effects.SoftSaturator;
import com.melvanix.effects.ThirdRateDecimator;
import com.melvanix.effects.ThreeQuarterResampler;
import com.melvanix.effects.TimeStretchEffect;
import com.melvanix.effects.TimeStretchEffect2;
import com.melvanix.effects.TremoloEffect;
import com.melvanix.effects.ThreeHalvesResampler;
import com.melvanix.effects.TwoThirdsResampler;
import com.melvanix.effects.WahFilter;
import com.melvanix.effects.WindowedFirEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Play services callbacks serve the Google+ client built in onCreate. onClick is empty because
 * each button gets its own listener object.
 */
public class VoiceChangerMain extends Activity implements View.OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private PlusOneButton plusOneButton;

	/**
	 * Stored under "First Time Ever". onCreate clears it on the first run, saves it and shows the
	 * help dialog only then.
	 */
	private static boolean firstTimeEver = true; // to be saved in Preferences
	/**
	 * Cleared after the first recording whose thread started.
	 */
	static boolean firstRecord = true; // first attempt to record
	/**
	 * The rate currently in use. startRecording copies it from selectedSampleRate, and setPlayback
	 * resets it to recordedRate, so a clip is rendered at the rate it was recorded with.
	 */
	static int sampleRate; // in Hz
	static int selectedSampleRate;
	static int recordedRate; // the rate of the last recording, which its renders use
	/**
	 * Set to 16 by startRecording and written into every WAV header; it stays 0 until a recording
	 * has started in this process.
	 */
	private static int sampleBits;
	static int channelCount = 1; // 1 for mono and 2 for stereo

	// Sample rates offered, in order of preference
	private static int[] legacySampleRates = { 16000, 22050, 32000, 44100, 8000,
			11025 };
	/**
	 * onCreate takes this list on SDK levels above 17 and the legacy list otherwise. The first
	 * entry becomes the default rate: 44100 on newer devices, 16000 on older ones.
	 */
	private static int[] modernSampleRates = { 44100, 16000, 22050, 32000, 8000,
			11025 };

	/**
	 * effectIndex selects from the effects array and themeIndex from themes; theme 0 means no
	 * theme is mixed.
	 */
	int effectIndex = 0;
	int themeIndex = 0;
	/**
	 * 999 matches no index, so the first play always counts as changed and renders. renderFullFile
	 * puts 999 back after a failed write so that the next play renders again.
	 */
	public int lastEffectIndex = 999;
	public int lastThemeIndex = 999;
	/**
	 * Recomputed on every play by setPlayback; false means .output.wav from the previous render is
	 * replayed as it is.
	 */
	public boolean paramsChanged = true;

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	// Disconnection from Google Play services
	@Override
	public void onDisconnected() {
	}

	// Connection failure. Resolve the connection result.
	// It starts an Activity that tries to resolve the error.
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only a result that has a resolution starts the resolving activity. The result is stored
		// in connectionResult either way.
		if (result.hasResolution()) {
			try {
				// The outcome arrives in onActivityResult with request code 9000, which clears
				// connectionResult and reconnects on RESULT_OK.
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// connection attempt failed, try again
				plusClient.connect();
			}
		}
		connectionResult = result;
	}

	/**
	 * Writes six keys to the private "MyPref" file and commits synchronously. It then reloads, so
	 * levelLimit follows the saved actualLevel.
	 */
	public void savePreferences() {
		SharedPreferences settings = getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("First Time Ever", firstTimeEver);
		editor.putBoolean("Free Version", isFreeVersion);
		editor.putInt("Last Voice Effect", effectIndex);
		editor.putInt("LevelActual", actualLevel);
		editor.putBoolean("HasSaved", hasSaved);
		editor.putBoolean("HasSavedGplus", hasSavedGplus);
		editor.commit();
		// Loading again preferences to update the level limit
		loadPreferences();
	}

	/**
	 * Reads back the first-run flag, level and saved flags. For example, actualLevel 2 gives
	 * levelLimit 24 + 4 = 28. Any other level leaves levelLimit at whatever value it already held,
	 * because it is static and is not reset here.
	 */
	private void loadPreferences() {
		SharedPreferences settings = getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		firstTimeEver = settings.getBoolean("First Time Ever", true);
		actualLevel = settings.getInt("LevelActual", 0);
		hasSaved = settings.getBoolean("HasSaved", false);
		hasSavedGplus = settings.getBoolean("HasSavedGplus", false);

		// Each reached level raises the limit by two
		if (actualLevel == 1)
			levelLimit = baseLevel + 2;
		else if (actualLevel == 2)
			levelLimit = baseLevel + 4;
		else if (actualLevel == 3)
			levelLimit = baseLevel + 6;
	}

	/**
	 * resetToggles clicks the matching button while a flag is true, and onStop and the options
	 * menu force both flags to false. parrotActive is volatile, so a write on one thread is seen
	 * by the others.
	 */
	static boolean realTimeActive = false;
	static volatile boolean parrotActive = false;
	/**
	 * When true, renderFullFile passes the rendered output through the effect's normalize step
	 * before the theme is mixed.
	 */
	private static boolean applyTail = false;// apply delay effect on the tail
												// of memory buffer

	// Internal Playback Engine
	static int shortBufferSize = 0; // in samples (one sample is two
											// bytes)
	static int byteBufferSize = 0;

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop.
	 */
	private PlusClient plusClient;
	private ConnectionResult connectionResult;
	ProgressDialog uploadDialog;
	/* Request code used to invoke sign in user interactions. */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * Created in onCreate with a fixed "Signing in..." message.
	 */
	private ProgressDialog signInDialog;

	/**
	 * Registered in onCreate for screen on and off broadcasts and unregistered in onDestroy. The
	 * two calls must stay paired.
	 */
	private BroadcastReceiver screenReceiver;

	/**
	 * The three ad objects are created only when isFreeVersion is true; in the paid version they
	 * stay null.
	 */
	com.google.android.gms.ads.AdView bannerAd;
	com.google.android.gms.ads.InterstitialAd interstitialAd = null;
	com.google.android.gms.ads.InterstitialAd interstitialAd2 = null;

	ImageButton recorderButton;
	ImageButton stopButton = null; // the recording dialog's stop button
	ImageButton recordButton = null;
	ImageButton playButton = null;
	Button effectButton = null;
	Button themeButton = null;
	ImageButton parrotButton = null;
	ImageButton realTimeButton = null;
	ImageButton shareButton = null;
	ImageButton preferencesButton = null;
	SeekBar extraSeekBar = null;
	SeekBar param1SeekBar = null;
	SeekBar param2SeekBar = null;
	ImageView vuMeter = null;
	ImageButton soundboardButton = null;
	ImageButton mouthButton = null;
	ImageButton backGplusButton = null;
	TextView tvRepeat;
	/**
	 * effectNames comes from the effectName resource array, and positions in it are meant to line
	 * up with the effects array.
	 */
	String[] effectNames = null;
	String[] themeNames = null;

	String pendingText = "";

	/**
	 * Filled once in onCreate. Its head is the default rate, and its entries go to the settings
	 * screen as strings.
	 */
	ArrayList<Integer> sampleRateList = new ArrayList<Integer>();

	/**
	 * The mic recorder is created by startRecording and released by stopRecording or stopAudio.
	 * auxRecord is released only in stopAudio.
	 */
	AudioRecord audioRecord = null;
	AudioRecord auxRecord = null;

	AudioTrack audioTrack = null;
	AudioManager audioManager = null;

	/**
	 * Interrupted and dropped by stopAudio.
	 */
	Thread workerThread = null;
	private Thread recordingThread = null;
	/**
	 * Written by the UI side in startRecording and stopRecording and read in the recording loop,
	 * hence volatile.
	 */
	volatile boolean isRecording = false;

	/**
	 * themeGain is the level handed to the theme's mix call in both renderers.
	 */
	float gainLevel = 0.1f;
	float themeGain = 0.1f; // gain applied to the theme when mixing
	float noiseFloor = 0.0f;

	/**
	 * byteCount and sampleCount describe the input just read. outputByteCount and
	 * outputSampleCount describe the rendered output and size the WAV header.
	 */
	int byteCount = 0;
	int sampleCount = 0;
	int outputByteCount = 0;
	int outputSampleCount = 0;

	/**
	 * Reallocated by every render. The full render sizes them to the whole clip, the streaming
	 * render to one block.
	 */
	byte[] inputBytes = null;
	byte[] outputBytes = null;
	short outputShorts[] = null;
	float[] floatInput = null;
	float[] floatOutput = null;
	float[] tempInto = null;

	byte[] tempBytesA = null;
	byte[] tempBytesB = null;

	short[] tempShortsA = null;
	short[] tempShortsB = null;

	float[] tempFloatsA = null;
	float[] tempFloatsB = null;

	/**
	 * Defaults to true. When false, onCreate lifts the recording limit and skips all ad setup.
	 */
	static boolean isFreeVersion = true;
	/**
	 * Chooses dialog buttons. Values 0 and 1 show the go-to-PRO label, 3 hides the rating and
	 * more-apps buttons, and only 0 adds app sharing.
	 */
	static int marketType = 0;
	static boolean hasSaved = false;
	static boolean hasSavedGplus = false;
	static boolean isPlaying = false;
	/**
	 * levelLimit starts at baseLevel and is raised in steps of two by loadPreferences.
	 */
	public static int baseLevel = 24;
	public static int levelLimit = baseLevel;

	public static int defaultLevel = 13;

	/**
	 * 59 seconds in the free version; onCreate raises it to 999999 when the app is not free.
	 */
	public static int maxRecordSeconds = 59;

	static boolean denoiserEnabled = false; // To remove the noise from the
											// audio
	static boolean prevDenoiserEnabled = false;
	static boolean limiterEnabled = true; // to avoid distortion (upper limit)
	/**
	 * The prev flags hold the denoiser and limiter settings of the last render, and setPlayback
	 * compares the current ones against them.
	 */
	static boolean prevLimiterEnabled = true;
	private int actualLevel = 0;

	/**
	 * resetToggles reads false as a record toggle still on and clicks the record button.
	 * startRecording also sets it false when the recorder cannot start.
	 */
	boolean recorderReady = true;
	/**
	 * resetToggles reads true as playback still on. startPlayback clears it when nothing can be
	 * played.
	 */
	boolean playPending = false;
	private MediaPlayer mediaPlayer = null;

	Context appContext = null;
	AlertDialog proDialog = null;
	AlertDialog promptDialog = null;
	long elapsedStart = 0;
	Handler uiHandler = new Handler();
	Handler progressHandler = null;

	long lastUpdateTime = 0L;
	long lastCheckTime = 0L;
	long lastSeekTime = 0L;
	int replayBlock = 0;
	int clickCount = 0; // play clicks: banner, second interstitial, rating, Google+
	int seekValue = 0; // progress of the first parameter's seek bar
	int gainProgress = 0; // progress of the theme volume seek bar
	String savedFileName = null; // name the output is saved under before sharing
	/**
	 * Cleared each time setPlayback starts a play.
	 */
	static boolean pendingUpdate = false;
	File voiceDir = null; // Used to store and get recorded clips by app.

	Runnable elapsedUpdater = new ElapsedTimeUpdater(this);
	static int pendingEffectIndex = 0;
	static int pendingThemeIndex = 0;

	/**
	 * Cleared by onStop, and by the options menu when it opens during real-time mode.
	 */
	static volatile boolean realTimeAllowed = true;

	/**
	 * Six images, one for each VU level 0 to 5 that recordLoop computes.
	 */
	final int vumeterImages[] = { R.drawable.vumeter_1, R.drawable.vumeter_3,
			R.drawable.vumeter_6, R.drawable.vumeter_9, R.drawable.vumeter_11,
			R.drawable.vumeter_14 };

	/**
	 * Receives a "message" level from the recording thread. If it is still null, the resulting
	 * exception is caught and printed in recordLoop, and the recording continues.
	 */
	Handler vuHandler = null;

	/**
	 * wavCodec converts between bytes, shorts and floats and writes WAV headers. levelMeter
	 * provides the peak used for the VU level.
	 */
	WavCodec wavCodec = new WavCodec();
	SignalResampler levelMeter = new SignalResampler();
	/**
	 * The limiter and denoiser are single instances reused by every render; each render
	 * reconfigures them through setParameters before use.
	 */
	DynamicsCompressor limiter = new DynamicsCompressor("Limiter", 0, "", "",
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	Denoiser denoiser = new Denoiser("DeNoise", 0, "", "",
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	/**
	 * Every effect takes the same constructor shape: a name, an int, two strings and six floats.
	 */
	BypassEffect noEffect = new BypassEffect("No Processing", 0, "", "", 0.0f,
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ReverseEffect backwardEffect = new ReverseEffect("Backward", 0, "", "",
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	HalfRateDecimator fasterMotionEffect = new HalfRateDecimator(
			"Faster Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ThirdRateDecimator fastestMotionEffect = new ThirdRateDecimator(
			"Fastest Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	CombFilterEffect robot2Effect = new CombFilterEffect("Robot2", 2, "", "",
			0.01f, 0.006f, 0.014f, 0.9f, 0.8f, 0.95f);
	GenderShifter chipmunkEffect = new GenderShifter("Chipmunk", 1, "", "",
			15.0f, 10.0f, 30.0f, 0.0f, 0.0f, 0.0f);

	GenderReverbEffect santaEffect = new GenderReverbEffect(
			"Santa", 0, "", "", -3.0f,
			-8.0f, -3.0f, 0.0f, 0.0f, 0.0f);

	ReverbGender devilEffect = new ReverbGender("Devil", 0, "", "", -5.0f,
			-10.0f, -4.0f, 0.0f, 0.0f, 0.0f);

	EchoEffect echoEffect = new EchoEffect("Echo", 2, "", "", 0.4f,
			0.0f, 2.0f, 0.4f, 0.1f, 0.6f);

	TwoThirdsResampler fastMotionEffect = new TwoThirdsResampler(
			"Fast Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ReverseTwoThirdsResampler fastBackwardEffect = new ReverseTwoThirdsResampler(
			"Fast Backward", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	CubicWaveshaper distortionEffect = new CubicWaveshaper("Distortion", 2,
			"", "", 0.1f, 0.05f, 0.25f, 0.5f, 0.3f, 1.0f);

	TimeStretchEffect timeStretchEffect = new TimeStretchEffect("", 0, "", "",
			0.45f, 0.7f, 0.5f, 0.0f, 0.0f, 0.0f);
	TimeStretchEffect2 forestGumpEffect = new TimeStretchEffect2(
			"Forest Gump", 0, "", "", 1.45f,
			1.3f, 1.5f, 0.0f, 0.0f, 0.0f);

	SineToneEffect robot1Effect = new SineToneEffect("Robot1", 1, "", "",
			300.0f, 10.0f, 2000.0f, 0.0f, 0.0f, 0.0f);

	ReverseDelayEffect reverseDelayEffect = new ReverseDelayEffect(
			"Reverse Delay", 1, "", "", 1.0f,
			0.5f, 2.0f, 0.0f, 0.0f, 0.0f);

	TimeStretcher timeStretchingEffect = new TimeStretcher(
			"Time Streching", 1, "", "", 1.3f,
			0.5f, 1.5f, 0.0f, 0.0f, 0.0f);

	EchoGender darthVaderEffect = new EchoGender("Darth Vader", 0, "", "",
			-4.0f, -10.0f, -4.0f, 0.0f, 0.0f, 0.0f);

	ResonantFilterEffect2 mechoEffect = new ResonantFilterEffect2(
			"MEcho", 2, "", "", 0.7f, 0.0f, 1.2f, 0.4f,
			0.1f, 0.9f);

	MagnitudeJitter whispering2Effect = new MagnitudeJitter(
			"Wishpering2", 1, "", "",
			0.25f, 0.125f, 0.8f, 0.0f, 0.0f, 0.0f);
	Whisperizer whisperingEffect = new Whisperizer(
			"Wishpering", 0, "", "",
			0.25f, 0.125f, 0.8f, 0.0f, 0.0f, 0.0f);
	ReverbEffect reverbEffect = new ReverbEffect(
			"Reverb", 2, "", "", 0.5f, 0.1f,
			0.95f, 0.5f, 0.1f, 0.9f);

	/**
	 * A second ReverbEffect instance separate from reverbEffect, so the two keep their own
	 * settings and state.
	 */
	ReverbEffect caveEffect = new ReverbEffect(
			"Cave", 2, "", "", 0.95f, 0.1f,
			0.95f, 0.5f, 0.1f, 0.9f);

	FirFilterEffect ultraBassEffect = new FirFilterEffect(
			"UltraBass", 1, "", "",
			0.05f, 0.03f, 0.2f, 0.0f, 0.0f, 0.0f);
	ResonantFilterEffect ultraBassProEffect = new ResonantFilterEffect(
			"UltraBassPRO", 1, "", "",
			0.05f, 0.03f, 0.2f, 0.0f, 0.0f, 0.0f);

	BandFilterEffect ultraHighEffect = new BandFilterEffect(
			"UltraHigh", 1, "", "",
			0.1f, 0.05f, 0.25f, 0.0f, 0.0f, 0.0f);
	WindowedFirEffect ultraHighProEffect = new WindowedFirEffect(
			"UltraHighPRO", 1, "", "",
			0.1f, 0.05f, 0.15f, 0.0f, 0.0f, 0.0f);

	Robotizer robot3Effect = new Robotizer("Robot3", 1, "", "", 0.5f,
			0.2f, 0.8f, 0.0f, 0.0f, 0.0f);
	TremoloEffect2 robot1DrunkEffect = new TremoloEffect2(
			"Robot1Drunk", 1, "", "",
			6.0f, 3.0f, 10.0f, 0.0f, 0.0f, 0.0f);

	DoubleRateResampler slowerMotionEffect = new DoubleRateResampler(
			"Slower Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ThreeHalvesResampler slowMotionEffect = new ThreeHalvesResampler(
			"Slow Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ThreeQuarterResampler slowBackwardEffect = new ThreeQuarterResampler(
			"Slow Backward", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	RingModulatorEffect scramblerEffect = new RingModulatorEffect("Scrambler",
			0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	ModulatedDelayEffect flangerEffect = new ModulatedDelayEffect(
			"Flanger", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	WahFilter wahWahEffect = new WahFilter("WahWah", 1, "", "",
			9.0f, 0.5f, 10.0f, 0.0f, 0.0f, 0.0f);

	SoftSaturator fuzzEffect = new SoftSaturator("Fuzz", 1, "", "", 0.0f,
			-1.0f, 1.0f, 0.0f, 0.0f, 0.0f);

	TremoloEffect tremoloEffect = new TremoloEffect("Tremolo", 2, "", "",
			0.9f, 0.2f, 0.9f, 10.0f, 5.0f, 15.0f);
	PitchShifter2 pitchShiftingEffect = new PitchShifter2(
			"Pitch Shifting DL", 1, "", "",
			15.0f, -30.0f, 30.0f, 0.0f, 0.0f, 0.0f);

	// Effects in the order of the effect names list
	VoiceEffect[] effects = { noEffect, robot2Effect, backwardEffect,
			chipmunkEffect, devilEffect, echoEffect, fastMotionEffect,
			fasterMotionEffect, fastestMotionEffect, fastBackwardEffect,
			forestGumpEffect, distortionEffect, timeStretchEffect,
			robot1Effect, santaEffect, slowBackwardEffect, slowMotionEffect,
			slowerMotionEffect, ultraBassEffect, ultraHighEffect,
			whisperingEffect, robot3Effect, robot1DrunkEffect,
			darthVaderEffect, mechoEffect, flangerEffect, fuzzEffect,
			tremoloEffect, pitchShiftingEffect, reverbEffect,
			reverseDelayEffect, whispering2Effect, scramblerEffect,
			timeStretchingEffect, ultraBassProEffect, ultraHighProEffect,
			wahWahEffect, caveEffect };

	/**
	 * Copies in 1 KB blocks. Both streams are closed, also when an exception ends the copy.
	 */
	public void copyFile(File src, File dst) throws IOException {
		// Try-with-resources closes both streams, the output first, whether the copy ends normally
		// or by an exception.
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the file, which ends the loop; each pass writes only
			// the bytes that read returned.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}

	}

	/**
	 * Index 0 is the no-theme entry that both renderers skip. onCreate builds themeNames from each
	 * entry's nameId in this same order.
	 */
	AudioResampler[] themes = {
			new AudioResampler(R.string.thNoTheme, R.raw.th_notheme, 8000),
			new AudioResampler(R.string.thChurch, R.raw.th_church, 8000),
			new AudioResampler(R.string.thBaby, R.raw.th_baby, 8000),
			new AudioResampler(R.string.thZombie, R.raw.th_zombie, 8000),
			new AudioResampler(R.string.thSiren, R.raw.th_siren, 8000),
			new AudioResampler(R.string.thStadium, R.raw.th_stadium, 8000),
			new AudioResampler(R.string.thStorm, R.raw.th_storm, 8000),
			new AudioResampler(R.string.thWar, R.raw.th_war, 8000),
			new AudioResampler(R.string.thDisco, R.raw.th_disco, 8000),
			new AudioResampler(R.string.thConcert, R.raw.th_rock, 8000),
			new AudioResampler(R.string.thWind, R.raw.th_wind, 8000),
			new AudioResampler(R.string.thSeaside, R.raw.th_seaside, 8000),
			new AudioResampler(R.string.thFarting, R.raw.th_farting, 8000),
			new AudioResampler(R.string.thTrain, R.raw.th_train, 8000),
			new AudioResampler(R.string.thTraffic, R.raw.th_traffic, 8000),
			new AudioResampler(R.string.thApplause, R.raw.th_applause, 8000),
			new AudioResampler(R.string.thExtremeWar, R.raw.th_war2, 8000),
			new AudioResampler(R.string.thBoo, R.raw.snd_boo, 8000),
			new AudioResampler(R.string.thBurp, R.raw.snd_burp2, 8000),
			new AudioResampler(R.string.thCavalry, R.raw.snd_cavalry, 8000),
			new AudioResampler(R.string.thCircus, R.raw.snd_circus, 8000),
			new AudioResampler(R.string.thHalleluja, R.raw.snd_hallelujah, 8000),
			new AudioResampler(R.string.thHola, R.raw.snd_ola, 8000),
			new AudioResampler(R.string.thFireworks, R.raw.snd_firework, 8000),
			new AudioResampler(R.string.thViolins, R.raw.snd_violin, 8000),
			new AudioResampler(R.string.thCricket, R.raw.snd_cricket, 8000),
			new AudioResampler(R.string.thFeliz, R.raw.snd_feliz, 8000),
			new AudioResampler(R.string.thJingleBells, R.raw.snd_jinglebells,
					8000),
			new AudioResampler(R.string.thWhiteXMas, R.raw.snd_whitexmas, 8000),
			new AudioResampler(R.string.thWeWishYou, R.raw.snd_wewishyou, 8000) };

	/**
	 * setPlayback copies the seek-bar progress in here, and each renderer then divides it by 100
	 * in place.
	 */
	float param1Value = 0;
	float param2Value = 0;
	float param3Value = 0;

	/**
	 * 999 lies outside the progress range, so the first play always counts as changed.
	 */
	float lastParam1 = 999;
	float lastParam2 = 999;

	/**
	 * Shown on the first run and from the help menu item.
	 */
	private void showHowToUse() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.how_use_voicechanger_title);
		builder.setMessage(R.string.how_use_voicechanger);
		builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));

		builder.create().show();
	}

	/**
	 * The dialog is kept in proDialog. The positive and negative buttons have their own listener
	 * objects.
	 */
	void showProDialog(int titleStr, int msgStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleStr);
		builder.setMessage(msgStr);
		builder.setIcon(R.drawable.ic_launcher);

		String proBtnStr = getString(R.string.requestPRO);
		// marketType 0 or 1 uses the go-to-PRO label; any other value keeps the request-PRO label.
		if (marketType == 0 || marketType == 1)
			proBtnStr = getString(R.string.goToPRO);

		builder.setPositiveButton(proBtnStr, new ProRequestDialogListener(this));

		builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
		proDialog = builder.create();
		proDialog.show();
	}

	/**
	 * Converts the first outputSampleCount shorts into a new array of outputByteCount bytes, then
	 * writes the header and the data. It needs outputByteCount to equal 2 × outputSampleCount and
	 * outputShorts to hold that many samples.
	 */
	private void writeOutputWav(String name) throws IOException {
		String outputFileName = buildOutputPath(name);
		outputBytes = new byte[outputByteCount];
		try (FileOutputStream outputStream = new FileOutputStream(outputFileName)) {

			// Write as WAV file
			wavCodec.shortsToBytes(outputBytes, outputShorts, outputSampleCount);
			wavCodec.writeHeader(outputStream, outputByteCount, sampleRate,
					sampleBits, channelCount);
			outputStream.write(outputBytes);
		}
	}

	/**
	 * Returns <external storage>/VoiceChanger/<name>.wav and creates the folder when it is
	 * missing. For example, ".output" gives .../VoiceChanger/.output.wav.
	 */
	private String buildOutputPath(String name) {

		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath, "VoiceChanger");
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getAbsolutePath() + "/" + name + ".wav";
	}

	/**
	 * Just dispatches on the toggle state: true starts a recording, false stops it.
	 */
	final void setRecording(boolean on) {
		if (on) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	/**
	 * Playing takes a snapshot of the settings, renders only when the snapshot differs from the
	 * last render, and then starts the MediaPlayer. An IOException from rendering is printed and
	 * leaves playback unstarted.
	 */
	final void setPlayback(boolean on) {
		if (on) {
			try {

				pendingUpdate = false;
				// For example, a clip recorded at 44100 Hz is still rendered at 44100 after the
				// settings switch to 16000, because recordedRate changes only when a new recording
				// starts.
				sampleRate = recordedRate; // parrot and live modes set their own

				param1Value = Float.valueOf(param1SeekBar.getProgress());
				param2Value = Float.valueOf(param2SeekBar.getProgress());
				// Any single difference triggers a render. For example, the same effect and
				// sliders with the limiter switched off still re-render, and the snapshot then
				// takes the new values.
				if ((effectIndex != lastEffectIndex
						|| param1Value != lastParam1 || param2Value != lastParam2
						|| themeIndex != lastThemeIndex
						|| denoiserEnabled != prevDenoiserEnabled || limiterEnabled != prevLimiterEnabled)) {
					paramsChanged = true;
					lastEffectIndex = effectIndex;
					lastThemeIndex = themeIndex;
					lastParam1 = param1Value;
					lastParam2 = param2Value;
					prevDenoiserEnabled = denoiserEnabled;
					prevLimiterEnabled = limiterEnabled;
				} else { // nothing changed: previous processing can be reused
					paramsChanged = false;
				}

				if (paramsChanged) {
					// Streamable effects go through the block-by-block path, which does not hold
					// the whole clip in float arrays.
					if (effects[effectIndex].isStreamable()) {
						streamProcessedFile();

					// Non streaming effects read the entire file into RAM
					} else {
						renderFullFile();
					}
				}

				// Plays whatever .output.wav holds, freshly rendered or left from the previous
				// render.
				startPlayback();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// stopPlayback changes views, so it is posted to the UI thread from whatever thread
			// called here.
			runOnUiThread(this::stopPlayback);
		}
	}

	/**
	 * Returns -1 when the recorder fails to initialise and 0 otherwise, including when starting
	 * the recording throws.
	 */
	private int startRecording() {

		sampleRate = selectedSampleRate;

		// For example, a minimum of 3584 bytes gives shortBufferSize 1792. The streaming renderer
		// later reuses both sizes as its block size.
		byteBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Half of the buffer in Short--> bytes vs shorts (1 short = 2 bytes)
		shortBufferSize = byteBufferSize / 2;

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, byteBufferSize);

		// Fixed at 16 to match ENCODING_PCM_16BIT above.
		sampleBits = 16;

		// A recorder that failed to initialise, for instance because the rate is unsupported or
		// the mic is in use, is reported, released and leaves recorderReady false. No thread is
		// started.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Toast.makeText(getApplicationContext(),
					R.string.recorderBusy,
					Toast.LENGTH_LONG).show();
			audioRecord.release();
			audioRecord = null;
			recorderReady = false;
			return -1;
		} else {
			try {

				// startRecording throws IllegalStateException when the recorder cannot start,
				// which lands in the catch below.
				audioRecord.startRecording();
				recordingThread = new Thread(new PlaybackRunnable(this),
						"AudioRecorder Thread");
				// set before the thread starts, so a stop that lands before it runs is kept
				isRecording = true;
				recordingThread.start();
				// recordedRate changes only after the thread has started, so a failed attempt
				// keeps the previous clip's rate.
				recordedRate = sampleRate;
				if (firstRecord)
					firstRecord = false;
			} catch (IllegalStateException e) {
				Toast.makeText(getApplicationContext(),
						R.string.sampleRateNotAvailable,
						Toast.LENGTH_LONG).show();
				recordingThread = null;
				audioRecord.release();
				// nothing is left to stop, and no recording dialog opens, as for a busy mic
				audioRecord = null;
				recorderReady = false;
			}
		}

		return 0;
	}

	// Render of all the process on the file
	private void renderFullFile() throws IOException {

		// Loads the whole temporary recording into memory and runs the denoiser, effect, theme and
		// limiter over the complete clip in one pass.
		FileInputStream inputStream = null;

		// tempRecordPath gives the same path that recordLoop wrote to.
		String inputFileName = tempRecordPath();
		inputStream = new FileInputStream(inputFileName);

		// The file is raw 16-bit mono PCM with no header, so the sample count is half the byte
		// count; an odd trailing byte is dropped.
		byteCount = (int) inputStream.getChannel().size();
		sampleCount = byteCount / 2;

		inputBytes = new byte[byteCount];
		// The output arrays hold twice the input, which leaves room for effects whose output is
		// longer than their input, up to double.
		outputShorts = new short[2 * sampleCount];
		floatInput = new float[sampleCount * 2];

		floatOutput = new float[sampleCount * 2];
		tempInto = new float[sampleCount];

		// Read input file
		inputStream.read(inputBytes);
		// A single read fills inputBytes, and the stream is closed right after.
		inputStream.close();

		// The float conversion covers exactly sampleCount samples of the buffer.
		wavCodec.bytesToFloats(inputBytes, floatInput, sampleCount);

		// Seek bar progress is divided by 100 before reaching the effect, so a progress of 45
		// becomes 0.45f. Only param1 is passed to setParameters().
		param1Value = param1Value / 100;// to be used by effects
		param2Value = param2Value / 100;// to be used by effects

		// The denoiser writes into tempInto, and the loop below copies that back into floatInput,
		// so the effect reads the denoised signal.
		if (denoiserEnabled) {
			// Apply Denoiser
			denoiser.setParameters(sampleRate, 0.0f, 0.0f);
			denoiser.prepare(sampleCount);
			denoiser.process(floatInput, tempInto, sampleCount, sampleRate);
			outputSampleCount = denoiser.getOutputLength();
			outputByteCount = outputByteCount * 2;

			for (int i = 0; i < outputSampleCount; i++) {
				floatInput[i] = tempInto[i];
			}
		}

		// The theme is prepared at the clip's rate before the mix further down.
		if (themeIndex != 0)
			themes[themeIndex].initialize(appContext, sampleRate);

		// The order is setParameters, then prepare, then process. Each call reuses the shared effect
		// instance, so state from a previous run is cleared by setParameters().
		effects[effectIndex].setParameters(sampleRate, param1Value, 0.0f);
		effects[effectIndex].prepare(sampleCount);
		effects[effectIndex]
				.process(floatInput, floatOutput, sampleCount, sampleRate);

		// The effect reports its own output length, which may differ from sampleCount, for
		// instance when it speeds the clip up or slows it down.
		outputSampleCount = effects[effectIndex].getOutputLength();
		outputByteCount = 2 * outputSampleCount;

		if (applyTail)
			effects[effectIndex].normalize(floatOutput);

		// The theme is mixed into floatOutput in place, over outputSampleCount samples.
		if (themeIndex != 0)
			themes[themeIndex].mixInto(floatOutput, floatOutput,
					outputSampleCount, sampleRate, themeGain);

		// Apply Limiter
		if (limiterEnabled) {
			// floatInput is no longer needed at this point, so it receives the limiter's output,
			// which is then copied back into floatOutput.
			limiter.setParameters(sampleRate, 0.0f, 0.0f);
			limiter.prepare(outputSampleCount);
			limiter.process(floatOutput, floatInput, outputSampleCount, sampleRate);
			outputSampleCount = limiter.getOutputLength();
			outputByteCount = 2 * outputSampleCount;

			for (int i = 0; i < outputSampleCount; i++) {
				floatOutput[i] = floatInput[i];
			}
		}

		// Writing the values using the shorts
		for (int i = 0; i < outputSampleCount; i++) {
			// The float-to-short cast goes through int, so a value beyond the short range wraps
			// instead of clipping; for example 40000.0f becomes -25536. When the limiter is
			// enabled, it runs before this cast.
			outputShorts[i] = (short) floatOutput[i];
		}

		// The float arrays are dropped once converted, so the clip-sized buffers can be collected
		// before the file is written.
		floatInput = null;
		floatOutput = null;
		// Write as WAV file
		try {
			// On any failure outputShorts becomes null, and startPlayback checks for that and
			// plays nothing.
			writeOutputWav(".output");
		} catch (Exception e) {
			// nothing is played, and the next play renders again
			outputShorts = null;
			lastEffectIndex = 999;
		}
	}

	// Processes the recording block by block
	private void streamProcessedFile() throws IOException {
		// Renders one microphone-sized block at a time, writing each processed block straight into
		// .output.wav after a header whose size is computed in advance.
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		String inputFileName = tempRecordPath();
		String outputFileName = buildOutputPath(".output");

		inputStream = new FileInputStream(inputFileName);
		outputStream = new FileOutputStream(outputFileName);

		byteCount = (int) inputStream.getChannel().size();
		sampleCount = byteCount / 2;
		// The integer division drops a partial last block. For example, 100000 bytes with
		// 3584-byte blocks gives 27 iterations, and the final 3232 bytes are not read.
		int streamingIterations = (int) ((float) (byteCount)
				/ byteBufferSize);

		// Create arrays that will hold input data
		inputBytes = new byte[byteBufferSize];
		outputBytes = new byte[byteBufferSize * 2];

		floatInput = new float[shortBufferSize];
		outputShorts = new short[shortBufferSize * 2];
		tempInto = new float[shortBufferSize * 2];

		floatOutput = new float[shortBufferSize * 2];

		param1Value = param1Value / 100;// to be used by effects
		param2Value = param2Value / 100;// to be used by effects

		if (themeIndex != 0)
			themes[themeIndex].initialize(appContext, sampleRate);
		effects[effectIndex].setParameters(sampleRate, param1Value, 0.0f);
		// prepareStream takes the input block size, and getChunkLength then reports how many
		// output samples each block yields.
		effects[effectIndex].prepareStream(shortBufferSize);

		int fx2SamplesBufferSize = effects[effectIndex].getChunkLength();
		int fx2BytesBufferSize = 2 * fx2SamplesBufferSize;

		if (denoiserEnabled) {
			denoiser.setParameters(sampleRate, 0.0f, 0.0f);
			denoiser.prepareStream(shortBufferSize);
		}

		if (limiterEnabled) {
			limiter.setParameters(sampleRate, 0.0f, 0.0f);
			// The limiter is sized to the effect's chunk length because it runs on the effect's
			// output, not on the raw block.
			limiter.prepareStream(fx2SamplesBufferSize);
		}

		// Each iteration writes exactly fx2BytesBufferSize bytes, so the header size matches the
		// data. For example, a 1792-sample chunk gives 3584 bytes × 27 = 96768.
		outputByteCount = fx2BytesBufferSize * streamingIterations;
		outputSampleCount /= 2;

		// Write as WAV file
		wavCodec.writeHeader(outputStream, outputByteCount, sampleRate,
				sampleBits, channelCount);

		// Each block runs in this order: bytes to floats, denoiser, effect, theme, limiter, floats
		// to shorts, then bytes to the file.
		for (int i = 0; i < streamingIterations; i++) {
			// Reading the input file block by block ...
			inputStream.read(inputBytes, 0, byteBufferSize);

			// Converts one block of shortBufferSize samples.
			wavCodec.bytesToFloats(inputBytes, floatInput, shortBufferSize);
			if (denoiserEnabled) {
				// Apply Denoiser
				denoiser.processChunk(floatInput, tempInto, shortBufferSize, sampleRate);
				sampleCount = denoiser.getOutputLength();
				byteCount = 2 * sampleCount;
				// The effect reads the denoised block from tempInto and is always given
				// shortBufferSize as the length, not the count the denoiser reported.
				effects[effectIndex].processChunk(tempInto, floatOutput, shortBufferSize,
						sampleRate);
			} else {
				effects[effectIndex].processChunk(floatInput, floatOutput,
						shortBufferSize, sampleRate);
			}

			// mix with the theme
			if (themeIndex != 0)
				themes[themeIndex].resampleChunk(floatOutput, floatOutput,
						fx2SamplesBufferSize, sampleRate, themeGain);

			// Apply Limiter
			if (limiterEnabled) {
				// tempInto (twice shortBufferSize) is reused as scratch for the limiter's output.
				// This is safe because the block's input was already consumed by the effect above.
				limiter.processChunk(floatOutput, tempInto, fx2SamplesBufferSize, sampleRate);
				for (int t = 0; t < fx2SamplesBufferSize; t++) {
					floatOutput[t] = tempInto[t];
				}
			}

			// Only the chunk's samples are converted, and the same wrap-on-cast rule as the full
			// render applies.
			for (int f = 0; f < fx2SamplesBufferSize; f++) {
				outputShorts[f] = (short) floatOutput[f];
			}

			// The byte count is halved to pass the number of samples in the chunk.
			wavCodec.shortsToBytes(outputBytes, outputShorts,
					fx2BytesBufferSize / 2);
			outputStream.write(outputBytes, 0, fx2BytesBufferSize);
		}

		// Both streams are closed only after the last block has been written.
		inputStream.close();
		outputStream.close();
	}

	/**
	 * Creates a new MediaPlayer for every play. Its completion listener handles the end of
	 * playback.
	 */
	private void startPlayback() {
		final String PLAYBACK_FILE = ".output";
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		try {
			mediaPlayer.setDataSource(buildOutputPath(PLAYBACK_FILE));
			mediaPlayer.prepare();
			// A null outputShorts marks a failed full-file write. The streaming path always leaves
			// it allocated.
			if (outputShorts != null) {
				mediaPlayer.start();
			} else {
				playPending = false;
				runOnUiThread(this::stopPlayback);
			}
		} catch (IOException e) {
			// as with no render: the player is released, the buttons restored, play state off
			playPending = false;
			runOnUiThread(this::stopPlayback);
		}
	}

	/**
	 * Releases the player if there is one, restores the play icon and re-enables every control
	 * disabled during playback. It touches views, so it must run on the UI thread.
	 */
	final void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		playButton.setBackgroundResource(R.drawable.btn_custom_normal);
		playButton.setImageDrawable(this.getResources().getDrawable(
				R.drawable.play_off));

		// Rabilitation of other features
		recordButton.setEnabled(true);
		parrotButton.setEnabled(true);
		effectButton.setEnabled(true);
		themeButton.setEnabled(true);
		realTimeButton.setEnabled(true);
		shareButton.setEnabled(true);
		preferencesButton.setEnabled(true);
	}

	/**
	 * Creates the VoiceChanger folder when needed, deletes a file named .record_temp.raw directly
	 * under the storage root if it exists, and returns the .record_temp.raw path inside the
	 * folder.
	 */
	private String tempRecordPath() {
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath, "VoiceChanger");
		if (!file.exists()) {
			file.mkdirs();
		}

		File fileTemp = new File(filePath, ".record_temp.raw");
		if (fileTemp.exists()) {
			fileTemp.delete();
		}

		return file.getAbsolutePath() + "/" + ".record_temp.raw";
	}

	/**
	 * Runs on the recording thread while isRecording is true, appending raw PCM with no WAV header
	 * to the temporary file and posting one VU level per block.
	 */
	final void recordLoop() {
		// Sized from the static buffer sizes, which startRecording sets before it starts the
		// thread.
		byte bufferRecord[] = new byte[byteBufferSize];
		short[] samples = new short[shortBufferSize];
		String recordedFile = tempRecordPath();
		FileOutputStream os;
		try {
			// If the file cannot be opened, the method returns at once and nothing is recorded.
			os = new FileOutputStream(recordedFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			os = null;
		}

		if (null != os) {
			int bytesRead = 0; // used for checking read errors

			while (isRecording) {

				if (null != audioRecord) {
					bytesRead = audioRecord.read(bufferRecord, 0,
							byteBufferSize);
				}

				try {
					// Computing the vu meter level
					wavCodec.bytesToShorts(bufferRecord, samples,
							shortBufferSize);
					// The peak is scaled to six steps. For example, a peak of 16400 gives 16400 /
					// 32800 × 6 = 3, and any peak below 32800 gives a level from 0 to 5, matching
					// vumeterImages.
					int level = (int) (levelMeter.maxAmplitude(samples,
							shortBufferSize) / 32800.0f * 6.0f);

					// The level travels in a Bundle under the key "message".
					Message nMessage = vuHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putInt("message", level);
					nMessage.setData(b1);
					vuHandler.sendMessage(nMessage);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Only the bytes read are written; an error result (negative) writes nothing.
				if (bytesRead > 0) {

					try {
						os.write(bufferRecord, 0, bytesRead);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// stream closing
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no recorder exists, so calling it twice is harmless.
	 */
	private void stopRecording() {

		if (null != audioRecord) {
			// The flag is cleared before stop, and the thread joined before release, so the
			// recording loop ends its last read, exits and closes its file first.
			isRecording = false;

			audioRecord.stop();
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
			}
			recordingThread = null;

			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Reads the "sample_rates" string from the default preferences, falling back to the head of
	 * the rate list or "8000", and mirrors it as an int into "MyPref". It then reads the denoiser
	 * and limiter switches, both defaulting to true, and reloads the level preferences.
	 */
	private void readSettings() {

		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String defaultSampleRate = null;

		if (!sampleRateList.isEmpty())
			defaultSampleRate = sampleRateList.get(0).toString();
		else
			defaultSampleRate = "8000";

		// Integer.valueOf throws NumberFormatException if the stored string is not a number.
		selectedSampleRate = Integer.valueOf(defaultPrefs.getString(
				"sample_rates", defaultSampleRate));

		SharedPreferences preferences = getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("sample_rates", selectedSampleRate);
		ed.commit();

		denoiserEnabled = defaultPrefs.getBoolean("enable_denoiser", true);

		limiterEnabled = defaultPrefs.getBoolean("enable_limiter", true);

		loadPreferences();
	}

	/**
	 * Runs after the sign-in resolution (9000) and after the settings screen (request 0).
	 * readSettings runs for every request, so changed settings take effect on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK) {
			connectionResult = null;
			plusClient.connect();
		}

		readSettings();
	}

	public void openMouthFromDialog() {
		openMouthActivity();
	}

	public void openThemeFromDialog() {
		openThemeActivity();
	}

	/**
	 * Passes the free flag and market type under keys prefixed with the package name.
	 * openMouthActivity below does the same for its screen.
	 */
	final void openThemeActivity() {
		Intent goToTheme = new Intent(soundboardButton.getContext(), ThAct.class);

		String packageName = getPackageName();
		goToTheme.putExtra(packageName + ".isFreeVersion", isFreeVersion);
		goToTheme.putExtra(packageName + ".isMarketVersion", marketType);
		startActivity(goToTheme);
	}

	final void openMouthActivity() {
		Intent goToMouth = new Intent(mouthButton.getContext(),
				MouthChoiseAct.class);

		String packageName = getPackageName();
		goToMouth.putExtra(packageName + ".isFreeVersion", isFreeVersion);
		goToMouth.putExtra(packageName + ".isMarketVersion", marketType);
		startActivity(goToMouth);
	}

	// Switches off every active toggle
	final void resetToggles() {
		// Each performClick runs that button's own listener, as a user tap would, instead of
		// changing the flags directly.
		if (recorderReady == false) {
			recordButton.performClick();
		}
		if (playPending == true) {
			playButton.performClick();
		}
		if (realTimeActive == true) {
			realTimeButton.performClick();
		}
		if (parrotActive == true) {
			parrotButton.performClick();
		}
	}

	final void showProDialog() {
		showProDialog(R.string.realTimeFuction_title, R.string.notAvailableFunction);
	}

	/**
	 * Clicks only when the state differs, so calling these when the mode is already in the wanted
	 * state does not toggle it back.
	 */
	final void enableRealTime() {
		if (!realTimeActive) {
			realTimeButton.performClick();
		}
	}

	final void disableRealTime() {
		if (realTimeActive) {
			realTimeButton.performClick();
		}
	}

	final void enableAction() {
		if (!parrotActive) {
			parrotButton.performClick();
		}
	}

	/**
	 * Asks for the single top task and compares its package with this app's. An empty list gives
	 * false.
	 */
	public boolean isOtherAppOnTop(Context context) {
		List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		return !runningTasks.isEmpty()
				&& !runningTasks.get(0).topActivity.getPackageName().equals(
						context.getPackageName());
	}

	/**
	 * Returns "Version: " plus the version name, or an empty string if the package lookup fails.
	 */
	public String versionText() {
		String version = "";
		try {
			version = "Version: "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The order matters: the rate list must be filled before the first-run default and
	 * readSettings use it, and the views must be found before any listener can reach them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window wind = this.getWindow();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Keep the screen on
		wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		appContext = getBaseContext(); // Getting App Context

		voiceDir = new File(Environment.getExternalStorageDirectory()
				.getPath(), "VoiceChanger");

		setContentView(R.layout.activity_main);

		// Google Plus button
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		plusClient = new PlusClient.Builder(this, this, this).clearScopes()
				.build();
		signInDialog = new ProgressDialog(this);
		signInDialog.setMessage("Signing in...");

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Used to choose the rate list and whether the other ad SDK starts.
		int sdkVersion = Build.VERSION.SDK_INT;

		// Filling the list of sample rates
		if (sdkVersion > 17)
			for (int i = 0; i < legacySampleRates.length; i++)
				sampleRateList.add(modernSampleRates[i]);
		else
			for (int i = 0; i < legacySampleRates.length; i++)
				sampleRateList.add(legacySampleRates[i]);

		// Loaded before the first-run check, because the static default true is only overwritten
		// from the stored flag.
		loadPreferences();

		if (firstTimeEver) {

			// The list was filled just above, so this yields 44100 or 16000; the 8000 fallback
			// applies only to an empty list.
			sampleRate = (sampleRateList.isEmpty()) ? Integer
					.valueOf("8000") : Integer.valueOf(sampleRateList.get(0)
					.toString());

			selectedSampleRate = sampleRate;

			firstTimeEver = false;
			// Persists the cleared flag, so the help dialog appears only once.
			savePreferences();

			// Show Help for the first time when Main Activity is Called
			showHowToUse();
		}

		// readSettings can replace the first-run rate with the one chosen in settings.
		readSettings();

		effectNames = getResources().getStringArray(R.array.effectName);
		// One name per theme, in the same order as the themes array.
		themeNames = new String[themes.length];
		for (int i = 0; i < themes.length; i++)
			themeNames[i] = getString(themes[i].nameId);

		// Effects not given a label here keep the one their constructor set.
		robot2Effect.setParamLabel(getString(R.string.Robot2Param1));
		chipmunkEffect.setParamLabel(getString(R.string.DevilParam1));
		devilEffect.setParamLabel(getString(R.string.DevilParam1));
		echoEffect.setParamLabel(getString(R.string.EchoParam1));
		distortionEffect.setParamLabel(getString(R.string.OverdriveParam1));
		timeStretchEffect.setParamLabel(getString(R.string.DevilParam1));
		forestGumpEffect.setParamLabel(getString(R.string.DevilParam1));

		robot1Effect.setParamLabel(getString(R.string.Robot1Param1));
		santaEffect.setParamLabel(getString(R.string.DevilParam1));

		ultraBassEffect.setParamLabel(getString(R.string.UltraBassParam1));
		ultraHighEffect.setParamLabel(getString(R.string.UltraHighParam1));

		whisperingEffect.setParamLabel(getString(R.string.WishperingParam1));
		robot1DrunkEffect.setParamLabel(getString(R.string.Robot1DrunkedParam1));
		robot3Effect.setParamLabel(getString(R.string.Robot1Param1));
		darthVaderEffect.setParamLabel(getString(R.string.DevilParam1));
		mechoEffect.setParamLabel(getString(R.string.EchoParam1));
		fuzzEffect.setParamLabel(getString(R.string.OverdriveParam1));
		tremoloEffect.setParamLabel(getString(R.string.TremoloParam1));
		pitchShiftingEffect.setParamLabel(getString(R.string.PSParam1));
		reverbEffect.setParamLabel(getString(R.string.ReverbParam1));

		reverseDelayEffect.setParamLabel(getString(R.string.ReverseDelayParam1));
		timeStretchingEffect.setParamLabel(getString(R.string.WahWahParam1));
		whispering2Effect.setParamLabel(getString(R.string.WishperingParam1));

		ultraBassProEffect.setParamLabel(getString(R.string.UltraBassParam1));
		ultraHighProEffect.setParamLabel(getString(R.string.UltraHighParam1));

		wahWahEffect.setParamLabel(getString(R.string.WahWahParam1));
		caveEffect.setParamLabel(getString(R.string.ReverbParam1));

		// Lifts the 59-second limit for the paid version.
		if (!isFreeVersion)
			maxRecordSeconds = 999999;

		/** create a new Intent filter **/
		IntentFilter screenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

		/** New broadcast receiver to know the screen is on or off **/
		screenReceiver = new ScreenReceiver(this);

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(screenReceiver, screenStateFilter);

		// Buttons initialization
		recordButton = (ImageButton) findViewById(R.id.btn_rec);
		recordButton.setSoundEffectsEnabled(false);
		// The click sound is turned off for the record and play buttons.
		recordButton.setOnClickListener(new RecordButtonListener(this));

		playButton = (ImageButton) findViewById(R.id.btn_play);
		playButton.setSoundEffectsEnabled(false);
		playButton.setOnClickListener(new PlaybackButtonListener(this));
		parrotButton = (ImageButton) findViewById(R.id.btn_parrot);
		parrotButton.setOnClickListener(new ParrotClickListener(this));

		shareButton = (ImageButton) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareClickListener(this));
		preferencesButton = (ImageButton) findViewById(R.id.btn_preferences);
		preferencesButton.setOnClickListener(new OptionsMenuClickListener(this));

		effectButton = (Button) findViewById(R.id.btn_effect);
		effectButton.setText(this.getResources().getString(
				R.string.selectEffect));
		effectButton.setOnClickListener(new EffectClickListener(this));

		themeButton = (Button) findViewById(R.id.btn_theme);
		themeButton.setText(this.getResources().getString(R.string.selectTheme));
		themeButton.setOnClickListener(new ThemeClickListener(this));

		param1SeekBar = (SeekBar) findViewById(R.id.seekBar_param1);
		// Both seek bars start disabled; the first drives the effect parameter and the second has
		// a gain listener.
		param1SeekBar.setEnabled(false);
		param1SeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		param2SeekBar = (SeekBar) findViewById(R.id.seekBar_param2);
		param2SeekBar.setEnabled(false);
		param2SeekBar.setOnSeekBarChangeListener(new GainSeekBarListener(this));

		realTimeButton = (ImageButton) findViewById(R.id.btn_realTime);
		realTimeButton.setOnClickListener(new RealTimeClickListener(this));

		soundboardButton = (ImageButton) findViewById(R.id.btn_soundboard);
		soundboardButton.setOnClickListener(new SoundboardClickListener(this));

		mouthButton = (ImageButton) findViewById(R.id.btn_mouth);
		mouthButton.setOnClickListener(new MouthClickListener(this));

		backGplusButton = (ImageButton) findViewById(R.id.btn_back_gplus);
		backGplusButton.setOnClickListener(new ShowScrollListener(this));

		// Ads are set up only in the free version. On SDK levels above 12, another ad SDK is also
		// started with the base context.
		if (isFreeVersion) {
			if (sdkVersion > 12) {
				// Start Presage services
				io.presage.Presage.getInstance().setContext(getBaseContext());
				io.presage.Presage.getInstance().start();
			}

			// Create the bannerAd.
			bannerAd = new com.google.android.gms.ads.AdView(this);
			bannerAd.setAdUnitId(getResources().getString(R.string.id_adMob_banner));
			bannerAd.setAdSize(AdSize.SMART_BANNER);
			bannerAd.setAdListener(new MainBannerAdListener(this));

			// Create the interstitialAd and set the listener to handle
			// interstitialAd events.
			interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.id_adMob_interstitial));
			interstitialAd.setAdListener(new MainAdCloseFinishListener(this));

			// Create the second interstitialAd and set the listener to handle
			// interstitialAd events.
			interstitialAd2 = new com.google.android.gms.ads.InterstitialAd(this);
			interstitialAd2.setAdUnitId(getResources().getString(
					R.string.id_adMob_interstitial2));
			interstitialAd2.setAdListener(new AdNoOpListener(this));

		}

	}

	/**
	 * Only id 0 builds a dialog, a horizontal cancellable upload progress that is shown at once;
	 * any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch (id) {
		case 0:
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setMessage(getResources().getString(
					R.string.uploading_file));
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setCancelable(true);
			uploadDialog.show();
			dialog = uploadDialog;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Saves preferences, destroys the banner, releases audio, unregisters the receiver and, in the
	 * free version, shows an interstitial if one has loaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		savePreferences();
		if (bannerAd != null)
			bannerAd.destroy();
		stopAudio();
		unregisterReceiver(screenReceiver);
		if (isFreeVersion)
			showInterstitial();

	}

	/**
	 * Real-time mode is switched off first, without a click sound, and the flags are then forced
	 * off whatever the listener left them as.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (realTimeActive) {
			realTimeButton.setSoundEffectsEnabled(false);
			realTimeButton.performClick();
			realTimeActive = false;
			parrotActive = false;
			realTimeAllowed = false;
		}

		if (item.getItemId() == R.id.menu_pref) {

			// The settings screen receives the rates as strings, in list order.
			String[] sampleRatesStringList = new String[sampleRateList.size()];
			int rateCount = 0;
			for (Iterator<Integer> iterator = sampleRateList.iterator(); iterator
					.hasNext();) {
				sampleRatesStringList[rateCount] = iterator.next().toString();
				rateCount++;
			}

			Intent i = new Intent(this, UserSettingAct.class);
			i.putExtra(getPackageName() + ".sampleRatesList",
					sampleRatesStringList);
			i.putExtra(getPackageName() + ".isFreeVersion", isFreeVersion);
			i.putExtra(getPackageName() + ".isMarketVersion", marketType);
			// Request code 0; on return, onActivityResult calls readSettings.
			setResult(RESULT_OK);
			startActivityForResult(i, 0);

			return true;

		}
		if (item.getItemId() == R.id.menu_about) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.about_title);
			builder.setMessage(versionText() + "\n"
					+ getString(R.string.about_message));
			builder.setIcon(R.drawable.ic_launcher);

			// marketType 3 hides the rating and more-apps buttons; only 0 adds app sharing.
			if (marketType != 3) {
				builder.setPositiveButton(R.string.goToRating,
						new OpenMarketDialogListener(this));

				builder.setNegativeButton(R.string.goToMarket,
						new OpenMoreAppsListener(this));
			}

			if (marketType == 0)
				builder.setNeutralButton(R.string.menu_share_ctx,
						new ShareAppListener(this));

			builder.show();

			handled = true;
		} else if (item.getItemId() == R.id.menu_navigator) {

			openNavigator();

		} else if (item.getItemId() == R.id.menu_help) {

			showHowToUse();

		}

		// The about item sets handled to true. The preferences item returns true earlier, and the
		// navigator and help items return false.
		return handled;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * On screens whose size class is above LARGE, the configuration is reported as LARGE while the
	 * menu opens and then restored.
	 */
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}

	/**
	 * The banner is paused, and active modes are switched off only when another app's activity is
	 * on top.
	 */
	@Override
	public void onPause() {

		if (null != bannerAd) {
			bannerAd.pause();
		}

		if (isOtherAppOnTop(this))
			resetToggles();

		super.onPause();
	}

	/**
	 * In the free version it asks the other ad SDK for an interstitial on SDK levels above 12, and
	 * otherwise loads the AdMob interstitial if none is loaded. It then sets up the +1 button and
	 * reloads preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (isFreeVersion) {
			if (Build.VERSION.SDK_INT > 12) {
				io.presage.Presage.getInstance().adToServe("interstitial",
						new InterstitialAdListener(this));
			} else if (!interstitialAd.isLoaded()) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}

		// Gplus activities
		StringBuffer mPlusOneUrl = new StringBuffer(
				getString(R.string.url_gplay_http));
		mPlusOneUrl.append(getPackageName());
		plusOneButton.initialize(mPlusOneUrl.toString(), 1);

		if (isFreeVersion) {

			// Codes 1, 2 and 3 get the library's error dialog with request code 1; other codes
			// show nothing.
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());
			// For the resolvable Google Play services errors show an error
			// dialog
			if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1).show();
			}

		}

		if (bannerAd != null) {
			bannerAd.resume();
		}

		// getting preferences saved status
		loadPreferences();
	}

	/**
	 * connect here and disconnect in onStop keep the Google+ client tied to the visible lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Connection to Google Play services
		plusClient.connect();

	}

	@Override
	public void onStop() {
		super.onStop();

		// Disconnect to Google Play services
		plusClient.disconnect();

		// The mode flags are cleared before the audio is released, so no mode is left marked
		// active.
		realTimeActive = false;
		parrotActive = false;
		realTimeAllowed = false;

		stopAudio();

	}

	/**
	 * Stops and releases each audio resource in turn. An exception at any step is swallowed and
	 * skips the steps after it.
	 */
	final void stopAudio() {

		try {
			// a recording still running ends its loop before its recorder is released
			if (recordingThread != null)
				stopRecording();
			// Releases a recorder left over without a running recording thread.
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
			if (workerThread != null) {
				workerThread.interrupt();
				workerThread = null;
			}
			if (auxRecord != null) {
				auxRecord.stop();
				auxRecord.release();
				auxRecord = null;
			}
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
			// The player is stopped and released only while it is playing; a player that is not
			// playing is left as it is.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the file browser only when the VoiceChanger folder exists, and shows a toast
	 * otherwise.
	 */
	private void openNavigator() {
		if (voiceDir.exists()) {
			Intent goToNav = new Intent(this, NavAct.class);
			goToNav.putExtra(getPackageName() + ".isFreeVersion", isFreeVersion);
			goToNav.putExtra(getPackageName() + ".hasSaved", hasSaved);
			startActivity(goToNav);

		} else {
			Toast.makeText(getApplicationContext(), R.string.noFileToPlay,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The null check covers the paid version, where no interstitial is created.
	 */
	public void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Shows the second interstitial only once it has loaded.
	 */
	public void showSecondInterstitial() {
		if (interstitialAd2.isLoaded()) {
			interstitialAd2.show();
		}
	}

}
