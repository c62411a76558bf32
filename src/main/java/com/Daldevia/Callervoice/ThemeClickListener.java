package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.view.View;

// shows the list of themes; the choice goes to ThemeSelectListener
class ThemeClickListener implements View.OnClickListener {
	final VoiceChangerMain main;

	ThemeClickListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(main);
		builder.setTitle(R.string.selectTheme);
		builder.setItems(main.themeNames, new ThemeSelectListener(this));
		builder.show();
	}
}
