/*
 * Closes the mouth activity when its button is tapped.
 */
package com.Daldevia.Callervoice;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

    final MouthAct act;
	
    FinishClickListener(final MouthAct act)
    {
	this.act=act;
    }
	@Override
	public void onClick(View arg0) {
		
		// The clicked view is unused.
		act.finish();
		
	}

}
