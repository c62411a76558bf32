package com.Daldevia.Callervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

	/**
	 * Tests change these statics; resetting them gives later tests the free, type-0 defaults with
	 * no fixed microphone source.
	 */
	@After
	public void resetStatics() {
		VoiceChangerMain.isFreeVersion = true;
		VoiceChangerMain.marketType = 0;
		VoiceChangerMain.realTimeActive = false;
		VoiceChangerMain.realTimeAllowed = true;
		ShadowAudioRecord.clearSource();
	}

	/** Live mode on, then the menu key and btn_preferences open the options menu; each item acts. */
	@Test
	public void menuSwitchesLiveModeOffThenEachItemActs() throws Exception {
		VoiceChangerMain.isFreeVersion = false; // live mode is a PRO function: the test lifts the lock itself
		ShadowViewConfiguration.setHasPermanentMenuKey(false); // the menu opens as the action bar's overflow list
		// Released by the first microphone read, which shows that the live-mode worker runs.
		CountDownLatch reading = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean block) {
				reading.countDown();
				// Every read returns a full buffer of whatever data holds.
				return size;
			}
		});
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		String pack = main.getPackageName();
		main.realTimeButton.performClick();
		assertTrue(VoiceChangerMain.realTimeActive);
		assertTrue(reading.await(10, TimeUnit.SECONDS));
		// Kept now, so it can be joined once a menu item ends live mode.
		Thread worker = main.workerThread;

		// The first-run how-to dialog; the help item must show a new one.
		AlertDialog firstHelp = ShadowAlertDialog.getLatestAlertDialog();
		// Menu key down and up opens the options menu as the overflow list.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		choose(main, R.id.menu_help);
		// Choosing a menu item ends live mode and lets the worker finish.
		assertFalse(VoiceChangerMain.realTimeActive);
		worker.join(10000);
		assertFalse(worker.isAlive());
		assertTrue(main.preferencesButton.isEnabled());
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(firstHelp, help);
		assertEquals(main.getString(R.string.how_use_voicechanger), shadowOf(help).getMessage().toString());

		main.preferencesButton.performClick();
		choose(main, R.id.menu_pref);
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(UserSettingAct.class.getName(), settings.getComponent().getClassName());
		// The settings intent carries the rate list under the package-prefixed key.
		assertEquals(main.sampleRateList.toString(), Arrays.toString(settings.getStringArrayExtra(pack + ".sampleRatesList")));

		// The folder must exist before the navigator item is chosen.
		new File(Environment.getExternalStorageDirectory(), "VoiceChanger").mkdirs();
		main.preferencesButton.performClick();
		choose(main, R.id.menu_navigator);
		assertEquals(NavAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.preferencesButton.performClick();
		choose(main, R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Version: 1.0\n"));
		assertView(main, about, DialogInterface.BUTTON_POSITIVE, "market://details?id=" + pack);
		assertView(main, about, DialogInterface.BUTTON_NEGATIVE, "market://search?q=pub:Example");
		// Share wraps a send intent in a chooser, started once the main looper runs.
		about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shareApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.url_gplay_http) + pack));
	}

	/** Denoiser and limiter off and another rate, chosen in UserSettingAct, are read back on return. */
	@Test
	public void settingsChangedInUserSettingActAreReadBackOnReturn() {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		assertTrue(VoiceChangerMain.denoiserEnabled && VoiceChangerMain.limiterEnabled);
		assertEquals(44100, VoiceChangerMain.selectedSampleRate);
		shadowOf(main).clickMenuItem(R.id.menu_pref);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		UserSettingAct settings = Robolectric.buildActivity(UserSettingAct.class, request).setup().get();
		clickPreference(settings, "enable_denoiser");
		clickPreference(settings, "enable_limiter");
		clickPreference(settings, "sample_rates");
		// Item 2 of the rate list is 22050, as the return checks.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Finishing and then delivering RESULT_OK plays out the return to the main screen.
		settings.finish();

		shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, null);
		assertEquals(22050, VoiceChangerMain.selectedSampleRate);
		assertFalse(VoiceChangerMain.denoiserEnabled);
		assertFalse(VoiceChangerMain.limiterEnabled);
	}

	/** UserSettingAct's links, and its remove-ads box: a store page (types 0, 1) or an e-mail request. */
	@Test
	public void settingsLinksAndRemoveAdsOfferFollowTheMarketType() {
		UserSettingAct settings = openSettings(0);
		String pack = settings.getPackageName();
		clickPreference(settings, "rating");
		assertEquals("market://details?id=" + pack, shadowOf(settings).getNextStartedActivity().getDataString());
		clickPreference(settings, "moreApp");
		assertEquals("market://search?q=pub:Example", shadowOf(settings).getNextStartedActivity().getDataString());
		clickPreference(settings, "likeIt");
		assertEquals("https://www.facebook.com/examplepage", shadowOf(settings).getNextStartedActivity().getDataString());
		clickPreference(settings, "disable_ads");
		// With type 0, the remove-ads button opens the store page of the package with pro
		// appended.
		assertView(settings, ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE,
				"market://details?id=" + pack + "pro");

		// With type 2, the same box asks by e-mail, with version and device in the text.
		settings = openSettings(2);
		clickPreference(settings, "disable_ads");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the failure message, so a mismatch shows it.
		assertTrue(text, text.contains("Version: 1.0") && text.contains("Device:" + Build.DEVICE));
	}

	/** The PRO dialog (store page for type 1, e-mail for type 2, cancel closes) and About for type 1. */
	@Test
	public void proDialogAndAboutFollowTheMarketType() {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		String pack = main.getPackageName();
		VoiceChangerMain.marketType = 1;
		main.showProDialog();
		AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.goToPRO), pro.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertView(main, pro, DialogInterface.BUTTON_POSITIVE, "https://example.com/store2/details?id=" + pack + "pro");
		// The positive button closes the dialog as it opens the page.
		assertFalse(pro.isShowing());
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertView(main, about, DialogInterface.BUTTON_POSITIVE, "https://example.com/store2/details?id=" + pack);
		assertView(main, about, DialogInterface.BUTTON_NEGATIVE, "https://example.com/store2/developer");
		// With type 1, About shows no share button.
		assertFalse(about.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());

		VoiceChangerMain.marketType = 2;
		main.showProDialog();
		pro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.requestPRO), pro.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(main.versionText()));
		main.showProDialog();
		pro = ShadowAlertDialog.getLatestAlertDialog();
		pro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pro.isShowing());
		// Cancel closes the dialog and opens nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void helpActListsTheVideosAndOpensTheChosenLink() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelpAct.class);
		HelpAct help = Robolectric.buildActivity(HelpAct.class, intent).setup().get();
		ListView list = help.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Themes and soundboard", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/videos/themes", view.getDataString());
	}

	private static UserSettingAct openSettings(int marketType) {
		VoiceChangerMain.marketType = marketType;
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_pref);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UserSettingAct.class, request).setup().get();
	}

	/** Picks an item of the options menu's overflow list, as a tap does. */
	private static void choose(VoiceChangerMain main, int itemId) {
		// Lets the menu's popup come up before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListPopupWindow popup = shadowOf(main.getApplication()).getLatestListPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = popup.getListView();
		// Clicks every item with this id; no match clicks nothing, and only later checks catch it.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId)
				shadowOf(items).performItemClick(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the preference row with this key. */
	private static void clickPreference(UserSettingAct settings, String key) {
		ListView list = settings.getListView();
		// No matching key clicks nothing and raises no error here.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				shadowOf(list).performItemClick(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the button and checks that the next started activity views exactly this link.
	 */
	private static void assertView(android.app.Activity activity, AlertDialog dialog, int button, String link) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(link, intent.getDataString());
	}
}
