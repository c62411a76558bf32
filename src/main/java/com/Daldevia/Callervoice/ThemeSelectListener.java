package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Applies the theme chosen from the list and sets up its volume slider.
 */
class ThemeSelectListener implements DialogInterface.OnClickListener {
	final ThemeSelectionHolder owner;
	
	ThemeSelectListener( final ThemeSelectionHolder owner)
	{
		this.owner=owner;
	}
	
	private void selectTheme(DialogInterface dialog, int which)
	{
		owner.main.themeIndex = which;
		owner.main.themeLabel.setText(owner.main.themeNames[owner.main.themeIndex]);
		dialog.dismiss();

		// Adjust parameters
		TextView textView_posBar2 = (TextView) owner.main.findViewById(R.id.textView_posBar2);
		// Theme 0 has no volume control, so its slider is cleared and disabled.
		if (owner.main.themeIndex != 0) {
			textView_posBar2.setText(R.string.theme_volume);
			owner.main.themeSeekBar.setEnabled(true);
			// Volume is scaled so 0.5 maps to progress 100, e.g. 0.25 gives 50.
			owner.main.themeSeekBar.setProgress((int)(owner.main.themeVolume * 100 / 0.5f));
		} else {
			textView_posBar2.setText("");
			owner.main.themeSeekBar.setEnabled(false);
			owner.main.themeSeekBar.setProgress(0);
		}
		owner.main.updateEffectLabel();

		// Triggers a second-button click unless previewing is already running.
		if (!VoiceChangerMain.previewing) {
			owner.main.secondButton.performClick();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		selectTheme(dialog, which);
	}
	}
