/*
 * Shows frame 0 of the mouth animation as the mouth view's background.
 */
package com.Daldevia.Callervoice;

class ClearBackgroundRunnable implements Runnable {
	final MouthAct act;
	
	ClearBackgroundRunnable(final MouthAct act ) {
		this.act=act;
	}
   @Override
   public void run() {
	   // A memory failure while decoding the image is swallowed, so the previous background stays.
	   try {
		   act.mouthView.setBackgroundResource(act.mouthFrames.getResourceId(0,0));
	   } catch (OutOfMemoryError e) {
		   
	   }
   }
}
