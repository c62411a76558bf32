package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: opens the launcher activity in Robolectric, prints what the screen shows and saves a
 * screenshot to target/main-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenStart {

	@Test
	public void start() throws Exception {
		VoiceChangerMain main = Robolectric.buildActivity(VoiceChangerMain.class).setup().get();
		// Runs work posted during start-up, such as a first-run dialog, before the screen is
		// printed.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + main.getTitle());
		View root = main.getWindow().getDecorView();
		print(root);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		// The decor view has its laid-out size here; native graphics mode makes draw produce real
		// pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream does not create directories, so target must already exist.
		File out = new File("target", "main-screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	/**
	 * Narrows Shadows.shadowOf to the dialog's shadow, since this class has no static import of
	 * it.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}

	private static void print(View view) {
		// Prints only visible views with an id, but walks the children of every group either way.
		if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
			String name = view.getResources().getResourceEntryName(view.getId());
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			String value = view instanceof ProgressBar ? " progress " + ((ProgressBar) view).getProgress() : "";
			System.out.println(view.getClass().getSimpleName() + " " + name + text + value
					+ (view.isEnabled() ? " enabled" : " disabled"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
