package com.Daldevia.Callervoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

	/**
	 * This is the app's folder on external storage, which the navigator lists.
	 */
	private final File root = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");

	/** Menu navigator -> NavAct on a made folder; the long-press menu acts on the row's own file. */
	@Test
	public void navigatorListsTheFolderAndActsOnTheLongPressedRow() throws Exception {
		File sub = new File(root, "sub");
		sub.mkdirs();
		write(new File(root, "first.wav"), 1);
		write(new File(root, "second.wav"), 2);
		// Dot-files stay out of the listing, as the first assertion shows.
		write(new File(root, ".output.wav"), 3);
		write(new File(sub, "inner1.wav"), 4);
		write(new File(sub, "inner2.wav"), 5);
		NavAct nav = openNavigator();
		ListView list = nav.getListView();
		// The rows are sorted because the listing keeps the file system's order.
		assertEquals(Arrays.asList("first.wav", "second.wav", "sub/"), sorted(rows(list)));

		shadowOf(list).performItemClick(rows(list).indexOf("sub/"));
		List<String> subRows = rows(list);
		// Only a subfolder gets the "../" row, and it comes first.
		assertEquals("../", subRows.get(0));
		assertEquals(Arrays.asList("inner1.wav", "inner2.wav"), sorted(subRows.subList(1, 3)));
		// the second row: the "../" row shifts it off the folder's raw listing
		File target = new File(sub, subRows.get(1));
		File other = new File(sub, subRows.get(2));
		// The tone's title is the file name without ".wav".
		String title = target.getName().replace(".wav", "");

		longPress(list, 1, R.id.share);
		Intent share = shadowOf(nav).getNextStartedActivity();
		assertEquals(SocialAct.class.getName(), share.getComponent().getClassName());
		// The stream extra holds the path relative to the app folder.
		assertEquals("sub/" + target.getName(), share.getStringExtra(Intent.EXTRA_STREAM));

		longPress(list, 1, R.id.setAsRing);
		assertTone(nav, RingtoneManager.TYPE_RINGTONE, title, target);
		longPress(list, 1, R.id.setAsNotification);
		assertTone(nav, RingtoneManager.TYPE_NOTIFICATION, title, target);
		assertEquals(nav.getString(R.string.operationAccomplished), ShadowToast.getTextOfLatestToast());

		longPress(list, 1, R.id.delete);
		assertFalse(target.exists());
		assertTrue(other.exists());
		// The list is rebuilt after the delete.
		assertEquals(Arrays.asList("../", other.getName()), rows(list));
		shadowOf(list).performItemClick(1);
		assertEquals(Uri.fromFile(other), shadowOf(nav).getNextStartedActivity().getData());

		// Row 0, "../", goes back up.
		shadowOf(list).performItemClick(0);
		assertEquals(Arrays.asList("first.wav", "second.wav", "sub/"), sorted(rows(list)));
	}

	@Test
	public void fileRowOpensAsAudioAndMissingFolderShowsNoFileToPlay() throws Exception {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_navigator);
		// With no folder, nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.noFileToPlay), ShadowToast.getTextOfLatestToast());

		root.mkdirs();
		File clip = new File(root, "clip.wav");
		write(clip, 1);
		NavAct nav = openNavigator();
		shadowOf(nav.getListView()).performItemClick(0);
		Intent view = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(clip), view.getData());
		assertEquals("audio/*", view.getType());

		// the folder removed by another app, then the navigator rebuilt by the system
		assertTrue(clip.delete() && root.delete());
		// Built again with the same intent once the folder is gone, the list is empty.
		assertEquals(0, Robolectric.buildActivity(NavAct.class, nav.getIntent()).setup().get().getListView().getCount());
	}

	/** A device where the user has not let the app modify system settings. */
	@Implements(Settings.System.class)
	public static class ShadowNoWriteSettings extends ShadowSettings.ShadowSystem {
		@Implementation
		protected static boolean putString(ContentResolver cr, String name, String value) {
			// The toast below checks that the app then reports the function unavailable rather
			// than done.
			throw new SecurityException("not granted android.permission.WRITE_SETTINGS");
		}
	}

	@Test
	@Config(shadows = ShadowNoWriteSettings.class)
	public void ringtoneNotSetWithoutWriteSettingsIsNotToldDone() throws Exception {
		root.mkdirs();
		write(new File(root, "clip.wav"), 1);
		NavAct nav = openNavigator();
		longPress(nav.getListView(), 0, R.id.setAsRing);
		assertEquals(nav.getString(R.string.notAvailableFunction), ShadowToast.getTextOfLatestToast());
	}

	private NavAct openNavigator() {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_navigator);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NavAct.class.getName(), intent.getComponent().getClassName());
		NavAct nav = Robolectric.buildActivity(NavAct.class, intent).setup().get();
		// This creates the row views that longPress finds with getChildAt.
		shadowOf(nav.getListView()).populateItems();
		return nav;
	}

	/** Long-presses a row and picks an item of the context menu that NavAct inflates. */
	private static void longPress(ListView list, int row, int itemId) {
		// Populated again because the rows may have changed since the last pass.
		shadowOf(list).populateItems();
		// getChildAt counts laid-out views, which match adapter positions only while the list is
		// unscrolled.
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() == itemId)
				shadowOf(items).performItemClick(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTone(NavAct nav, int type, String title, File file) throws Exception {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(nav, type);
		// The default tone must resolve to a media row titled after the file and holding the same
		// bytes.
		try (Cursor row = nav.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.TITLE }, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(title, row.getString(0));
		}
		try (InputStream in = nav.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}

	private static List<String> sorted(List<String> rows) {
		List<String> copy = new ArrayList<>(rows);
		copy.sort(null);
		return copy;
	}

	private static void write(File f, int seed) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			byte[] data = new byte[2000];
			// Each file gets its own fill byte, so the byte compare in assertTone tells the files
			// apart.
			Arrays.fill(data, (byte) seed);
			out.write(data);
		}
	}
}
