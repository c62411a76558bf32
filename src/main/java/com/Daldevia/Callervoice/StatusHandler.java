/*
 * Receives voice-gate status from the parrot worker thread and updates the record and play button
 * backgrounds.
 */
package com.Daldevia.Callervoice;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler {
	final ParrotClickListener owner;
	
	    StatusHandler(final ParrotClickListener owner){
	    	this.owner=owner;
	    }
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A missing "status" key reads as 0, which resets both buttons.
            Integer s = msg.getData().getInt("status");
            
            // 0 resets both, 1 presses record, 2 presses play, and any other value leaves the
            // buttons unchanged.
            if (s == 0) {
            	owner.main.recordButton.setBackgroundResource(R.drawable.btn_custom_normal);
            	owner.main.playButton.setBackgroundResource(R.drawable.btn_custom_normal);
            } else if (1 ==s) {
            	owner.main.recordButton.setBackgroundResource(R.drawable.btn_custom_pressed);
            	owner.main.playButton.setBackgroundResource(R.drawable.btn_custom_normal);
            } else if (2 ==s) {
            	owner.main.recordButton.setBackgroundResource(R.drawable.btn_custom_normal);
            	owner.main.playButton.setBackgroundResource(R.drawable.btn_custom_pressed);
            } 
        }
    };
