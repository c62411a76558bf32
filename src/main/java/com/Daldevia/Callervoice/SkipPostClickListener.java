/*
 * Sends the status-post request with posting turned off, under the same login and terms checks as
 * the post button.
 */
package com.Daldevia.Callervoice;

import android.view.View;
import android.widget.Toast;

class SkipPostClickListener implements View.OnClickListener {

    final FacebookActivity activity;
	
    SkipPostClickListener(final FacebookActivity activity)
  {
    this.activity=activity;
  }
    @Override
    public void onClick(View v) {
        // With no user, a login toast is shown; with terms unchecked, a terms toast is shown.
        if (activity.user != null) {
            if (activity.termsRead) {
                // Setting allowPost false before requestStatusPost and saving preferences is the
                // only difference from the post button.
                activity.allowPost = false;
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
