/*
 * Sets the VU meter image from the message's int "message", used as an index into
 * main.vumeterImages; a missing key gives index 0.
 */
package com.Daldevia.Callervoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class VuMeterHandler extends Handler {

	final RecordButtonListener owner;

	VuMeterHandler(final RecordButtonListener owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		final Bundle b = msg.getData();
		final Integer imageId = b.getInt("message");
		if (imageId != null) {
			owner.main.vuMeter.setImageResource(owner.main.vumeterImages[imageId]);
		}
	}
}
