package com.Daldevia.Callervoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;

import com.melvanix.dsp.WavCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MouthTest {

	/**
	 * Each Robolectric test gets a new instance, so speaker starts empty, but the app's audio
	 * threads are real threads that can outlive their test's screens.
	 */
	private static final int WAIT = 10; // seconds: bound of every wait on the app's threads

	/**
	 * Lets one audio thread of the app through one block at a time (entered counts the blocks begun),
	 * told by its recorder or track once armed: screens left open by earlier tests may still be reading.
	 */
	static class Gate {
		/**
		 * Each permit lets the held thread through exactly one block, and release(n) lets n blocks
		 * through unwatched.
		 */
		final Semaphore gate = new Semaphore(0);
		/**
		 * This is released as a block begins, before the wait on gate, so acquiring it means the
		 * thread has come back for its next block.
		 */
		final Semaphore entered = new Semaphore(0);
		final CountDownLatch armed = new CountDownLatch(1);
		/**
		 * Written by the test thread and read by the audio thread.
		 */
		volatile Object target;

		final void arm(Object target) {
			this.target = target;
			armed.countDown();
		}

		/** True for the thread under test; others are held back so that they cannot flood the looper. */
		final boolean ours(Object source) {
			try {
				// A block that arrives before arm is not taken for a stray one. After WAIT seconds
				// the wait gives up and the target may still be null.
				armed.await(WAIT, TimeUnit.SECONDS);
				// A stray thread is slowed to one block per WAIT seconds.
				if (source != target)
					Thread.sleep(TimeUnit.SECONDS.toMillis(WAIT));
			} catch (InterruptedException e) {
				// the app stops its audio thread by interrupting it
			}
			return source == target;
		}

		final void hold() {
			entered.release();
			try {
				// This times out rather than blocking forever, so a test that stops stepping never
				// hangs the thread beyond WAIT seconds.
				gate.tryAcquire(WAIT, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// the app stops its audio thread by interrupting it
			}
		}
	}

	/** Made microphone input, plugged in when made: blocks of alternating samples of the set level. */
	static final class Mic extends Gate implements ShadowAudioRecord.AudioRecordSourceProvider {
		volatile int level;

		Mic(int level) {
			this.level = level;
			ShadowAudioRecord.setSourceProvider(this);
		}

		@Override
		public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
					if (ours(record)) {
						// The samples are filled after hold, so a level set before step is the one
						// this block carries.
						hold();
						// These are 16-bit little-endian samples, with even ones at +level and odd
						// ones at -level. Level 700 gives bytes 0xBC 0x02, then 0x44 0xFD. An odd
						// n leaves the last byte as it was.
						for (int i = 0; i + 1 < n; i += 2) {
							int s = i % 4 == 0 ? level : -level;
							b[off + i] = (byte) s;
							b[off + i + 1] = (byte) (s >> 8);
						}
					}
					// Stray readers get the full count back, with the buffer untouched.
					return n;
				}
			};
		}
	}

	/** What the app writes to the AudioTrack. */
	static final class Speaker extends Gate implements ShadowAudioTrack.OnAudioDataWrittenListener {
		final List<byte[]> blocks = new CopyOnWriteArrayList<>();

		@Override
		public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			if (ours(track)) {
				// The block is recorded before hold, so the test can read it while the app is
				// still held after writing it.
				blocks.add(data);
				hold();
			}
		}
	}

	/** A microphone that another app holds: the recorder does not initialise. */
	@Implements(AudioRecord.class)
	public static class ShadowBusyAudioRecord {
		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			// A positive minimum lets the app's size query pass, so the failure comes from setup
			// alone.
			return 4096;
		}

		@Implementation
		protected int native_read_in_byte_array(byte[] b, int off, int n, boolean blocking) {
			// A new Gate is never armed, so this waits WAIT seconds for arm and then sleeps
			// another WAIT.
			new Gate().ours(this); // only recorders left reading by earlier tests come here
			return n;
		}

		@Implementation
		protected int native_setup(Object a, Object b, int[] c, int d, int e, int f, int g, int[] h, Parcel i, long j,
				int k, int l) {
			// A non-zero setup result leaves the AudioRecord uninitialised.
			return -1;
		}
	}

	private final Speaker speaker = new Speaker();
	private ActivityController<MouthChoiseAct> chooserController;

	@After
	public void tearDown() {
		// The provider and listener are static in the shadows, so left in place they would feed
		// the next test.
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	/** Lets the audio thread through one block and shows what it posted. */
	private static void step(Gate g) throws InterruptedException {
		// One block goes through, the test waits until the next begins, then it runs what the app
		// posted to the main thread.
		g.gate.release();
		assertTrue("audio thread stalled", g.entered.tryAcquire(WAIT, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** btn_mouth of the main screen opens the chooser, which calibrates in a room at this level. */
	private MouthChoiseAct openChooser(int roomLevel) throws InterruptedException {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		main.findViewById(R.id.btn_mouth).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MouthChoiseAct.class.getName(), intent.getComponent().getClassName());
		// The Mic is made before the chooser, so its provider is in place before the chooser's
		// recorder reads.
		Mic room = new Mic(roomLevel);
		chooserController = Robolectric.buildActivity(MouthChoiseAct.class, intent).setup();
		calibrate(chooserController.get(), room);
		return chooserController.get();
	}

	private static void idleAWhile() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep lets the app's background threads run between looper passes.
		Thread.sleep(1);
	}

	/** The room (if the recorder starts) is heard, and the dontspeak dialog closes. */
	private static void calibrate(MouthChoiseAct chooser, Mic room) throws InterruptedException {
		ProgressDialog dontspeak = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				dontspeak = (ProgressDialog) d;
		assertEquals(chooser.getString(R.string.dontspeak), shadowOf(dontspeak).getMessage().toString());
		// One deadline bounds both waits below together.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT);
		// The recorder is made on another thread, so arming waits until its field is set. A null
		// room means a recorder that never starts, so there is nothing to wait for.
		while (room != null && chooser.audioRecord == null && System.nanoTime() < end)
			idleAWhile();
		if (room != null) {
			room.arm(chooser.audioRecord);
			// This gives enough permits for the whole calibration, which is not stepped block by
			// block.
			room.gate.release(1000);
		}
		while (dontspeak.isShowing() && System.nanoTime() < end)
			idleAWhile();
		assertFalse("calibration never ended", dontspeak.isShowing());
	}

	private static int storedNoiseLevel(Context c) {
		return c.getSharedPreferences("MyPrefMouth", Context.MODE_PRIVATE).getInt("NoiseLevel", -1);
	}

	private static int usageDialogs(Context c) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (c.getString(R.string.how_use_mouthing).equals(String.valueOf(shadowOf(d).getTitle())))
				n++;
		return n;
	}

	/** The mouth button opens MouthAct with the chooser's intent; its audio thread has begun. */
	private static ActivityController<MouthAct> openMouth(MouthChoiseAct chooser, int button, Gate first,
			String device) throws InterruptedException {
		chooser.findViewById(button).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MouthAct.class.getName(), intent.getComponent().getClassName());
		ActivityController<MouthAct> mouth = Robolectric.buildActivity(MouthAct.class, intent).setup();
		first.arm(ReflectionHelpers.getField(mouth.get(), device));
		// The thread is now held in its first block.
		assertTrue("audio thread not started", first.entered.tryAcquire(WAIT, TimeUnit.SECONDS));
		return mouth;
	}

	private static int shownFrame(MouthAct mouth) {
		return shadowOf(mouth.findViewById(R.id.fx_imageView).getBackground()).getCreatedFromResId();
	}

	private static void assertOpen(TypedArray frames, int shown) {
		assertTrue("mouth not open", Arrays.asList(frames.getResourceId(1, 0), frames.getResourceId(2, 0),
				frames.getResourceId(3, 0)).contains(shown));
	}

	@Test
	public void chooserCalibratesAndOpensTheChosenMouthInTheChosenMode() throws Exception {
		MouthChoiseAct chooser = openChooser(100);
		assertEquals(100, storedNoiseLevel(chooser));
		assertEquals(1, usageDialogs(chooser));
		Button mode = chooser.findViewById(R.id.btn_mouth0b);
		mode.performClick();
		assertEquals(chooser.getString(R.string.mouthModeSpeaking), mode.getText().toString());
		chooser.findViewById(R.id.btn_mouth3).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		String pack = chooser.getPackageName();
		assertEquals(MouthAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(pack + ".isMouthType", -1));
		assertEquals(100, intent.getIntExtra(pack + ".noiseValue", -1));
		assertEquals(1, intent.getIntExtra(pack + ".mode", -1));
		assertTrue(intent.getBooleanExtra(pack + ".isFreeVersion", false));
		mode.performClick();
		assertEquals(chooser.getString(R.string.mouthModeMoving), mode.getText().toString());
	}

	@Test
	public void eachMouthOpensAtSevenTimesTheNoiseLevelAndATapClosesIt() throws Exception {
		MouthChoiseAct chooser = openChooser(100);
		int[] buttons = { R.id.btn_mouth1, R.id.btn_mouth2, R.id.btn_mouth3, R.id.btn_mouth4, R.id.btn_mouth5,
				R.id.btn_mouth6 };
		int[] mouths = { R.array.mouth_blue, R.array.mouth_green, R.array.mouth_orange, R.array.mouth_yellow,
				R.array.mouth_ciano, R.array.mouth_violet };
		for (int m = 0; m < 6; m++) {
			Mic mic = new Mic(0);
			ActivityController<MouthAct> mouth = openMouth(chooser, buttons[m], mic, "audioRecord");
			Thread worker = ReflectionHelpers.getField(mouth.get(), "workerThread");
			TypedArray frames = chooser.getResources().obtainTypedArray(mouths[m]);
			// The calibrated noise is 100. Seven times that is 700, which opens the mouth, while
			// 699 must leave it closed.
			mic.level = 700;
			step(mic);
			assertOpen(frames, shownFrame(mouth.get()));
			mic.level = 699;
			step(mic);
			assertEquals(frames.getResourceId(0, 0), shownFrame(mouth.get()));
			frames.recycle();
			mouth.get().findViewById(R.id.fx_imageView).performClick();
			assertTrue(mouth.get().isFinishing());
			mouth.pause().stop().destroy();
			worker.join(TimeUnit.SECONDS.toMillis(WAIT));
			assertFalse("audio not stopped", worker.isAlive());
		}
	}

	@Test
	public void speakingMouthPlaysTheRenderedVoiceAndStopsWhenTheAppIsLeft() throws Exception {
		// 40000 bytes are 20000 samples, which is 1.25 s at 16000 Hz, 16-bit, mono.
		byte[] voice = new byte[40000];
		for (int i = 0; i < voice.length; i += 2)
			voice[i + 1] = (byte) (i % 4 == 0 ? 12 : -12); // +-3072
		File dir = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, ".output.wav"))) {
			new WavCodec().writeHeader(out, voice.length, 16000, 16, 1);
			out.write(voice);
		}
		// The listener is added before the app starts, so no write is missed.
		ShadowAudioTrack.addAudioDataListener(speaker);
		MouthChoiseAct chooser = openChooser(100);
		chooser.findViewById(R.id.btn_mouth0b).performClick();
		ActivityController<MouthAct> mouth = openMouth(chooser, R.id.btn_mouth2, speaker, "audioTrack");
		Thread worker = ReflectionHelpers.getField(mouth.get(), "workerThread");
		byte[] first = speaker.blocks.get(0);
		// The first block matches the start of the samples, so the WAV header is never played.
		assertArrayEquals(Arrays.copyOf(voice, first.length), first);
		TypedArray frames = chooser.getResources().obtainTypedArray(R.array.mouth_green);
		step(speaker);
		assertOpen(frames, shownFrame(mouth.get()));
		// the voice ends in silence, which closes the mouth
		byte[] silence = new byte[first.length];
		// Up to ten more blocks are let through until the latest one written is all zeros.
		for (int n = 0; n < 10 && !Arrays.equals(speaker.blocks.get(speaker.blocks.size() - 1), silence); n++)
			step(speaker);
		// One more step shows the frame posted for the silent block.
		step(speaker);
		assertEquals(frames.getResourceId(0, 0), shownFrame(mouth.get()));
		frames.recycle();

		// A task topped by another package means the user has switched apps.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("org.example.other", "org.example.other.Main");
		shadowOf((ActivityManager) mouth.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(other));
		// Pause alone has to stop the audio and finish the screen.
		mouth.pause();
		worker.join(TimeUnit.SECONDS.toMillis(WAIT));
		assertFalse("audio not stopped", worker.isAlive());
		assertTrue(mouth.get().isFinishing());
	}

	@Test
	public void mouthStopsWhenLeftForAnotherAppOnCurrentAndroid() throws Exception {
		MouthChoiseAct chooser = openChooser(100);
		Mic mic = new Mic(0);
		ActivityController<MouthAct> mouth = openMouth(chooser, R.id.btn_mouth1, mic, "audioRecord");
		Thread worker = ReflectionHelpers.getField(mouth.get(), "workerThread");
		// since Android 5 the query answers the app's own task only, still topped by the mouth
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = mouth.get().getComponentName();
		shadowOf((ActivityManager) mouth.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(own));
		mouth.pause();
		worker.join(TimeUnit.SECONDS.toMillis(WAIT));
		assertFalse("audio not stopped", worker.isAlive());
		assertTrue(mouth.get().isFinishing());
		// a loop thread that begins only after the stop ends at once
		Thread late = new Thread(new MouthAudioRunnable(mouth.get()));
		late.start();
		late.join(TimeUnit.SECONDS.toMillis(WAIT));
		assertFalse("loop kept running", late.isAlive());
	}

	@Test
	public void calibrationCapsAtAThousandAndTheUsageDialogShowsOnFirstUseOnly() throws Exception {
		// 5000 is above the cap.
		MouthChoiseAct chooser = openChooser(5000);
		assertEquals(1000, storedNoiseLevel(chooser));
		chooserController.pause().stop().destroy();
		chooser = openChooser(5000);
		// Shown dialogs add up within a test, so a count still at one means the second chooser
		// showed none.
		assertEquals(1, usageDialogs(chooser));
		// the calibrate button measures the room again
		Mic room = new Mic(40);
		chooser.findViewById(R.id.btn_mouth0a).performClick();
		calibrate(chooser, room);
		assertEquals(40, storedNoiseLevel(chooser));
	}

	@Test
	public void mouthsAppOfferShowsOnceOnTheFourthResumeUntilSaved() throws Exception {
		MouthChoiseAct chooser = openChooser(100);
		String offer = chooser.getString(R.string.mouths_app);
		// The resume during setup was the first, so counting starts at 2, and only the fourth
		// shows the offer.
		for (int resumes = 2; resumes <= 5; resumes++) {
			Dialog before = ShadowDialog.getLatestDialog();
			chooserController.pause().resume();
			Dialog after = ShadowDialog.getLatestDialog();
			assertEquals("resume " + resumes, resumes == 4, after != before
					&& offer.equals(String.valueOf(shadowOf(after).getTitle())));
		}
		// the seventh button offers the mouths app too; taking it is stored
		chooser.findViewById(R.id.btn_mouth7).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(chooser).getNextStartedActivity().getAction());
		assertTrue(chooser.getSharedPreferences("MyPrefMouth", Context.MODE_PRIVATE).getBoolean("HasSavedMouths", false));
		chooserController.pause().stop().destroy();
		openChooser(100);
		Dialog before = ShadowDialog.getLatestDialog();
		// Once HasSavedMouths is stored, even the fourth resume shows nothing.
		for (int resumes = 2; resumes <= 4; resumes++)
			chooserController.pause().resume();
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	@Config(shadows = ShadowBusyAudioRecord.class)
	public void busyMicrophoneIsToldAndBothScreensStillClose() throws Exception {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		main.findViewById(R.id.btn_mouth).performClick();
		chooserController = Robolectric.buildActivity(MouthChoiseAct.class, shadowOf(main).getNextStartedActivity())
				.setup();
		MouthChoiseAct chooser = chooserController.get();
		// The recorder never starts, so calibrate neither waits for it nor arms.
		calibrate(chooser, null);
		assertTrue(ShadowToast.showedToast(chooser.getString(R.string.recorderBusy)));
		chooser.findViewById(R.id.btn_mouth1).performClick();
		ActivityController<MouthAct> mouth = Robolectric.buildActivity(MouthAct.class,
				shadowOf(chooser).getNextStartedActivity()).setup();
		// One toast comes from the chooser and one from the mouth screen.
		assertEquals(2, ShadowToast.shownToastCount());
		mouth.get().findViewById(R.id.fx_imageView).performClick();
		mouth.pause().stop().destroy();
		chooserController.pause().stop().destroy();
	}
}
