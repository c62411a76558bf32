package com.Daldevia.Callervoice;

import android.view.View;

/** Defines the common listener for the play buttons of the grid */
class PlayButtonListener implements View.OnClickListener {
    final ThAct activity;

    PlayButtonListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedPosition = activity.getButtonPosition(view); //Get icon position

        // In timer mode, playback is deferred to the countdown's onFinish, which plays
        // selectedPosition as recorded here.
        if (activity.timerMode) {
            activity.countdownTimer.start();
        } else {
        	activity.playSound(activity.selectedPosition, 1);
        }
    }
}
