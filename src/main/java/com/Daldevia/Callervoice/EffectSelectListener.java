/*
 * Handles a pick from the effect list. In live modes, only effects that report real-time support
 * are accepted; otherwise a toast refuses the choice. An accepted choice updates the shared effect
 * index, the button label and the slider, then saves preferences.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

class EffectSelectListener implements DialogInterface.OnClickListener {
final EffectClickListener owner;

EffectSelectListener(final EffectClickListener owner)
{
	this.owner=owner;
}

/**
 * Sets the slider label, default position and enabled state from the chosen effect, then persists
 * the choice.
 */
private void selectEffect(DialogInterface dialog, int which)
{
	owner.main.effectIndex = which; 
	owner.main.effectButton.setText(owner.main.effectNames[owner.main.effectIndex]);
	dialog.dismiss();

	// Finally let's adjust parameters too
	TextView textView_posBar1 = (TextView) owner.main.findViewById(R.id.textView_posBar1);
	textView_posBar1.setText(owner.main.effects[owner.main.effectIndex].getParamLabel());
	owner.main.param1SeekBar.setProgress((int) owner.main.effects[owner.main.effectIndex].getDefaultProgress());
	owner.main.param1SeekBar.setEnabled(owner.main.effects[owner.main.effectIndex].usesSlider());
	owner.main.savePreferences();

	// When neither live mode is running, the preview plays at once by clicking the play button.
	if (!VoiceChangerMain.realTimeActive && !VoiceChangerMain.parrotActive) {
		owner.main.playButton.performClick();
	}
}

@Override
public void onClick(DialogInterface dialog, int which)
{	
	// The free version restricts only parrot mode; the full version also restricts the real-time
	// mode.
	if (VoiceChangerMain.isFreeVersion) {
		if (VoiceChangerMain.parrotActive) {
			if (owner.main.effects[which].isRealTime()) {
				selectEffect(dialog, which);
			} else {
				Toast.makeText(owner.main.getBaseContext(), R.string.notRealTimeEffect, Toast.LENGTH_SHORT).show();
			}
		} else {
			selectEffect(dialog, which);
		}
	} else {
		 if (VoiceChangerMain.realTimeActive || VoiceChangerMain.parrotActive) {
			if (owner.main.effects[which].isRealTime()) {
				selectEffect(dialog, which);
			} else {
				Toast.makeText(owner.main.getBaseContext(), R.string.notRealTimeEffect, Toast.LENGTH_SHORT).show();
			}
		} else {
			selectEffect(dialog, which);
		}
	}
}
}
