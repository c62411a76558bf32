/*
 * Shares a text made of the app name in quotes, a blank line, and the url_gplay_http string with
 * the package name appended, through a chooser.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

class ShareAppListener implements DialogInterface.OnClickListener {
	final VoiceChangerMain main;

	ShareAppListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final DialogInterface v, final int which) {
		final  Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final String str = "Check out " + '"' + main.getString(R.string.app_name) + '"' + '\n'
				+ '\n' ;
		final String googlePlay = main.getString(R.string.url_gplay_http) + main.getPackageName();
		final String shareMeassage = str + googlePlay;
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMeassage);
		final PackageManager pm = main.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the named package is absent; if it
			// is present, the intent is limited to that package, otherwise the chooser offers any
			// app that handles plain text.
			pm.getPackageInfo( "com.whatsapp", PackageManager.GET_META_DATA);
			sendIntent.setPackage( "com.whatsapp" );
			main.startActivity( Intent.createChooser(sendIntent, main.getString(R.string.menu_share_ctx)) );
		} catch ( final PackageManager.NameNotFoundException e) {
			main.startActivity(Intent.createChooser(sendIntent,
					main.getString(R.string.menu_share_ctx)));
		}
	}
}
