/*
 * Negative button of the rating dialog; it only cancels, since hasSaved was already committed
 * before the dialog appeared.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class CancelRatingListener implements DialogInterface.OnClickListener {
	final PlaybackButtonListener owner;

	CancelRatingListener(final PlaybackButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface arg0, final int arg1) {
		arg0.cancel();
	}
}
