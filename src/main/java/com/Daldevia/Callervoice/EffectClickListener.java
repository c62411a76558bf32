package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.view.View;

// shows the list of effects; the choice goes to EffectSelectListener
class EffectClickListener implements View.OnClickListener {
	final VoiceChangerMain main;

	EffectClickListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(main);
		builder.setTitle(R.string.selectEffect);
		// The selection listener receives the clicked item's position in effectNames, not its
		// text.
		builder.setItems(main.effectNames, new EffectSelectListener(this));
		builder.show();
	}
}
