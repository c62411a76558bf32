package com.Daldevia.Callervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void mainScreenStartsWithItsControlsBound() {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		// Every listed button must have a click listener; the assertion message is the entry name
		// of the one lacking it.
		for (int id : new int[] { R.id.btn_rec, R.id.btn_play, R.id.btn_effect, R.id.btn_theme, R.id.btn_parrot,
				R.id.btn_realTime, R.id.btn_share, R.id.btn_preferences, R.id.btn_soundboard, R.id.btn_mouth,
				R.id.btn_back_gplus })
			assertNotNull(main.getResources().getResourceEntryName(id), shadowOf((View) main.findViewById(id)).getOnClickListener());
		// At start no effect is chosen: the first slider is off and the effect button shows the
		// prompt.
		assertFalse(((SeekBar) main.findViewById(R.id.seekBar_param1)).isEnabled());
		assertEquals(main.getString(R.string.selectEffect), main.effectButton.getText().toString());
		// Adding or removing an effect changes this count.
		assertEquals(38, main.effectNames.length);
		// Every theme needs a name at the same index.
		assertEquals(main.themes.length, main.themeNames.length);
	}

	@Test
	public void eachScreenOpensFromTheIntentItsCallerBuilds() {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		String pack = main.getPackageName();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pref));
		open(shadowOf(main).getNextStartedActivity(), UserSettingAct.class);
		// The VoiceChanger folder on external storage is made before the navigator item is chosen.
		new File(Environment.getExternalStorageDirectory(), "VoiceChanger").mkdirs();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_navigator));
		open(shadowOf(main).getNextStartedActivity(), NavAct.class);
		main.soundboardButton.performClick();
		open(shadowOf(main).getNextStartedActivity(), ThAct.class);
		main.mouthButton.performClick();
		ActivityController<? extends Activity> chooser = open(shadowOf(main).getNextStartedActivity(), MouthChoiseAct.class);
		chooser.get().findViewById(R.id.btn_mouth1).performClick();
		// MouthAct and its chooser are ended here, since open leaves running screens to the
		// caller.
		open(shadowOf(chooser.get()).getNextStartedActivity(), MouthAct.class).pause().stop().destroy();
		chooser.pause().stop().destroy();

		// SaveNameClickListener's and SocialAct's intents
		Intent social = new Intent(main, SocialAct.class).putExtra(pack + ".isFreeVersion", true)
				.putExtra(pack + ".isMarketVersion", 0).putExtra(Intent.EXTRA_STREAM, "voice.wav");
		open(social, SocialAct.class);
		open(new Intent(main, FacebookActivity.class).putExtra(pack + ".linkToPublish", "http://127.0.0.1/voices/a1b2")
				.putExtra(pack + ".isFreeVersion", true), FacebookActivity.class);
		open(new Intent(main, HelpAct.class).putExtra(pack + ".isFreeVersion", true), HelpAct.class);
	}

	/** Builds the screen from the intent and checks that it shows; the caller ends screens whose audio runs on. */
	private static ActivityController<? extends Activity> open(Intent intent, Class<? extends Activity> screen) {
		assertNotNull(screen.getSimpleName() + " not started", intent);
		// The intent must name exactly this class, not some other screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		// Runs work the screen posted while starting, so one that finishes itself there fails the
		// next check.
		ShadowLooper.idleMainLooper();
		assertFalse(screen.getSimpleName() + " finished", controller.get().isFinishing());
		assertNotNull(controller.get().findViewById(android.R.id.content));
		return controller;
	}
}
