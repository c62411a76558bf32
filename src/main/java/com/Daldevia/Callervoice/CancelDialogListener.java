/*
 * Dialog button that cancels the dialog, which also notifies any cancel listener set on it before
 * dismissing.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final VoiceChangerMain main;

	CancelDialogListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final DialogInterface v, final int which) {
		v.cancel();
	}
}
