/*
 * OK handler of the export-name prompt. It turns the typed text into a file name and, for the
 * recording, copies the temp file to that name. It then hands the name to the activity's export
 * call. Spaces become hyphens, so "my tone" is exported as "my-tone.wav" or "my-tone.ogg"; an
 * empty entry yields just the extension.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

class ExportNameListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;
    final FileOptionsDialogListener parent;

    ExportNameListener(FileOptionsDialogListener parent, EditText nameInput) {
        this.parent = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.parent.activity.inputName = nameInput.getText().toString().trim();
        if (parent.parent.activity.inputName.contains(" ")) {
            parent.parent.activity.exportName = parent.parent.activity.inputName.replace(" ", "-");
        } else {
            parent.parent.activity.exportName = parent.parent.activity.inputName;
        }

        // Position 0 is the recording, so the hidden .output.wav under VoiceChanger is copied to
        // the chosen name first; other positions get the .ogg extension that FileLongClickListener
        // gave them.
        if (parent.parent.activity.selectedPosition == 0) {
            File fileWav = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger", ".output.wav");
            File outFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger", parent.parent.activity.exportName + ".wav");
            // Copy failures are swallowed, so the export below still runs when the copy did not
            // happen.
            try {
            	parent.parent.activity.copyFile(fileWav, outFile); //Copies the temp file to the new name file
            } catch (Exception exc) {
            }
            parent.parent.activity.exportName += ".wav";
        } else {
        	parent.parent.activity.exportName += ".ogg";
        }

        //Saves to Market
        parent.parent.activity.exportSound(parent.parent.activity.exportName, parent.parent.activity.baseName);
    }
}
