/*
 * OK handler of the share-name prompt. It builds the export file name from the typed text, exports
 * the selected entry, then starts SocialAct with the name and the version flags as extras. Unlike
 * ExportNameListener, it does not copy the recording to the new name first.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

class ShareNameListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;
    final FileOptionsDialogListener parent;

    ShareNameListener(FileOptionsDialogListener parent, EditText nameInput) {
        this.parent = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.parent.activity.inputName = nameInput.getText().toString().trim();

        // Spaces become hyphens and the extension follows the position, e.g. "ring me" on the
        // recording gives "ring-me.wav".
        if (parent.parent.activity.inputName.contains(" ")) {
            parent.parent.activity.exportName = parent.parent.activity.inputName.replace(" ", "-");
        } else {
            parent.parent.activity.exportName = parent.parent.activity.inputName;
        }
        if (parent.parent.activity.selectedPosition == 0) {
            parent.parent.activity.exportName += ".wav";
        } else {
            parent.parent.activity.exportName += ".ogg";
        }

        parent.parent.activity.exportSound(parent.parent.activity.exportName, parent.parent.activity.baseName);

        // soundButtons[0] only supplies a context for the intent, so the array must already hold
        // its first button.
        Intent intent = new Intent(parent.parent.activity.soundButtons[0].getContext(), com.Daldevia.Callervoice.SocialAct.class);
        //Place as extras the two extra options
        String appName = parent.parent.activity.getPackageName();
        // Extra keys are the package name plus a suffix such as ".isFreeVersion", so the receiver
        // must build the same keys; EXTRA_STREAM below carries only the file name string, not a
        // Uri.
        intent.putExtra(appName + ".isFreeVersion", parent.parent.activity.isFreeVersion);
        intent.putExtra(appName + ".isMarketVersion", ThAct.isMarketVersion);
        //Location of the file to be exported
        intent.putExtra(android.content.Intent.EXTRA_STREAM, parent.parent.activity.exportName); //Name of the file
        intent.putExtra(appName + ".hasSaved", true); //Includes extra information

        //Launch social activity
        parent.parent.activity.startActivity(intent);
    }
}
