/*
 * Handles a long press on the sound grid. It stores the pressed position and the base and file
 * names on the activity, then opens an options list handled by FileOptionsDialogListener.
 * Returning false when the recording file is absent leaves the long click unconsumed and shows no
 * dialog.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class FileLongClickListener implements View.OnLongClickListener {
    final ThAct activity;

    FileLongClickListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        //What to do if the user press a long click...
        activity.selectedPosition = activity.getButtonPosition(view); //Get icon position

        // Set the file name variables
        if (activity.selectedPosition == 0) {
            // Position 0 maps to .output.wav in VoiceChanger on external storage; position n maps
            // to soundNames[n - 1] with .ogg, e.g. position 3 uses soundNames[2].
            activity.baseName = ".output";
            activity.fileName = activity.baseName + ".wav";

            File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VoiceChanger", activity.fileName);
            if (tempFile.exists() == false) {
                Toast.makeText(activity.getApplicationContext(), R.string.noFileToPlay, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            activity.baseName = activity.soundNames[activity.selectedPosition - 1];
            activity.fileName = activity.baseName + ".ogg";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.choose_option);
        builder.setCancelable(true);

        // The dialog listener keeps this listener and the view, and reaches the activity through
        // parent.
        builder.setItems(activity.optionItems, new FileOptionsDialogListener(this, view));

        AlertDialog alert = builder.create();
        alert.show();

        return true;
    }
}
