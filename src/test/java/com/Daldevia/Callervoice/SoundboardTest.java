package com.Daldevia.Callervoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundboardTest {

	/**
	 * Only compared byte for byte. It is not a playable file.
	 */
	private static final byte[] VOICE = { 'R', 'I', 'F', 'F', 1, 2, 3, 4 };

	@Test
	public void soundboardOpensFromMainPlaysTappedSoundsAndClosesThroughTheInterstitial() {
		// the main screen as it starts: the free version
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		main.findViewById(R.id.btn_soundboard).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ThAct th = Robolectric.buildActivity(ThAct.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(th.isFreeVersion);
		// The free version flag from the main screen shows the ad.
		assertTrue(th.adView.isShown());
		assertTrue(th.findViewById(R.id.gridView1).getHeight() > 0);

		ShadowSoundPool pool = shadowOf(th.soundPool);
		// two quick taps: the second before the first sound has loaded
		th.soundButtons[1].performClick();
		th.soundButtons[29].performClick();
		pool.notifyResourceLoaded(R.raw.snd_boo, true);
		pool.notifyResourceLoaded(R.raw.th_war2, true);
		assertTrue(pool.wasResourcePlayed(R.raw.snd_boo));
		assertTrue(pool.wasResourcePlayed(R.raw.th_war2));

		th.onBackPressed();
		assertTrue(th.isFinishing());
	}

	@Test
	public void timerModeCountsDownThenPlaysAndTheModesExcludeEachOther() throws IOException {
		ThAct th = openWithAccelerometer(true);
		String voice = writeVoice();
		ShadowSoundPool pool = shadowOf(th.soundPool);
		th.timerButton.performClick();
		assertFalse(th.accelerometerButton.isEnabled());

		th.soundButtons[0].performClick();
		// After 2.5 s the countdown shows and the sound has not played yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(View.INVISIBLE, th.findViewById(R.id.ScrollView1).getVisibility());
		assertEquals("3", ((TextView) th.findViewById(R.id.timer)).getText().toString());
		assertFalse(pool.wasPathPlayed(voice));
		// Another 3 s passes the countdown. The sound plays once its load is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pool.notifyPathLoaded(voice, true);
		assertTrue(pool.wasPathPlayed(voice));
		assertEquals(View.VISIBLE, th.findViewById(R.id.ScrollView1).getVisibility());
		// still in timer mode: accelerometer mode stays out of reach
		assertFalse(th.accelerometerButton.isEnabled());

		// Leaving timer mode frees the accelerometer button.
		th.timerButton.performClick();
		th.accelerometerButton.performClick();
		assertTrue(th.accelerometerMode);
		assertFalse(th.timerButton.isEnabled());
		assertFalse(th.soundButtons[5].isEnabled());
	}

	@Test
	public void aShakePlaysTheSelectedSoundInAccelerometerMode() throws IOException {
		ThAct th = openWithAccelerometer(true);
		String voice = writeVoice();
		ShadowSensorManager sensors = shadowOf(th.sensorManager);
		Sensor accelerometer = th.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A 4 g shake outside accelerometer mode plays nothing.
		sensors.sendSensorEventToListeners(shake(accelerometer, 4));
		assertFalse(shadowOf(th.soundPool).wasPathPlayed(voice));

		th.accelerometerButton.performClick();
		// 1 g is resting gravity and is not a shake.
		sensors.sendSensorEventToListeners(shake(accelerometer, 1));
		assertFalse(shadowOf(th.soundPool).wasPathPlayed(voice));
		sensors.sendSensorEventToListeners(shake(accelerometer, 4));
		shadowOf(th.soundPool).notifyPathLoaded(voice, true);
		assertTrue(shadowOf(th.soundPool).wasPathPlayed(voice));
	}

	@Test
	public void refusesAccelerometerModeWithoutASensorAndTheVoiceWhenNoneWasRendered() {
		ThAct th = openWithAccelerometer(false);
		th.accelerometerButton.performClick();
		assertFalse(th.accelerometerMode);
		assertEquals(th.getString(R.string.notAvailableFunction), ShadowToast.getTextOfLatestToast());

		new File(dir(), ".output.wav").delete();
		// The long press is refused, returning false, when no voice was rendered.
		assertFalse(th.soundButtons[0].performLongClick());
		assertEquals(th.getString(R.string.noFileToPlay), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exportAndShareWriteTheTypedNameIntoVoiceChanger() throws IOException {
		ThAct th = openWithAccelerometer(false);
		writeVoice();
		// Options by position: 0 share, 1 export, 2 ringtone, 3 notification. Button 0 is the
		// rendered voice.
		chooseOption(th, 0, 1);
		typeName("my voice");
		assertArrayEquals(VOICE, Files.readAllBytes(new File(dir(), "my-voice.wav").toPath()));
		// Only the file with the extension is written.
		assertFalse(new File(dir(), "my-voice").exists());

		chooseOption(th, 1, 1);
		typeName("my boo");
		assertArrayEquals(raw(R.raw.snd_boo), Files.readAllBytes(new File(dir(), "my-boo.ogg").toPath()));

		chooseOption(th, 2, 0);
		typeName("burp");
		assertTrue(new File(dir(), "burp.ogg").exists());
		Intent social = shadowOf(th).getNextStartedActivity();
		assertEquals(SocialAct.class.getName(), social.getComponent().getClassName());
		assertEquals("burp.ogg", social.getStringExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void ringtoneAndNotificationRegisterTheChosenFile() throws IOException {
		ThAct th = openWithAccelerometer(false);
		writeVoice();
		chooseOption(th, 3, 2);
		// Button 3 is the cavalry sound.
		assertEquals(th.getString(R.string.operationAccomplished), ShadowToast.getTextOfLatestToast());
		Uri ring = RingtoneManager.getActualDefaultRingtoneUri(th, RingtoneManager.TYPE_RINGTONE);
		assertEquals("snd_cavalry.ogg", displayName(ring));
		assertArrayEquals(raw(R.raw.snd_cavalry), read(ring));

		chooseOption(th, 0, 3);
		Uri notification = RingtoneManager.getActualDefaultRingtoneUri(th, RingtoneManager.TYPE_NOTIFICATION);
		assertEquals(".output.wav", displayName(notification));
		assertArrayEquals(VOICE, read(notification));
	}

	private static ThAct openWithAccelerometer(boolean present) {
		if (present) {
			Context context = RuntimeEnvironment.getApplication();
			SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// Added to the application's sensor manager before the screen is built.
			shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		ThAct th = Robolectric.buildActivity(ThAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return th;
	}

	private static android.hardware.SensorEvent shake(Sensor sensor, float g) {
		// The z value is g times standard gravity, so g = 4 is about 39 m/s².
		return SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH }).build();
	}

	private static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
	}

	private static String writeVoice() throws IOException {
		dir().mkdirs();
		File voice = new File(dir(), ".output.wav");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write(VOICE);
		}
		return voice.getPath();
	}

	// long-presses the button and picks an entry of the options dialog
	private static void chooseOption(ThAct th, int position, int option) {
		assertTrue(th.soundButtons[position].performLongClick());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void typeName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] raw(int res) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(res)) {
			return in.readAllBytes();
		}
	}

	private static byte[] read(Uri uri) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	private static String displayName(Uri uri) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null)) {
			// The registered file must have a row in the media store.
			assertTrue(c.moveToFirst());
			return c.getString(0);
		}
	}
}
