package com.Daldevia.Callervoice;

import android.os.SystemClock;

/**
 * Updates the recording clock, adding time from before the pause to time since the current start.
 */
class ElapsedTimeUpdater implements Runnable {
    final VoiceChangerMain activity;

    ElapsedTimeUpdater(VoiceChangerMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lastCheckTime = SystemClock.uptimeMillis() - activity.elapsedStart;
        activity.lastUpdateTime = activity.lastSeekTime + activity.lastCheckTime;

        // Calculo para mostrar los valores justificados con ceros
        int sec = (int) (activity.lastUpdateTime / 1000);
        int min = sec / 60;
        sec = sec % 60;
        int mil = (int) (activity.lastUpdateTime % 1000);

        // Actualizacion de la vista
        activity.tvRepeat.setText("" + min + ":"
                + String.format("%02d", sec) + ":"
                + String.format("%03d", mil));

        // Ajuste del handler para el siguiente periodo
        activity.uiHandler.postDelayed(this, 0);

        //Si queremos limitar el tiempo de la grabacion
        if (sec == VoiceChangerMain.maxRecordSeconds) {
            VoiceChangerMain.pendingUpdate = true;
            activity.stopButton.performClick();
        }
    }
}
