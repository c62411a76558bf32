/*
 * Starts a Facebook status post with posting allowed, but only for a logged-in user who has
 * accepted the terms.
 */
package com.Daldevia.Callervoice;

import android.view.View;
import android.widget.Toast;

class PostOnClickListener implements View.OnClickListener {
	
	final FacebookActivity activity;

	PostOnClickListener(final FacebookActivity activity )
	{
		this.activity=activity;
	}
	
	@Override
    public void onClick(View v) {
        // With no user, a login toast is shown; with terms unchecked, a terms toast is shown
        // instead.
        if (activity.user != null) {
            if (activity.termsRead) {
                // The flag is set before the request, so the request and the saved preferences
                // both see it.
                activity.allowPost = true;
                activity.requestStatusPost();
                activity.savePreferences();
            } else {
                Toast.makeText(v.getContext(), 
                        R.string.doCheckTerms, 
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(v.getContext(), 
                    R.string.doFBLogIn, 
                    Toast.LENGTH_LONG).show();
        }
    }
}
