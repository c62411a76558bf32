/*
 * Opens the terms-and-privacy page in whatever app handles a VIEW intent.
 */
package com.Daldevia.Callervoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TermsLinkListener implements View.OnClickListener {
  final FacebookActivity activity;
        
    TermsLinkListener (final FacebookActivity activity)
    {
    this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        
    	
    	// The address is the sito string resource followed by a fixed page path.
    	String urlLoad = activity.getString(R.string.sito) +
                 "/terms-privacy_en.html";
         Intent urlLaunch = new Intent(Intent.ACTION_VIEW, 
                           Uri.parse(urlLoad));
         // If no app can handle the URL, startActivity throws ActivityNotFoundException, which is
         // not caught here.
         activity.startActivity(urlLaunch);


    }

    
}
