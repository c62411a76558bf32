/*
 * Dialog button that dismisses the dialog; unlike cancel(), dismiss() does not fire the dialog's
 * cancel listener.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final VoiceChangerMain main;

	DismissDialogListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final DialogInterface v, final int which) {
		v.dismiss();
	}
}
