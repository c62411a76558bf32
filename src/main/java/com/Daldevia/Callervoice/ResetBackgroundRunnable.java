/*
 * Puts frame 0 of the mouth frames back as the mouth view's background.
 */
package com.Daldevia.Callervoice;

class ResetBackgroundRunnable implements Runnable {
	final MouthAct act;
	  ResetBackgroundRunnable(final MouthAct act ) {
		this.act=act;
	  }	
	   @Override
	   public void run() {
		   // A memory failure while loading the image is swallowed, leaving the current background
		   // in place.
		   try {
			   act.mouthView.setBackgroundResource(act.mouthFrames.getResourceId(0,0));
		   } catch (OutOfMemoryError e) {
			   
		   }
	   }
}
