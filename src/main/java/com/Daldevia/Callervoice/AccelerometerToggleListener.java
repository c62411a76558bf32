/*
 * Toggles the activity's accelerometer mode, but only when the device reports an accelerometer;
 * otherwise it shows a long toast. Entering the mode shows the pressed background and disables the
 * timer button and every sound button. Leaving it restores the normal background and re-enables
 * them, so the two branches mirror each other.
 */
package com.Daldevia.Callervoice;

import android.hardware.Sensor;
import android.view.View;
import android.widget.Toast;

class AccelerometerToggleListener implements View.OnClickListener {
    final ThAct activity;

    AccelerometerToggleListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //Look if have accelerometer capabilities
        final Sensor accSensor = activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //Have the needed capabilities
        if (accSensor != null) {
            // Reached only when getDefaultSensor found an accelerometer; without one the mode
            // stays unchanged and only the toast appears.
            activity.accelerometerMode = !activity.accelerometerMode;
            if (activity.accelerometerMode) {
                activity.accelerometerButton.setBackgroundResource(R.drawable.btn_custom_sound_pressed);

                activity.timerButton.setEnabled(false);
                // Loops up to ThAct.buttonCount, so soundButtons must hold at least that many
                // buttons.
                for (int i = 0; i < ThAct.buttonCount; i++) {
                    activity.soundButtons[i].setEnabled(false);
                }
            } else {
                activity.accelerometerButton.setBackgroundResource(R.drawable.btn_custom_sound_normal);

                activity.timerButton.setEnabled(true);
                for (int i = 0; i < ThAct.buttonCount; i++) {
                    activity.soundButtons[i].setEnabled(true);
                }
            }
            //Have not the needed capabilities
        } else {
            Toast.makeText(view.getContext(), R.string.notAvailableFunction, Toast.LENGTH_LONG).show();
        }
    }
}
