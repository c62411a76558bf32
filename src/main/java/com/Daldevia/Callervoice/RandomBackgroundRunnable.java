/*
 * Shows a random mouth frame from 1 to 3, differing from the last one, on the mouth view.
 */
package com.Daldevia.Callervoice;

class RandomBackgroundRunnable implements Runnable {
	  final MouthAct act;
	    RandomBackgroundRunnable(final MouthAct act ) {
		this.act=act;
	    }
	   @Override
	   public void run() {
		   try {
			   // Math.random() times 3, truncated, gives 0, 1 or 2, so frame 0 is never chosen
			   // here.
			   act.frameIndex = (int)(Math.random() * ( 3 - 0 ));
			   while (act.frameIndex == act.animationStep) act.frameIndex = (int)(Math.random() * ( 3 - 0 ));
			   act.animationStep = act.frameIndex;
			   // Values 0, 1 and 2 map to frames 1, 2 and 3.
			   if (act.frameIndex == 0) {
				   act.mouthView.setBackgroundResource(act.mouthFrames.getResourceId(1,0));
			   } else if (act.frameIndex == 1) {
				   act.mouthView.setBackgroundResource(act.mouthFrames.getResourceId(2,0));
			   } else if ((act.frameIndex == 2) || (act.frameIndex == 3)) {
				   act.mouthView.setBackgroundResource(act.mouthFrames.getResourceId(3,0));
			   }
		   } catch (OutOfMemoryError e) {
			   
		   }
	   }
	}
