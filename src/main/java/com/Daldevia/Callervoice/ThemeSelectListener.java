/*
 * Handles a pick from the theme list. It stores the index, labels the button, sets up the second
 * slider, saves preferences, and plays a preview when real-time mode is off.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.widget.TextView;

class ThemeSelectListener implements DialogInterface.OnClickListener {
	final ThemeClickListener owner;
	
	ThemeSelectListener( final ThemeClickListener owner)
	{
		this.owner=owner;
	}
	
	private void selectTheme(DialogInterface dialog, int which)
	{
		owner.main.themeIndex = which;
		owner.main.themeButton.setText(owner.main.themeNames[owner.main.themeIndex]);
		dialog.dismiss();

		// Adjust parameters
		TextView textView_posBar2 = (TextView) owner.main.findViewById(R.id.textView_posBar2);
		// Theme 0 clears the label and disables the slider at 0; any other theme enables it as a
		// volume control.
		if (owner.main.themeIndex != 0) {
			textView_posBar2.setText(R.string.theme_volume);
			owner.main.param2SeekBar.setEnabled(true);
			// Progress is themeGain scaled so 0.5 maps to 100; for example, themeGain 0.25 gives
			// 50.
			owner.main.param2SeekBar.setProgress((int)(owner.main.themeGain * 100 / 0.5f));
		} else {
			textView_posBar2.setText("");
			owner.main.param2SeekBar.setEnabled(false);
			owner.main.param2SeekBar.setProgress(0);
		}
		owner.main.savePreferences();

		// Only real-time mode is checked here, so a preview can start while parrot mode runs.
		if (!VoiceChangerMain.realTimeActive) {
			owner.main.playButton.performClick();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		selectTheme(dialog, which);
	}
	}
