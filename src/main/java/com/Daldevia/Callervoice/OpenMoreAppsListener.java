/*
 * Opens the more-apps link chosen by marketType from R.array.link2market_moreapp; unlike the
 * rating links, the entry is used as is, without the package name.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenMoreAppsListener implements DialogInterface.OnClickListener {

	final VoiceChangerMain main;

	OpenMoreAppsListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String[] array = main.getResources().getStringArray(
				R.array.link2market_moreapp);
		final String temp = array[VoiceChangerMain.marketType];
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
		main.startActivity(intent);
	}
}
