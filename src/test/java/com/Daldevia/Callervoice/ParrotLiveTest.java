package com.Daldevia.Callervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParrotLiveTest {
	/**
	 * ROBOT1 and BACKWARD are positions in the effect button's list, since choose clicks that
	 * item. LOUD is a 16-bit sample value well inside the short range.
	 */
	static final int ROBOT1 = 13, BACKWARD = 2, LOUD = 8000; // Robot1 is real time, Backward is not

	/** The microphone: block n (from 1) is loud for loudFrom <= n < loudTo, silent otherwise; each read waits for a permit. */
	static class Mic implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * permits lets one block through per permit. arrived counts reads that have started, which
		 * tells a test where the loop is parked.
		 */
		final Semaphore permits = new Semaphore(0), arrived = new Semaphore(0);
		/**
		 * reads numbers the blocks from 1. Only the loop thread changes it.
		 */
		int loudFrom, loudTo, reads;

		Mic(int loudFrom, int loudTo) {
			this.loudFrom = loudFrom;
			this.loudTo = loudTo;
		}

		@Override
		public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
			// Released before the wait, so a waiting test learns the loop has come back for
			// another block, not that it has one.
			arrived.release();
			permits.acquireUninterruptibly();
			reads++;
			// Mic(4, 8) makes blocks 4, 5, 6 and 7 loud. Mic(0, 0) is always silent and Mic(1,
			// Integer.MAX_VALUE) is always loud.
			short v = (short) (reads >= loudFrom && reads < loudTo ? LOUD : 0);
			// Writes little-endian 16-bit PCM. The i + 1 bound leaves an odd trailing byte alone,
			// and returning size makes every read a full block.
			for (int i = offset; i + 1 < offset + size; i += 2) {
				b[i] = (byte) v;
				b[i + 1] = (byte) (v >> 8);
			}
			return size;
		}

		/** lets n more blocks through and waits until the loop asks for the next one */
		void step(int n) throws InterruptedException {
			// Each released block ends at the next read, so n permits bring n arrivals. Afterwards
			// the loop is parked before block n + 1.
			permits.release(n);
			// The timeout fails the test instead of hanging it when the loop never asks again.
			assertTrue("loop stalled", arrived.tryAcquire(n, 10, TimeUnit.SECONDS));
		}
	}

	ActivityController<VoiceChangerMain> controller;
	VoiceChangerMain main;
	Mic mic;
	/**
	 * Synchronized because the listener runs on the thread that writes the track, not on the test
	 * thread.
	 */
	final List<short[]> out = Collections.synchronizedList(new ArrayList<short[]>());
	/**
	 * Decodes little-endian samples. The low byte is masked so its sign does not spread, and the
	 * high byte keeps the sign.
	 */
	final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
		short[] s = new short[bytes.length / 2];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
		// Only the main screen's current track is recorded. Writes from any other track are
		// ignored.
		if (track == main.audioTrack)
			out.add(s);
	};

	@Before
	public void setUp() {
		// Registered before the screen is built so no write is missed. It is static, so tearDown
		// removes it before another test's screen exists.
		ShadowAudioTrack.addAudioDataListener(speaker);
		controller = Robolectric.buildActivity(VoiceChangerMain.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(speaker);
		// These switches and flags are static and outlive the activity, so each test resets them
		// for the next.
		ShadowAudioTrack.enableIllegalStateOnPlay(false);
		VoiceChangerMain.isFreeVersion = true;
		VoiceChangerMain.parrotActive = VoiceChangerMain.realTimeActive = VoiceChangerMain.realTimeAllowed = false;
		if (mic != null)
			mic.permits.release(1 << 20); // a loop left by a failed test ends
		// Later tests get the shadow's default microphone again.
		ShadowAudioRecord.clearSource();
	}

	/** the effect and slider set earlier (picking from the list with nothing recorded starts a recording) */
	void use(int effect) {
		// Setting the index directly skips the list, which would start a recording.
		main.effectIndex = effect;
		main.param1SeekBar.setProgress(50);
	}

	/** picks an effect from the effect button's list */
	void choose(int effect) {
		main.effectButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(effect);
		// Runs what the item click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** presses a mode button with the microphone giving mic and waits until its loop reads the first block */
	Thread start(View button, Mic mic) throws InterruptedException {
		this.mic = mic;
		// only the app's own recorder hears it (another screen's loop may still be reading)
		ShadowAudioRecord.setSourceProvider(record -> record == main.audioRecord ? mic : new ShadowAudioRecord.AudioRecordSource() {});
		// The click is expected to create workerThread before it returns.
		button.performClick();
		Thread worker = main.workerThread;
		// The first read has been reached. No block has been let through yet.
		assertTrue("loop not started", mic.arrived.tryAcquire(10, TimeUnit.SECONDS));
		return worker;
	}

	/** after the app's own off path: lets the loop run free and waits for it to end */
	void ends(Thread worker) throws InterruptedException {
		// Enough permits that the loop can read as many blocks as it needs to notice it is off.
		mic.permits.release(1 << 20);
		worker.join(10000);
		assertFalse("loop still running", worker.isAlive());
	}

	int background(View v) {
		// Compares which drawable resource the background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static boolean silent(short[] block) {
		for (short s : block)
			if (s != 0)
				return false;
		return true;
	}

	static int peak(short[] block, int from, int to) {
		int max = 0;
		for (int i = from; i < to; i++)
			max = Math.max(max, Math.abs(block[i]));
		return max;
	}

	@Test
	public void parrotReplaysSpeechAfterSilenceThroughTheEffect() throws InterruptedException {
		use(ROBOT1);
		// blocks 1-3 silent, 4-7 a loud burst (over half a second), then silence
		Thread worker = start(main.parrotButton, new Mic(4, 8));
		assertFalse(main.recordButton.isEnabled() || main.playButton.isEnabled() || main.realTimeButton.isEnabled()
				|| main.themeButton.isEnabled());
		// Blocks 1 to 7 pass, covering the silence and the whole burst. The loop now waits on
		// block 8.
		mic.step(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.btn_custom_pressed, background(main.recordButton)); // speech heard
		mic.step(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.btn_custom_pressed, background(main.playButton)); // silence: replay
		mic.step(8);
		main.parrotButton.performClick();
		ends(worker);

		// One block is written per block read: 7 + 1 + 8 = 16.
		assertTrue(out.size() >= 16);
		// Output blocks 0-6 match the 7 blocks heard while listening. Blocks 7-10 replay the 4
		// loud ones.
		for (int n = 0; n < 7; n++)
			assertTrue("silent while listening, block " + n, silent(out.get(n)));
		for (int n = 7; n < 11; n++) {
			short[] block = out.get(n);
			assertTrue("burst replayed, block " + n, peak(block, 0, block.length) > LOUD / 2);
			int below = 0;
			for (short s : block)
				below += s < 0 ? 1 : 0;
			// The input burst is all positive, so over a quarter negative samples shows Robot1
			// changed it instead of copying it.
			assertTrue("changed by Robot1", below > block.length / 4);
		}
		short[] last = out.get(10);
		// The last eighth of the final replayed block must be under a quarter of its first eighth.
		assertTrue("fade at the loop point", peak(last, last.length * 7 / 8, last.length) < peak(last, 0, last.length / 8) / 4);
		for (int n = 11; n < 16; n++)
			assertTrue("silent again, block " + n, silent(out.get(n)));
		assertNull(main.audioTrack);
		assertTrue(main.recordButton.isEnabled() && main.realTimeButton.isEnabled());
		// a later play renders the recording anew, at its own rate
		assertEquals(VoiceChangerMain.selectedSampleRate, VoiceChangerMain.sampleRate);
		assertEquals(999, main.lastEffectIndex);
	}

	@Test
	public void liveOutputsEachBlockThroughTheEffectBehindTheLock() throws InterruptedException {
		main.realTimeButton.performClick(); // free version: the lock dialog, nothing starts
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.realTimeFuction_title), shadowOf(lock).getTitle().toString());
		assertEquals(main.getString(R.string.notAvailableFunction), shadowOf(lock).getMessage().toString());
		assertFalse(VoiceChangerMain.realTimeActive);
		assertNull(main.workerThread);

		VoiceChangerMain.isFreeVersion = false; // reach behind the lock
		use(ROBOT1);
		// Every block is loud.
		Thread worker = start(main.realTimeButton, new Mic(1, Integer.MAX_VALUE));
		assertFalse(main.effectButton.isEnabled() || main.parrotButton.isEnabled());
		mic.step(4);
		main.realTimeButton.performClick();
		ends(worker);
		// off releases the speaker and the audio mode too
		assertNull(main.audioTrack);
		assertEquals(AudioManager.MODE_NORMAL, main.audioManager.getMode());
		assertFalse(main.audioManager.isSpeakerphoneOn());
		assertTrue(out.size() >= 4);
		for (short[] block : out.subList(0, 4)) {
			// loud positive input, on the speaker at 0.3 volume, modulated by Robot1's sine
			assertTrue(peak(block, 0, block.length) <= LOUD * 0.3f + 1);
			int below = 0, above = 0;
			for (short s : block) {
				below += s < 0 ? 1 : 0;
				above += s > 0 ? 1 : 0;
			}
			// Both signs above a quarter show a modulation, not only a sign flip.
			assertTrue("changed by Robot1", below > block.length / 4 && above > block.length / 4);
		}
		assertTrue(main.recordButton.isEnabled() && main.effectButton.isEnabled());
	}

	@Test
	public void aStopThatLandsBeforeTheLoopThreadRunsIsKept() throws InterruptedException {
		// a quick double tap: both modes are off again when their loop threads begin
		Thread late = new Thread(() -> {
			new AudioProcessingRunnable((ParrotClickListener) shadowOf(main.parrotButton).getOnClickListener(),
					new float[0]).run();
			new AudioLoopRunnable((RealTimeClickListener) shadowOf(main.realTimeButton).getOnClickListener()).run();
		});
		late.start();
		late.join(5000);
		assertFalse("loop kept running", late.isAlive() || VoiceChangerMain.parrotActive || VoiceChangerMain.realTimeAllowed);
	}

	@Test
	public void voiceProcessorGateListensThenReplaysThenIdles() {
		VoiceGate gate = new VoiceGate();
		gate.init(main, 16000);
		float[] quiet = new float[4096], loud = new float[4096], none = new float[4096];
		java.util.Arrays.fill(loud, LOUD);
		// Blocks of 4096 samples at 16000 Hz last 0.256 s each.
		gate.detect(quiet, none, 4096, 16000, 0);
		assertEquals(0, gate.getState()); // silence: idle
		// Three loud blocks are 12288 samples, about 0.77 s.
		for (int n = 0; n < 3; n++)
			gate.detect(loud, none, 4096, 16000, 0);
		assertEquals(1, gate.getState()); // speech longer than half a second
		assertFalse(gate.isGateOpen());
		gate.detect(quiet, none, 4096, 16000, 0);
		assertEquals(2, gate.getState()); // silence after speech: replay as many blocks as were heard
		assertTrue(gate.isGateOpen());
		// The held level counts the three loud blocks that will be replayed.
		assertEquals(3, gate.getHeldLevel(), 0);
		for (int n = 0; n < 3; n++)
			gate.detect(quiet, none, 4096, 16000, 0);
		assertEquals(0, gate.getState()); // back to idle
		assertFalse(gate.isGateOpen());
	}

	@Test
	public void onlyRealTimeEffectsRunAndAFailedStartResetsTheButton() throws InterruptedException {
		use(BACKWARD);
		main.parrotButton.performClick();
		assertEquals(main.getString(R.string.notRealTimeEffect), ShadowToast.getTextOfLatestToast());
		assertFalse(VoiceChangerMain.parrotActive);
		assertNull(main.workerThread);

		use(ROBOT1);
		// Mic(0, 0) keeps the loop quiet. This part only checks which effects are allowed.
		Thread worker = start(main.parrotButton, new Mic(0, 0));
		choose(BACKWARD); // refused while parrot runs
		assertEquals(main.getString(R.string.notRealTimeEffect), ShadowToast.getTextOfLatestToast());
		assertEquals(ROBOT1, main.effectIndex);
		main.parrotButton.performClick();
		ends(worker);

		VoiceChangerMain.isFreeVersion = false; // reach behind the live lock
		// The shadow throws IllegalStateException from play, so the live start has to fail.
		ShadowAudioTrack.enableIllegalStateOnPlay(true); // the device refuses the rate
		main.realTimeButton.performClick();
		assertEquals(main.getString(R.string.sampleRateNotAvailable), ShadowToast.getTextOfLatestToast());
		assertFalse(VoiceChangerMain.realTimeActive);
		// A failed start leaves the button in its normal look and the other controls usable.
		assertEquals(R.drawable.btn_custom_normal, background(main.realTimeButton));
		assertTrue(main.recordButton.isEnabled());
	}

	@Test
	public void leavingTheScreenSwitchesBothOff() throws InterruptedException {
		VoiceChangerMain.isFreeVersion = false; // reach behind the live lock
		Thread worker = start(main.realTimeButton, new Mic(0, 0));
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Delivers the broadcast to the screen's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(VoiceChangerMain.realTimeActive);
		ends(worker);

		worker = start(main.parrotButton, new Mic(0, 0));
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		// Puts another app's activity on top of the task list, so pausing counts as leaving.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		controller.pause();
		assertFalse(VoiceChangerMain.parrotActive);
		ends(worker);
		assertNull(main.audioTrack);

		controller.resume();
		// Removes the other app's task set up above.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<>());
		worker = start(main.parrotButton, new Mic(0, 0)); // own screen on top: onPause leaves it, onStop ends it
		controller.pause().stop();
		assertFalse(VoiceChangerMain.parrotActive);
		ends(worker);
	}
}
