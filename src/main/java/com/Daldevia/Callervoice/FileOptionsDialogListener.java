/*
 * Dispatches the item picked from the long-press options list. Items 0 and 1 open a name prompt
 * whose OK handler exports the entry, and ShareNameListener also opens the social screen. Items 2
 * and 3 set the entry as ringtone or notification tone. It relies on the names and position that
 * FileLongClickListener stored on the activity just before, so that listener must run first. The
 * options dialog is dismissed at the end for every index, while a name prompt it opened stays up
 * until its own buttons are used.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class FileOptionsDialogListener implements DialogInterface.OnClickListener {
    final FileLongClickListener parent;
    private final View view;

    FileOptionsDialogListener(FileLongClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {

        //****Export to Social****//
        if (i == 0) {

            //Creates the dialog to select name of the file to be exported before sharing
            final AlertDialog.Builder alertSave = new AlertDialog.Builder(view.getContext());
            // The EditText is handed to the OK listener so the typed text is read only when the
            // button is pressed.
            EditText saveInput = new EditText(view.getContext());
            saveInput.setHint(R.string.file_name_hint);
            alertSave.setTitle(R.string.saveBeforeShare);
            alertSave.setView(saveInput);
            // Both listeners keep this instance and reach the activity through parent.parent.
            alertSave.setPositiveButton("OK", new ShareNameListener(FileOptionsDialogListener.this, saveInput));
            alertSave.setNegativeButton(R.string.cancel, new SaveCancelListener(FileOptionsDialogListener.this));

            alertSave.show();

            //****Export to Market****//
        } else if (i == 1) {

            //Creates the dialog to select name of the file to be exported
            final AlertDialog.Builder alertExp = new AlertDialog.Builder(view.getContext());
            EditText expInput = new EditText(view.getContext());
            expInput.setHint(R.string.file_name_hint);
            alertExp.setTitle(R.string.saveBeforeShare);
            alertExp.setView(expInput);
            // Same prompt and title as the share case; only the OK handler differs, exporting
            // without opening the social screen.
            alertExp.setPositiveButton("OK", new ExportNameListener(FileOptionsDialogListener.this, expInput));
            alertExp.setNegativeButton(R.string.cancel, new ExportCancelListener(FileOptionsDialogListener.this));

            alertExp.show();

            //****Set as Ringtone****//
        } else if (i == 2) {

            // The tone call receives fileName with its extension plus baseName; position 0, the
            // recording, goes through setRecordingAsTone, every other position through
            // setSoundAsTone.
            parent.activity.inputName = parent.activity.fileName;
            if (parent.activity.selectedPosition != 0) {
                parent.activity.setSoundAsTone(parent.activity.inputName, parent.activity.baseName, ThAct.ringtoneType);
            } else {
            	parent.activity.setRecordingAsTone(parent.activity.inputName, parent.activity.baseName, ThAct.ringtoneType);
            }

            // The toast is shown regardless of what the tone call did, since no result is checked.
            Toast.makeText(parent.activity.getApplicationContext(), R.string.operationAccomplished, Toast.LENGTH_SHORT).show();

            //****Set as Notification Tone****//
        } else if (i == 3) {

            parent.activity.inputName = parent.activity.fileName;
            if (parent.activity.selectedPosition != 0) {
                parent.activity.setSoundAsTone(parent.activity.inputName, parent.activity.baseName, ThAct.notificationType);
            } else {
            	parent.activity.setRecordingAsTone(parent.activity.inputName, parent.activity.baseName, ThAct.notificationType);
            }

            Toast.makeText(parent.activity.getApplicationContext(), R.string.operationAccomplished, Toast.LENGTH_SHORT).show();
        }
        // Indices above 3 reach only this dismiss.
        dialog.dismiss();
    }
}
