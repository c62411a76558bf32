/*
 * Rating-dialog button that opens the app's store page, built as in OpenMarketDialogListener: the
 * link2market_app entry for marketType with the package name appended.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class GoToRatingListener implements DialogInterface.OnClickListener {
	final PlaybackButtonListener owner;

	GoToRatingListener(final PlaybackButtonListener owner) {
		this.owner = owner;
	}

	// if user clicks, show the store page of the app for rating
	@Override
	public void onClick(final DialogInterface arg0, final int arg1) {
		final String[] array = owner.main.getResources().getStringArray(
				R.array.link2market_app);
		// marketType must be a valid index into the link2market_app array, or this line throws.
		final String temp = array[VoiceChangerMain.marketType] + owner.main.getPackageName();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
		owner.main.startActivity(intent);
	}
}
