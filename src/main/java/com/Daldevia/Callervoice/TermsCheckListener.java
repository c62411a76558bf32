/*
 * Copies the terms checkbox state into the activity's termsRead flag and saves preferences.
 */
package com.Daldevia.Callervoice;

import android.view.View;
import android.widget.CheckBox;

class TermsCheckListener implements View.OnClickListener {

    final FacebookActivity activity;
    
    TermsCheckListener(final FacebookActivity activity)
    {
	this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // The clicked view must be a CheckBox, or the cast throws.
        if (((CheckBox) v).isChecked()) {
            activity.termsRead = true;
        } else {
            activity.termsRead = false;
        }
        // Preferences are saved on every click, checked or not.
        activity.savePreferences();
    }
}
