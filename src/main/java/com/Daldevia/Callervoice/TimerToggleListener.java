/*
 * Flips timer mode on each click. While it is on, the accelerometer button is disabled and the
 * timer button shows its pressed background, so PlayButtonListener starts the countdown instead of
 * playing at once.
 */
package com.Daldevia.Callervoice;

import android.view.View;

/** Toggles the timer mode and updates the state of the two toggle buttons */
class TimerToggleListener implements View.OnClickListener {
    final ThAct activity;

    TimerToggleListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.timerMode = !activity.timerMode;
        if (activity.timerMode) {
            activity.accelerometerButton.setEnabled(false);
            activity.timerButton.setBackgroundResource(R.drawable.btn_custom_sound_pressed);

        } else {
            activity.accelerometerButton.setEnabled(true);
            activity.timerButton.setBackgroundResource(R.drawable.btn_custom_sound_normal);
        }
    }
}
