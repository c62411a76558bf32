/*
 * Runs the countdown for ThAct's timer mode. Each tick hides the scroll view, disables both toggle
 * buttons and shows the whole seconds left. The finish plays the selected sound, clears the text
 * and shows the scroll view again.
 */
package com.Daldevia.Callervoice;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

class ActivityCountdownTimer extends CountDownTimer {
    final ThAct activity;

    ActivityCountdownTimer(ThAct activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.playSound(activity.selectedPosition, 0);
        final View sc = activity.findViewById(R.id.ScrollView1);
        final TextView timerTxt = (TextView) activity.findViewById(R.id.timer);
        // The accelerometer button comes back only when timer mode is off, matching
        // TimerToggleListener, which keeps it disabled while timer mode is on.
        activity.accelerometerButton.setEnabled(!activity.timerMode);
        activity.timerButton.setEnabled(true);
        timerTxt.setText("");
        sc.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        final View sc = activity.findViewById(R.id.ScrollView1);
        final TextView timerTxt = (TextView) activity.findViewById(R.id.timer);
        sc.setVisibility(View.INVISIBLE);
        activity.accelerometerButton.setEnabled(false);
        activity.timerButton.setEnabled(false);
        // Integer division truncates, e.g. 2999 ms left shows 2.
        timerTxt.setText("" + (millisUntilFinished / 1000));
    }
}
