/*
 * Handles the PRO dialog's positive button by opening a store page or composing a request e-mail,
 * then dismisses main.proDialog.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

class ProRequestDialogListener implements DialogInterface.OnClickListener {
	final VoiceChangerMain main;

	ProRequestDialogListener(final VoiceChangerMain main) {
		this.main = main;
	}

	// open the store page of the PRO version, or request it by e-mail
	@Override
	public void onClick(final DialogInterface v, final int which) {
		// For marketType 0 or 1 the link is the array entry, then the package name, then "pro";
		// for package p that gives entry + p + "pro".
		if (VoiceChangerMain.marketType == 0 || VoiceChangerMain.marketType == 1) {
			final String[] array = main.getResources().getStringArray(
					R.array.link2market_app);
			final String temp = array[VoiceChangerMain.marketType] + main.getPackageName();
			final String temp2 = temp + "pro";
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(temp2));
			main.startActivity(intent);
		} else {
			// Any other marketType gets an ACTION_SEND e-mail whose body gives the app name,
			// package and versionText() on separate lines, followed by the Android release and
			// device.
			final String currentOSVersionNumber = Build.VERSION.RELEASE;
			final String deviceModel = Build.DEVICE;
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			final String adressee = "support@example.com";
			final String AppHeader = main.getString(R.string.app_name);
			final String subject = "Request PRO version!";
			String message = AppHeader + "\n" + main.getPackageName() + "\n"
					+ main.versionText() + "\n";
			message += ("Android version: " + currentOSVersionNumber
					+ "  Device:" + deviceModel + "\n");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { adressee });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent
			.putExtra(android.content.Intent.EXTRA_TEXT, message);
			emailIntent.setType("plain/text");
			main.startActivity(emailIntent);
		}
		// This runs after either branch, so the dialog always closes.
		main.proDialog.dismiss();
	}
}
