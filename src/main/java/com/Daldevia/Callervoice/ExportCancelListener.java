/*
 * Cancel button of the export-name prompt: cancelling closes the prompt without reading the typed
 * name, so no export happens.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;

class ExportCancelListener implements DialogInterface.OnClickListener {
    final FileOptionsDialogListener parent;

    ExportCancelListener(FileOptionsDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
