/*
 * Opens the main screen's options menu when its button is tapped.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
    /**
     * Only read to open the menu.
     */
    final VoiceChangerMain main;
	
    OptionsMenuClickListener(final VoiceChangerMain owner)
    {
		this.main=owner;
    }
		
@Override
public void onClick(View v) {
	// call options menu
	main.openOptionsMenu();
}
}
