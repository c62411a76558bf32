/*
 * Opens this app's store page with ACTION_VIEW, using the R.array.link2market_app entry at
 * marketType followed by the package name; marketType must index into that array.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenMarketDialogListener implements DialogInterface.OnClickListener {
	final VoiceChangerMain main;

	OpenMarketDialogListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final DialogInterface v, final int which) {
		final String[] array = main.getResources().getStringArray(
				R.array.link2market_app);
		final String temp = array[VoiceChangerMain.marketType] + main.getPackageName();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
		main.startActivity(intent);
	}
}
