/*
 * Plays each sound as soon as the SoundPool finishes loading it: full volume on both channels,
 * priority 0, no loop, normal rate.
 */
package com.Daldevia.Callervoice;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final ThAct activity;

    SoundLoadListener(ThAct activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        //Will play when loaded
        activity.soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
