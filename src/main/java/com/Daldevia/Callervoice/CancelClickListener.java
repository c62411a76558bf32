/*
 * Dialog button handler that closes the dialog with cancel, used as the negative button of the
 * share-name prompt.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
        
	/**
	 * The share listener is stored but never read here.
	 */
	final ShareClickListener owner;
	
	CancelClickListener(final ShareClickListener owner)
	{
		this.owner=owner;
	}
        
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
