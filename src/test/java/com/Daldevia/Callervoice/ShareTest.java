package com.Daldevia.Callervoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a voice against an Apache FtpServer on 127.0.0.1:21 (the code's port; tests run as
 * root) with the user of the string resources. UploadTask runs on a direct executor, so the
 * upload is done when the click returns and its result is delivered by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private FtpServer server;
	private File voices;
	private final File voiceDir = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");

	@Before
	public void startServer() throws Exception {
		// A fresh home per test, so voices.list() counts only this test's uploads.
		File home = Files.createTempDirectory("ftphome").toFile();
		voices = new File(home, "voices");
		voices.mkdirs();
		voiceDir.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("voice");
		user.setPassword("voice");
		user.setHomeDirectory(home.getPath());
		// Without write permission the server would refuse the upload.
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		// Must be in place before any UploadTask is started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		// Frees port 21 for the next test. The Facebook session is static and must not carry over.
		server.stop();
		Session.setActiveSession(null);
	}

	@Test
	public void twoVoicesSharedByNameArriveOnTheServerAndGoToFacebookWithTheirLinks() throws Exception {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		String pack = main.getPackageName();
		for (String name : new String[] { "my voice", "cat" }) {
			// Different lengths, 8000 and 3000 bytes, give the two voices different sizes and
			// contents.
			byte[] voice = output(name.length() * 1000);
			typeName(main, name);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// Spaces become hyphens: "my voice" is saved as "my-voice.wav".
			String file = name.replace(" ", "-") + ".wav";
			assertEquals(SocialAct.class.getName(), intent.getComponent().getClassName());
			assertEquals(file, intent.getStringExtra(Intent.EXTRA_STREAM));
			assertArrayEquals(voice, Files.readAllBytes(new File(voiceDir, file).toPath()));

			SocialAct social = Robolectric.buildActivity(SocialAct.class, intent).setup().get();
			social.facebookButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The upload is named by the link suffix, which is also the path in the published
			// link.
			assertArrayEquals(voice, Files.readAllBytes(new File(voices, social.linkSuffix + ".wav").toPath()));
			Intent facebook = shadowOf(social).getNextStartedActivity();
			assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
			assertEquals(social.getString(R.string.sito) + "/play.php?path=" + social.linkSuffix,
					facebook.getStringExtra(pack + ".linkToPublish"));
		}
		// Two shares make two uploads with different suffixes.
		assertEquals(2, voices.list().length);
	}

	@Test
	public void twitterGetsTheLinkWhenInstalledAndALaterPressReusesTheUpload() throws Exception {
		SocialAct social = social();
		social.twitterButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The upload already happened here, so the suffix below is set.
		assertEquals("Please install TWITTER application", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(social).getNextStartedActivity());
		String suffix = social.linkSuffix;

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
		// Makes the Twitter composer a match for a send of any type, standing in for an installed
		// app.
		shadowOf(social.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("*/*"), twitter);
		social.twitterButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tweet = shadowOf(social).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
		// The link is followed by a space in the tweet text.
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("/play.php?path=" + suffix + " "));
		assertEquals(suffix, social.linkSuffix);
		// The second press reused the first upload instead of uploading again.
		assertEquals(1, voices.list().length);
	}

	@Test
	public void othersSendTheFileThroughTheChooserAndBackCloses() throws Exception {
		SocialAct social = social();
		social.othersButton.performClick();
		Intent chooser = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(voiceDir, "voice.wav")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		social.backButton.performClick();
		assertTrue(social.isFinishing());
	}

	@Test
	public void shareIsRefusedWithoutOutputOrNameAndUploadFailsWithTheServerDown() throws Exception {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		new File(voiceDir, ".output.wav").delete();
		// The dialog shown at start. Refusing to share must not open another.
		AlertDialog howToUse = ShadowAlertDialog.getLatestAlertDialog();
		main.shareButton.performClick();
		assertEquals(main.getString(R.string.noFileToShare), ShadowToast.getTextOfLatestToast());
		assertEquals(howToUse, ShadowAlertDialog.getLatestAlertDialog());

		output(100);
		// A name of only spaces counts as no name.
		typeName(main, "   ");
		assertEquals(main.getString(R.string.noFileNameToShare), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		server.stop();
		SocialAct social = social();
		int toasts = ShadowToast.shownToastCount();
		for (int press = 1; press <= 2; press++) { // a second press uploads again, not a link to nothing
			social.facebookButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Exactly one toast per press, so each failed press tries again.
			assertEquals(press, ShadowToast.shownToastCount() - toasts);
			assertEquals(social.getString(R.string.ftp_down), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(social).getNextStartedActivity());
		}
	}

	@Test
	public void facebookPostsOnlySignedInWithTermsAndNotTheSameVoiceTwiceInTheFreeVersion() {
		FacebookActivity fb = facebook();
		fb.findViewById(R.id.postStatusUpdateButton).performClick();
		assertEquals(fb.getString(R.string.doFBLogIn), ShadowToast.getTextOfLatestToast());

		Session.openActiveSession(fb, true, null).requestNewPublishPermissions(
				new Session.NewPermissionsRequest(fb, "publish_actions"));
		new UserInfoListener(fb).onUserInfoFetched(new User());
		fb.findViewById(R.id.btn_shareFB).performClick();
		assertEquals(fb.getString(R.string.doCheckTerms), ShadowToast.getTextOfLatestToast());
		fb.findViewById(R.id.chkTerms_link).performClick();
		assertEquals(Uri.parse(fb.getString(R.string.sito) + "/terms-privacy_en.html"),
				shadowOf(fb).getNextStartedActivity().getData());
		fb.findViewById(R.id.chkTerms).performClick();
		// A newly built screen shows the box checked, so the choice outlives the activity.
		assertTrue(((CheckBox) facebook().findViewById(R.id.chkTerms)).isChecked());

		ShadowToast.reset();
		fb.findViewById(R.id.postStatusUpdateButton).performClick();
		assertEquals(fb.getString(R.string.postFBpublish), ShadowToast.getTextOfLatestToast());
		// The first post counts once.
		assertEquals(1, fb.shareCount);
		fb.findViewById(R.id.postStatusUpdateButton).performClick();
		assertEquals(fb.getString(R.string.no_same_voice),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A second post of the same link in the free version shows the dialog and does not count.
		assertEquals(1, fb.shareCount);
	}

	private byte[] output(int length) throws Exception {
		byte[] voice = new byte[length];
		// Seeded by the length, so the same length always gives the same bytes.
		new Random(length).nextBytes(voice);
		Files.write(new File(voiceDir, ".output.wav").toPath(), voice);
		return voice;
	}

	private static void typeName(VoiceChangerMain main, String name) {
		main.shareButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** SocialAct as its callers open it (SaveNameClickListener, NavAct, ThAct). */
	private SocialAct social() throws Exception {
		Files.write(new File(voiceDir, "voice.wav").toPath(), new byte[] { 1, 2, 3 });
		Intent intent = new Intent().putExtra(Intent.EXTRA_STREAM, "voice.wav");
		return Robolectric.buildActivity(SocialAct.class, intent).setup().get();
	}

	private static FacebookActivity facebook() {
		// The extra keys carry the package name prefix, the same keys the share screen sets.
		Intent intent = new Intent().putExtra("com.Daldevia.Callervoice.linkToPublish",
				"https://example.com/play.php?path=766f0705").putExtra("com.Daldevia.Callervoice.isFreeVersion", true);
		return Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
	}

	private static class User implements GraphUser {
		public String getId() {
			return "1";
		}

		public String getFirstName() {
			return "Ann";
		}

		public JSONObject getInnerJSONObject() {
			return new JSONObject();
		}
	}
}
