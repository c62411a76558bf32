/*
 * Shows the scroll view and hides the gplus layout again, reversing the swap
 * PlaybackButtonListener makes on the seventh play.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class ShowScrollListener implements View.OnClickListener {

	final VoiceChangerMain main;

	ShowScrollListener(final VoiceChangerMain main) {
		this.main = main;
	}

	@Override
	public void onClick(final View v) {
		main.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
		main.findViewById(R.id.linearLayout_gplus).setVisibility(View.INVISIBLE);
	}}
