/*
 * Collects a mouth type, a mouth mode and a measured microphone noise level, and hands them to
 * MouthAct as intent extras. onCreate wires the buttons, registers a screen on/off receiver and
 * starts a calibration thread behind a progress dialog. startRecording opens a 16 kHz mono 16-bit
 * AudioRecord and runs AudioRecordingLoop on its own thread; stopRecording and
 * interruptRecorderThread tear both down. The noise level and first-run flag live in the
 * MyPrefMouth preferences, saved on pause and reread on resume, and ads are loaded only in the
 * free version.
 */
package com.Daldevia.Callervoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melvanix.dsp.SignalResampler;
import com.melvanix.dsp.WavCodec;

import java.util.List;

@SuppressLint("CutPasteId")
public class MouthChoiseAct extends Activity {


    /**
     * Read from the launching intent in onCreate; it turns on the ads and is passed on to
     * MouthAct.
     */
    private boolean isFreeVersion = false;
    /**
     * Counts onResume calls on this instance only, including the first one after onCreate.
     */
    private int resumeCount = 0;

    /**
     * Static, so it outlives the activity; onCreate loads it from "HasSavedMouths" and onResume
     * checks it.
     */
    static boolean hasSavedMouths = false;

    Button movingModeButton = null;
    Button speakingModeButton = null;
    ImageButton mouthButton1 = null;
    ImageButton mouthButton2 = null;
    ImageButton mouthButton3 = null;
    ImageButton mouthButton4 = null;
    ImageButton mouthButton5 = null;
    ImageButton mouthButton6 = null;
    ImageButton mouthButton7 = null;


    /**
     * Only one recorder thread is kept; startRecording interrupts the previous one before starting
     * another.
     */
    private Thread recorderThread = null;
    /**
     * volatile because the recorder thread reads it while the UI thread clears it in
     * stopRecording.
     */
    volatile boolean isRecording = false;

    SignalResampler levelMeter = new SignalResampler();
    WavCodec wavCodec = new WavCodec();
    static int sampleRate = 16000;
    static int channelCount = 1;
    /**
     * Length in seconds of the window that analysisLength is derived from.
     */
    private static float recordSeconds = 3;
    /**
     * These sizes are static and recomputed on each startRecording call; they stay 0 until the
     * first call.
     */
    static int analysisLength = 0;
    static int shortBufferSize = 0;
    static int byteBufferSize = 0;

    short[] shortBuffer;
    byte[] byteBuffer;
    short[] calibrationBuffer;

    AudioRecord audioRecord = null;
    int bufferOffset = 0;
    private static int sampleBits;

    /**
     * Persisted under "NoiseLevel" and sent to MouthAct as the noiseValue extra.
     */
    int noiseLevel = 0;
    /**
     * True until the usage dialog has been shown once; persisted under "FirstTimeNoise".
     */
    private static boolean firstTimeNoise = true;
    /**
     * Stays 0 in this class, so the resume dialog always gets both its OK and Cancel buttons.
     */
    private static int dialogMode = 0;

    int mouthMode = 0;    // 0: Moving Mouth, 1: Speaking Mouth

    AdView bannerAd;
    private InterstitialAd interstitialAd = null;
    int mouthType = 0;

    private BroadcastReceiver screenReceiver;

    /**
     * Each extra key is prefixed with the package name, the same scheme onCreate uses to read
     * isFreeVersion.
     */
    final void openMouthActivity() {
        Intent intent = new Intent(getBaseContext(), MouthAct.class);
        final String appPackage = getPackageName();
        intent.putExtra(appPackage + ".isFreeVersion", isFreeVersion);
        intent.putExtra(appPackage + ".isMouthType", mouthType);
        intent.putExtra(appPackage + ".noiseValue", noiseLevel);
        intent.putExtra(appPackage + ".mode", mouthMode);
        startActivity(intent);
    }


    final void startRecording() {

        // Any earlier recorder is stopped and released and its thread interrupted first, so at
        // most one AudioRecord and one loop thread are held at a time.
        if (audioRecord != null) {
            stopRecording();
        }

        if (recorderThread != null) {
            interruptRecorderThread();
        }

        byteBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Each 16-bit sample takes two bytes, so the short buffer holds half as many entries as
        // the byte buffer.
        shortBufferSize = byteBufferSize / 2;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, byteBufferSize);
        sampleBits = 16;

        // Number of buffer-sized reads that cover recordSeconds of audio. Example: a 1280-byte
        // minimum gives 640 shorts, so 3 * 16000 / 640 = 75; the int cast drops any remainder.
        analysisLength = (int) ((recordSeconds * sampleRate) / (shortBufferSize));

        byteBuffer = new byte[byteBufferSize];
        shortBuffer = new short[shortBufferSize];
        // Sized by analysisLength, the count of reads, not by the number of samples.
        calibrationBuffer = new short[analysisLength];
        bufferOffset = 0;

        // When the recorder did not initialize, a toast is shown, the reference is dropped and no
        // thread starts.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Toast.makeText(getApplicationContext(), R.string.recorderBusy, Toast.LENGTH_LONG).show();
            isRecording = false;
            audioRecord = null;
        } else {
            try {
                audioRecord.startRecording();
                // AudioRecordingLoop gets this activity, so it works on the buffers and flags set
                // above.
                recorderThread = new Thread(new AudioRecordingLoop(this), "AudioRecorder Thread");
                recorderThread.start();
            } catch (IllegalStateException e) {
                Toast.makeText(getApplicationContext(), R.string.sampleRateNotAvailable, Toast.LENGTH_LONG).show();
                // If startRecording throws, the thread is not started and the released recorder is
                // dropped, so the calibration ends and stopRecording has nothing left to stop.
                recorderThread = null;
                audioRecord.release();
                audioRecord = null;
                isRecording = false;
            }
        }
    }


    /**
     * Defaults apply when nothing was saved yet: firstTimeNoise true and noiseLevel 0.
     */
    private void loadPreferences() {

        SharedPreferences prefs = getSharedPreferences("MyPrefMouth", MODE_PRIVATE);
        firstTimeNoise = prefs.getBoolean("FirstTimeNoise", true);
        noiseLevel = prefs.getInt("NoiseLevel", 0);
    }


    /**
     * CalibrationTask gets the dialog and runs on a new thread, so onCreate goes on without
     * waiting for it.
     */
    final void calibrateNoise() {
        final String dialogTitle = getResources().getString(R.string.calibrating);
        final String dialogMessage = getResources().getString(R.string.dontspeak);
        ProgressDialog calibrationProgressDialog = ProgressDialog.show(this, dialogTitle, dialogMessage, true);
        Thread calibrationTread = new Thread(new CalibrationTask(this, calibrationProgressDialog));
        calibrationTread.start();
    }


    private void showUsageDialog() {
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.anime_mouth);
        AlertDialog.Builder mouthUsageDialog = new AlertDialog.Builder(this);
        mouthUsageDialog.setTitle(R.string.how_use_mouthing);
        mouthUsageDialog.setView(image);
        mouthUsageDialog.setPositiveButton(R.string.ok, new UsageDialogOkListener(this));
        mouthUsageDialog.create().show();
    }

    /**
     * isRecording is cleared before the recorder is stopped; with no open recorder only the flag
     * changes.
     */
    public void stopRecording() {

        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Looks only at the top task via getRunningTasks(1); an empty list gives false, and a top
     * activity from another package gives true.
     */
    public boolean isOtherAppOnTop(Context ctx) {

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> r = am.getRunningTasks(1);
        return !r.isEmpty() && !r.get(0).topActivity.getPackageName().equals(ctx.getPackageName());
    }


    /**
     * The reference is nulled after interrupting, so a second call does nothing.
     */
    public void interruptRecorderThread() {
        if (recorderThread != null) {
            recorderThread.interrupt();
            recorderThread = null;
        }
    }

    public void savePreferences() {
        SharedPreferences prefs = getSharedPreferences("MyPrefMouth", MODE_PRIVATE);
        SharedPreferences.Editor mouthEditor = prefs.edit();
        mouthEditor.putBoolean("FirstTimeNoise", firstTimeNoise);
        mouthEditor.putInt("NoiseLevel", noiseLevel);
        // commit writes synchronously, so the reload right after reads back the values just
        // stored.
        mouthEditor.commit();
        loadPreferences();
    }


    /**
     * interstitialAd is created only in the free version, so this must be called only when
     * isFreeVersion is true.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mouthchoice);

        Intent intent = getIntent();
        final String appPackage = getPackageName();
        isFreeVersion = intent.getBooleanExtra(appPackage + ".isFreeVersion", false);

        SharedPreferences prefs = getSharedPreferences("MyPrefMouth", MODE_PRIVATE);
        hasSavedMouths = prefs.getBoolean("HasSavedMouths", false);


        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver(this);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay matched.
        registerReceiver(screenReceiver, filter);

        calibrateNoise();

        loadPreferences();


        // On first run only, the usage dialog is shown and false is saved at once so it does not
        // appear again.
        if (firstTimeNoise == true) {
            showUsageDialog();
            firstTimeNoise = false;
            savePreferences();
        }
        movingModeButton = (Button) findViewById(R.id.btn_mouth0a);
        movingModeButton.setSoundEffectsEnabled(false);
        movingModeButton.setOnClickListener(new CalibrateClickListener(this));


        speakingModeButton = (Button) findViewById(R.id.btn_mouth0b);
        speakingModeButton.setSoundEffectsEnabled(false);

        // On a new instance mouthMode still holds its initial 0 here, so the moving-mode label is
        // chosen.
        if (mouthMode == 0) {
            speakingModeButton.setText(R.string.mouthModeMoving);
        } else if (mouthMode == 1) {
            speakingModeButton.setText(R.string.mouthModeSpeaking);
        }
        speakingModeButton.setOnClickListener(new SpeakingModeClickListener(this));


        mouthButton1 = (ImageButton) findViewById(R.id.btn_mouth1);
        mouthButton1.setOnClickListener(new MouthButton1ClickListener(this));

        mouthButton2 = (ImageButton) findViewById(R.id.btn_mouth2);
        mouthButton2.setOnClickListener(new MouthButton2ClickListener(this));

        mouthButton3 = (ImageButton) findViewById(R.id.btn_mouth3);
        mouthButton3.setOnClickListener(new MouthButton3ClickListener(this));

        mouthButton4 = (ImageButton) findViewById(R.id.btn_mouth4);
        mouthButton4.setOnClickListener(new MouthButton4ClickListener(this));

        mouthButton5 = (ImageButton) findViewById(R.id.btn_mouth5);
        mouthButton5.setOnClickListener(new MouthButton5ClickListener(this));

        mouthButton6 = (ImageButton) findViewById(R.id.btn_mouth6);
        mouthButton6.setOnClickListener(new MouthButton6ClickListener(this));

        mouthButton7 = (ImageButton) findViewById(R.id.btn_mouth7);
        mouthButton7.setOnClickListener(new MouthButton7ClickListener(this));

        // Banner and interstitial are created only here, so both stay null in the paid version.
        if (isFreeVersion) {
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId(getResources().getString(R.string.id_adMob_banner3));
            bannerAd.setAdListener(new MouthBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);

            // Create the interstitial.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.id_adMob_interstitial4));

            MouthAdCloseFinishListener interstitialAdListener = new MouthAdCloseFinishListener(this);
            interstitialAd.setAdListener(interstitialAdListener);
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // The recorder is stopped before its thread is interrupted, matching the order used in
        // startRecording.
        stopRecording();
        interruptRecorderThread();

        unregisterReceiver(screenReceiver);

        if (isFreeVersion) {
            // show a full screen add when the activity is closed
            showInterstitial();
        }
    }

    @Override
    public void onPause() {

        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Preferences are saved on every pause, but recording stops only when another app's
        // activity is on top, so a pause caused by a dialog or an activity of this app leaves the
        // recorder running.
        savePreferences();
        if (isOtherAppOnTop(this) == true) {
            stopRecording();
            interruptRecorderThread();
        }

        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        resumeCount++;

        // Since resumeCount starts at 0 and includes the first resume after onCreate, the dialog
        // appears only on the fourth resume of this instance and only when no mouths were saved.
        if (resumeCount == 4 && hasSavedMouths == false) {
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(this);
            mAlertBuilder.setTitle(R.string.mouths_app);
            mAlertBuilder.setMessage(R.string.about_message_soundboard);
            mAlertBuilder.setIcon(R.drawable.mobile_mouth);

            if (dialogMode == 0) {
                mAlertBuilder.setPositiveButton(android.R.string.ok, new DialogOkListener(this));
                mAlertBuilder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));
            }
            mAlertBuilder.show();
        }


        // Preferences are reread on every resume, picking up values written while this activity
        // was in the background.
        loadPreferences();

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
