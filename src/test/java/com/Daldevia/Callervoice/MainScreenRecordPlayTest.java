package com.Daldevia.Callervoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Main screen: record made input, stop, render through the chosen effect and theme into .output.wav,
 * play. The microphone serves BLOCKS blocks (440 Hz tone or full-scale square), then holds the next
 * read until the recorder stops and ends it with tail (an error, or the bytes of a read cut short):
 * each take is BLOCKS blocks long, and the cut read's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRecordPlayTest {

	/**
	 * Full reads per take; the read after them is held, then cut.
	 */
	static final int BLOCKS = 4;
	/**
	 * Counted down when the microphone reaches the held read, after BLOCKS full blocks.
	 */
	static volatile CountDownLatch held;
	static volatile Mic mic;
	static volatile boolean square;
	/**
	 * What the held read returns: a negative error code adds no bytes, a positive count adds that
	 * many.
	 */
	static volatile int tail;

	final List<MediaPlayer> players = new ArrayList<>();
	ActivityController<VoiceChangerMain> controller;
	VoiceChangerMain main;

	/**
	 * One per AudioRecord; n runs on across reads, so the tone has no jump between blocks.
	 */
	static final class Mic implements ShadowAudioRecord.AudioRecordSource {
		AudioRecord record;
		int reads, n;

		@Override
		public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
			// The read after BLOCKS full ones is cut: it waits up to 20000 × 1 ms = 20 s for the
			// recorder to stop.
			boolean cut = reads++ == BLOCKS;
			if (cut) {
				held.countDown();
				for (int i = 0; i < 20000 && record.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED; i++)
					LockSupport.parkNanos(1000000);
			}
			// Writes 16-bit samples low byte first, filling the buffer even on the cut read.
			for (int i = 0; i < size / 2; i++, n++) {
				// Square: full scale, 40 samples high then 40 low, an 80-sample period. Sine:
				// amplitude 12000 at 440 Hz, about 100 samples a cycle at 44100 Hz.
				short s = square ? ((n / 40) % 2 == 0 ? Short.MAX_VALUE : Short.MIN_VALUE)
						: (short) (12000 * Math.sin(2 * Math.PI * 440 * n / record.getSampleRate()));
				b[off + 2 * i] = (byte) s;
				b[off + 2 * i + 1] = (byte) (s >> 8);
			}
			return cut ? tail : size;
		}
	}

	@Before
	public void setUp() {
		// These statics outlive an activity, so each test starts again from a first run with a
		// 59-second limit.
		VoiceChangerMain.firstRecord = true;
		VoiceChangerMain.hasSaved = false;
		VoiceChangerMain.hasSavedGplus = false;
		VoiceChangerMain.pendingUpdate = false;
		VoiceChangerMain.maxRecordSeconds = 59;
		square = false;
		tail = AudioRecord.ERROR_DEAD_OBJECT;
		mic = new Mic();
		// Called with the recorder of each read; a new recorder gets a fresh Mic, so reads and n
		// restart at 0.
		ShadowAudioRecord.setSourceProvider(r -> {
			if (mic.record != r) // a new recording
				(mic = new Mic()).record = r;
			return mic;
		});
		// Every clip lasts 400 ms and prepares at once; the second of idling in finishPlaying runs
		// past its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** First launch, with the denoiser and limiter switched off in the settings. */
	private void launch() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enable_denoiser", false).putBoolean("enable_limiter", false).commit();
		main = (controller = Robolectric.buildActivity(VoiceChangerMain.class).setup()).get();
	}

	/** Runs press, which starts a recording; returns once the microphone served BLOCKS blocks. */
	private Thread recordBy(Runnable press) throws Exception {
		held = new CountDownLatch(1);
		press.run();
		// recorderReady is false as soon as the press runs, so the take is under way.
		assertFalse(main.recorderReady);
		Thread recorder = ReflectionHelpers.getField(main, "recordingThread");
		// Waits at most 20 s for the microphone to reach the held read.
		assertTrue(held.await(20, TimeUnit.SECONDS));
		for (int i = 0; i < 2 * BLOCKS; i++) // clock ticks and VU levels
			shadowOf(Looper.getMainLooper()).runOneTask();
		return recorder;
	}

	private void stop(Thread recorder) throws Exception {
		main.stopButton.performClick();
		recorder.join(20000);
		assertTrue(main.recorderReady && !recorder.isAlive());
	}

	/** Waits for the processing dialog to close, then checks that playback runs. */
	private void awaitPlaying() throws Exception {
		Dialog processing = ShadowDialog.getLatestDialog();
		// Up to 4000 × 5 ms = 20 s for rendering, idling the main looper so its results are
		// posted.
		for (int i = 0; i < 4000 && processing.isShowing(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(processing.isShowing());
		assertTrue(main.playPending && shadowOf(players.get(players.size() - 1)).isReallyPlaying());
	}

	private void finishPlaying() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!main.playPending && main.recordButton.isEnabled());
	}

	private void choose(View button, int item) {
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static ByteBuffer read(File f) throws Exception {
		return ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static short[] samples(File f, int offset) throws Exception {
		// Offset 44 skips a WAV header; each 16-bit sample is two bytes.
		short[] s = new short[(int) (f.length() - offset) / 2];
		((ByteBuffer) read(f).position(offset)).asShortBuffer().get(s);
		return s;
	}

	private List<AlertDialog> shown(int message) {
		List<AlertDialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && main.getText(message).equals(shadowOf((AlertDialog) d).getMessage()))
				found.add((AlertDialog) d);
		return found;
	}

	@Test
	public void recordsMadeInputAndPlaysItBackThroughTheChosenEffect() throws Exception {
		launch();
		assertEquals(1, shown(R.string.how_use_voicechanger).size());

		// choosing Slow Motion with no recording previews by playing, which records instead
		tail = 1000; // the read that stop cuts short
		Thread recorder = recordBy(() -> choose(main.effectButton, 16));
		assertEquals("Slow Motion", main.effectButton.getText().toString());
		assertTrue(!main.param1SeekBar.isEnabled() && main.promptDialog.isShowing());
		assertTrue(main.tvRepeat.getText().toString().matches("0:00:\\d{3}"));
		// The 12000-amplitude sine gives this VU image.
		assertEquals(R.drawable.vumeter_6, shadowOf(main.vuMeter.getDrawable()).getCreatedFromResId());
		stop(recorder);
		assertFalse(main.promptDialog.isShowing());
		awaitPlaying();

		// streamed, one and a half times as long
		File raw = new File(main.voiceDir, ".record_temp.raw"), wav = new File(main.voiceDir, ".output.wav");
		int block = VoiceChangerMain.shortBufferSize;
		// BLOCKS full blocks of 16-bit samples, plus the 1000 bytes the cut read kept.
		assertEquals(BLOCKS * block * 2 + 1000, raw.length());
		// Offset 24 of the 44-byte WAV header holds the sample rate, offset 40 the data size in
		// bytes.
		assertEquals(44100, read(wav).getInt(24));
		// Each streamed block comes out half again as long; the cut read's 1000 bytes add nothing
		// to it.
		assertEquals(BLOCKS * (3 * block / 2) * 2, read(wav).getInt(40));
		assertEquals(DataSource.toDataSource(wav.getPath()), shadowOf(players.get(0)).getDataSource());
		finishPlaying();

		// Backward renders the whole file: the recording reversed
		choose(main.effectButton, 2);
		awaitPlaying();
		short[] in = samples(raw, 0), out = samples(wav, 44);
		// Rendering the whole file keeps every sample, the cut read's too.
		assertEquals(in.length, out.length);
		for (int i = 0; i < in.length; i++)
			assertEquals(in[i], out[in.length - 1 - i]);
		finishPlaying();

		// a theme: name on the button, volume on the slider, previewed and mixed in
		choose(main.themeButton, 1);
		assertEquals(main.getString(R.string.thChurch), main.themeButton.getText().toString());
		// Item 1 is the church theme; its volume slider turns on at 20.
		assertTrue(main.param2SeekBar.isEnabled() && main.param2SeekBar.getProgress() == 20);
		awaitPlaying();
		// A mean sample difference over 100 shows the theme was mixed in.
		assertTrue(difference(samples(wav, 44), out) > 100);
		finishPlaying();
	}

	@Test
	public void rendersAgainOnlyWhenTheRecordingOrASettingChanges() throws Exception {
		launch();
		stop(recordBy(() -> choose(main.effectButton, 5))); // Echo, streamed
		awaitPlaying();
		finishPlaying();
		File wav = new File(main.voiceDir, ".output.wav");
		// An old stamp on the output: it stays only if the file is not written again.
		wav.setLastModified(1000);

		// unchanged: the file is played again; play toggles to stop
		main.playButton.performClick();
		awaitPlaying();
		assertEquals(1000, wav.lastModified());
		main.playButton.performClick();
		assertFalse(main.playPending || shadowOf(players.get(players.size() - 1)).isReallyPlaying());

		// a second recording in a row, through btn_rec, renders anew; its failed last read wrote nothing
		stop(recordBy(() -> main.recordButton.performClick()));
		// tail is the error code from setUp here, so the cut read adds no bytes.
		assertEquals(BLOCKS * VoiceChangerMain.shortBufferSize * 2, new File(main.voiceDir, ".record_temp.raw").length());
		awaitPlaying();
		assertNotEquals(1000, wav.lastModified());
		finishPlaying();
		wav.setLastModified(1000);

		// a new slider value renders anew, at the recording's rate whatever parrot mode left
		main.param1SeekBar.setProgress(50);
		// A rate left behind by parrot mode; the header must still carry the recording's 44100.
		VoiceChangerMain.sampleRate = 16000;
		main.playButton.performClick();
		awaitPlaying();
		assertNotEquals(1000, wav.lastModified());
		assertEquals(44100, read(wav).getInt(24));
		finishPlaying();
		// Back to 20, so the next render is caused by the theme alone.
		main.param1SeekBar.setProgress(20);
		wav.setLastModified(1000);

		// so does a theme
		choose(main.themeButton, 1);
		awaitPlaying();
		assertNotEquals(1000, wav.lastModified());
		finishPlaying();
	}

	/** The screen turning off during a recording ends it, its clock and its dialog. */
	@Test
	public void screenOffEndsTheRecordingWithItsClock() throws Exception {
		launch();
		Thread recorder = recordBy(() -> main.recordButton.performClick());
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Up to 10 main-looper tasks for the screen-off handling to close the dialog.
		for (int i = 0; i < 10 && main.promptDialog.isShowing(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		recorder.join(20000);
		assertTrue(main.recorderReady && !recorder.isAlive() && !main.promptDialog.isShowing());
		assertFalse(main.uiHandler.hasCallbacks(main.elapsedUpdater));
	}

	/** Home during a recording, with no other app's task in sight: the screen's stop ends the take. */
	@Test
	public void aScreenStoppedDuringARecordingEndsItsLoop() throws Exception {
		launch();
		Thread recorder = recordBy(() -> main.recordButton.performClick());
		// No task is set on the activity manager, so no other app is on top.
		controller.pause().stop();
		recorder.join(5000);
		assertFalse(recorder.isAlive());
		// tail is an error here, so the take holds just the full blocks.
		assertEquals(BLOCKS * VoiceChangerMain.shortBufferSize * 2, new File(main.voiceDir, ".record_temp.raw").length());
	}

	@Test
	public void freeVersionStopsRecordingAtTheTimeLimit() throws Exception {
		launch();
		// Set after launch, so this take is cut after one second of clock.
		VoiceChangerMain.maxRecordSeconds = 1;
		square = true;
		Thread recorder = recordBy(() -> main.recordButton.performClick());
		// a full-scale input shows the top VU image
		assertEquals(R.drawable.vumeter_14, shadowOf(main.vuMeter.getDrawable()).getCreatedFromResId());
		// Advances the clock to the limit; the main looper then ends the take.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		for (int i = 0; i < 50 && !main.recorderReady; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		recorder.join(20000);
		assertTrue(main.recorderReady && !recorder.isAlive() && !main.promptDialog.isShowing());
		assertEquals(1, shown(R.string.recTimeout_message).size());
		// the clock stopped with the recording: nothing more is posted
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void asksForARatingOnTheThirdPlayAndShowsGooglePlusOnTheSeventhOnce() throws Exception {
		launch();
		stop(recordBy(() -> choose(main.effectButton, 5)));
		// Two launches of seven plays each. The rating dialog first shows on the third play of the
		// first launch and never again. The gplus layout shows only on the seventh play of the
		// first launch.
		for (int launch = 0; launch < 2; launch++) {
			for (int play = 1; play <= 7; play++) {
				// The first play of the first launch follows the recording by itself.
				if (play > 1 || launch > 0)
					main.playButton.performClick();
				awaitPlaying();
				finishPlaying();
				assertEquals(launch == 0 && play < 3 ? 0 : 1, shown(R.string.rating_message).size());
				assertEquals(launch == 0 && play == 7, main.findViewById(R.id.linearLayout_gplus).isShown());
			}
			if (launch == 0) {
				main.backGplusButton.performClick();
				assertTrue(main.findViewById(R.id.scroll_view).isShown());
				// The rating dialog's positive button opens a page for this package.
				shown(R.string.rating_message).get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith(main.getPackageName()));
			}
			// the next launch reads both flags back from the preferences, and shows no how-to
			VoiceChangerMain.hasSaved = false;
			VoiceChangerMain.hasSavedGplus = false;
			main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		}
		assertEquals(1, shown(R.string.how_use_voicechanger).size());
	}

	@Test
	public void denoiserLimiterAndRateFollowTheSettings() throws Exception {
		launch();
		square = true;
		stop(recordBy(() -> choose(main.effectButton, 2))); // Backward, whole file
		awaitPlaying();
		finishPlaying();
		File wav = new File(main.voiceDir, ".output.wav");
		short[] plain = samples(wav, 44);
		// Denoiser alone, then limiter alone.
		for (boolean[] setting : new boolean[][] { { true, false }, { false, true } }) {
			wav.setLastModified(1000);
			for (int visit = 0; visit < 2; visit++) { // a second visit, changing nothing, keeps the change
				main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pref));
				PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("enable_denoiser", setting[0])
						.putBoolean("enable_limiter", setting[1]).commit();
				// Returning from the settings screen makes the main screen read the preferences
				// again.
				shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
			}
			assertTrue(setting[0] == VoiceChangerMain.denoiserEnabled && setting[1] == VoiceChangerMain.limiterEnabled);
			main.playButton.performClick();
			awaitPlaying();
			assertNotEquals(1000, wav.lastModified());
			short[] out = samples(wav, 44), silence = new short[out.length];
			if (setting[1]) // the limiter holds the full-scale input down
				assertTrue(difference(out, silence) < 0.7 * difference(plain, silence));
			else // the denoiser passes this input through
				assertArrayEquals(plain, out);
			finishPlaying();
		}
		// a rate chosen in the settings is the next recording's and its render's
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pref));
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("sample_rates", "22050").commit();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		stop(recordBy(() -> main.recordButton.performClick()));
		awaitPlaying();
		assertEquals(22050, read(wav).getInt(24));
		finishPlaying();
	}

	/** Slow Motion makes each block half again as long: the theme and the limiter cover the whole chunk. */
	@Test
	public void themeAndLimiterCoverEachWholeChunkOfALengthenedEffect() throws Exception {
		launch();
		square = true;
		stop(recordBy(() -> choose(main.effectButton, 16)));
		awaitPlaying();
		finishPlaying();
		File wav = new File(main.voiceDir, ".output.wav");
		short[] plain = samples(wav, 44);
		choose(main.themeButton, 1);
		awaitPlaying();
		finishPlaying();
		short[] themed = samples(wav, 44);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pref));
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("enable_limiter", true).commit();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		main.playButton.performClick();
		awaitPlaying();
		short[] limited = samples(wav, 44);
		int block = VoiceChangerMain.shortBufferSize, chunk = 3 * block / 2;
		short[] silence = new short[chunk - block];
		for (int c = 0; c < BLOCKS; c++) { // each chunk's last third, past one block's length
			// With a block of 1000 samples a chunk is 1500, and chunk 0 is checked from 1000 to
			// 1500.
			int from = c * chunk + block, to = (c + 1) * chunk;
			short[] theme = Arrays.copyOfRange(themed, from, to);
			// The theme must change this stretch, so it covers the lengthened part.
			assertTrue(difference(theme, Arrays.copyOfRange(plain, from, to)) > 1000);
			// The limiter must hold the mean level below 70% of the themed one.
			assertTrue(difference(Arrays.copyOfRange(limited, from, to), silence) < 0.7 * difference(theme, silence));
		}
	}

	/**
	 * Mean absolute difference per sample; b must be at least as long as a.
	 */
	private static double difference(short[] a, short[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++)
			sum += Math.abs(a[i] - b[i]);
		return sum / a.length;
	}

	@Test
	public void themesMixAtEachOfferedSampleRate() throws Exception {
		// 48000 bytes are 24000 16-bit samples at 16 kHz; at half rate that is 12000 samples.
		int stored = 48000 / 4; // th_church: 48000 data bytes at 16 kHz, kept at half rate
		int[] rates = { 44100, 16000, 22050, 32000, 8000, 11025 };
		// Length multiplier of the stored clip at each rate: at 44100 Hz the loop period is 12000
		// × 5 = 60000 samples.
		float[] factors = { 5, 2, 3, 4, 1, 1.5f };
		for (int r = 0; r < rates.length; r++) {
			AudioResampler theme = new AudioResampler(R.string.thChurch, R.raw.th_church, 8000);
			theme.initialize(RuntimeEnvironment.getApplication(), rates[r]);
			// whole file: the clip, at its length at this rate, loops
			int period = (int) (stored * factors[r]);
			// Two periods plus 100 samples, so every sample of the first period has a twin one
			// period on.
			float[] mix = new float[2 * period + 100];
			theme.mixInto(mix, mix, mix.length, rates[r], 0.5f);
			assertAudible(mix, 0);
			for (int i = 0; i < mix.length - period; i++)
				assertEquals(mix[i], mix[i + period], 0f);
			// streamed: recorder-sized blocks, past the clip's end
			int block = rates[r] / 4;
			for (int b = 0; b < 3 * period / block + 2; b++) {
				float[] voice = new float[block], out = new float[block];
				java.util.Arrays.fill(voice, 1000f);
				theme.resampleChunk(voice, out, block, rates[r], 0.5f);
				// A constant voice of 1000, so the theme shows as distance from it.
				assertAudible(out, 1000f);
			}
		}
		// a rate not offered mixes the stored clip as it is
		AudioResampler theme = new AudioResampler(R.string.thChurch, R.raw.th_church, 8000);
		// 48000 Hz is not among the offered rates, so the loop period is the stored 12000 samples.
		theme.initialize(RuntimeEnvironment.getApplication(), 48000);
		float[] mix = new float[stored + 100];
		theme.mixInto(mix, mix, mix.length, 48000, 0.5f);
		assertAudible(mix, 0);
		for (int i = 0; i < 100; i++)
			assertEquals(mix[i], mix[i + stored], 0f);
	}

	/**
	 * Every sample must be finite, and the peak distance from the voice level must be above 1000.
	 */
	private static void assertAudible(float[] out, float voice) {
		float peak = 0;
		for (float v : out) {
			assertTrue(Float.isFinite(v));
			peak = Math.max(peak, Math.abs(v - voice));
		}
		assertTrue(peak > 1000);
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void aMicrophoneThatCannotOpenSaysSo() {
		launch();
		main.playButton.performClick(); // no recording yet: play records
		assertEquals(main.getString(R.string.recorderBusy), ShadowToast.getTextOfLatestToast());
		// promptDialog is null: no recording dialog was ever made.
		assertTrue(main.recorderReady && main.playButton.isEnabled() && main.promptDialog == null);
	}

	@Test
	@Config(shadows = RefusingMicrophone.class)
	public void aRecorderThatDoesNotStartSaysSoAndLeavesNothingToStop() {
		launch();
		main.recordButton.performClick();
		// startRecording throwing leads to this message.
		assertEquals(main.getString(R.string.sampleRateNotAvailable), ShadowToast.getTextOfLatestToast());
		// another app comes on top: the screen pauses, and stops, with no recording to end
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		// The running tasks now show another app's activity on top.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(other));
		controller.pause().stop();
		assertTrue(main.recorderReady && main.recordButton.isEnabled() && main.promptDialog == null);
	}

	/** The recorder is made but refuses to start. */
	@Implements(AudioRecord.class)
	public static class RefusingMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			return rate / 2;
		}

		@Implementation
		protected void startRecording() {
			// The recorder exists but starting it throws.
			throw new IllegalStateException();
		}
	}

	/** Native set-up fails, as when another app holds the microphone. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			return rate / 2;
		}

		@Implementation
		protected int native_setup(Object record, Object attributes, int[] rate, int mask, int index, int format,
				int size, int[] session, Parcel source, long nativeRecord, int history, int flags) {
			// Set-up fails, so the recorder is left uninitialized.
			return AudioRecord.ERROR;
		}
	}
}
