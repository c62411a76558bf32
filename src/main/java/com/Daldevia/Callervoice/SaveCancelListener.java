/*
 * Cancel button of the share-name prompt: cancelling closes it without reading the text, so
 * nothing is exported and the social screen does not open.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener {
    final FileOptionsDialogListener parent;

    SaveCancelListener(FileOptionsDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
